package arrow.spaces.util

import com.tencent.mmkv.MMKV
import feb14.zaha.project.BuildConfig
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.json.JSONArray

object Const {
    /**
     * The app's storage, which every screen reads.
     */
    val myStorage: MMKV
        get() = MMKV.defaultMMKV()

    /**
     * The built-in config-server domains, used when no cached domains can be had.
     */
    val DEFAULT_DOMAINS: JSONArray
        get() = JSONArray().put(BuildConfig.api)

    /**
     * Mirrors of the domains JSON, tried in order when the remote config gives none.
     */
    val DEFAULT_GIT_DOMAINS = listOf(
        "https://git-mirror.example/domains.json",
        "https://config-host.example/domains.json",
    )

    val sampleDnsHosts = buildJsonObject {
        put("domain:googleapis.cn", "googleapis.com")
    }

    val sampleDnsServers = JsonArray(listOf(JsonPrimitive("1.1.1.1"), JsonPrimitive("8.8.8.8")))
}
