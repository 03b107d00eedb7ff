package arrow.spaces.util

import arrow.spaces.util.Const.myStorage
import libv2ray.StorageHandler

/**
 * The app's storage as the config library sees it: the cached config-server domains.
 */
class NativeStorage : StorageHandler {
    /**
     * "nil" marks no cache. Clearing writes it back rather than removing the key.
     */
    override fun getCachedDomains(): String = myStorage.decodeString("FIRE_CACHED_DOM", "nil").toString()

    override fun clearCachedDomains() {
        myStorage.encode("FIRE_CACHED_DOM", "nil")
    }
}
