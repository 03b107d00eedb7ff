// Stand-in for the config library's view of the app's storage (libv2ray, the maker's native
// library; not served).
package libv2ray

interface StorageHandler {
    /**
     * The cached domains JSON: {"domains": [config URLs]}, or "nil" when none is cached.
     */
    fun getCachedDomains(): String

    fun clearCachedDomains()
}
