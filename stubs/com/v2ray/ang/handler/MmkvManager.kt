// Stand-in for the v2rayNG library's storage (com.v2ray.ang), which is not served: the settings
// and the stored servers, kept in MMKV.
package com.v2ray.ang.handler

import com.tencent.mmkv.MMKV
import com.v2ray.ang.dto.ServerConfig
import com.v2ray.ang.util.JsonUtil
import java.util.UUID

object MmkvManager {
    private const val KEY_SERVERS = "ANG_CONFIGS"
    private const val KEY_SELECTED_SERVER = "SELECTED_SERVER"

    private val settingsStorage get() = MMKV.mmkvWithID("SETTING")
    private val serverStorage get() = MMKV.mmkvWithID("SERVER")

    fun encodeSettings(key: String, value: Boolean) = settingsStorage.encode(key, value)
    fun encodeSettings(key: String, value: String?) = settingsStorage.encode(key, value)
    fun encodeSettings(key: String, value: Set<String>?) = settingsStorage.encode(key, value)

    fun decodeSettingsBool(key: String, defaultValue: Boolean = false) = settingsStorage.decodeBool(key, defaultValue)

    fun decodeServerList(): MutableList<String> =
        serverStorage.decodeString(KEY_SERVERS)?.let { JsonUtil.fromJson(it, Array<String>::class.java).toMutableList() }
            ?: mutableListOf()

    fun decodeServerConfig(guid: String): ServerConfig? =
        serverStorage.decodeString(guid)?.let { JsonUtil.fromJson(it, ServerConfig::class.java) }

    /**
     * Stores the server at the end of the list and gives its id.
     */
    fun encodeServerConfig(config: ServerConfig): String {
        val guid = UUID.randomUUID().toString().replace("-", "")
        serverStorage.encode(guid, JsonUtil.toJson(config))
        serverStorage.encode(KEY_SERVERS, JsonUtil.toJson(decodeServerList() + guid))
        if (getSelectServer().isNullOrEmpty()) setSelectServer(guid)
        return guid
    }

    fun removeAllServer() {
        serverStorage.allKeys().forEach { serverStorage.removeValueForKey(it) }
    }

    fun getSelectServer(): String? = serverStorage.decodeString(KEY_SELECTED_SERVER)

    fun setSelectServer(guid: String) {
        serverStorage.encode(KEY_SELECTED_SERVER, guid)
    }
}
