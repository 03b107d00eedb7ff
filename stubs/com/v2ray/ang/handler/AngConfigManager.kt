// Stand-in for the v2rayNG library's import of servers (com.v2ray.ang), which is not served: it
// reads the name, host and port of each share link or custom JSON config and stores the server.
package com.v2ray.ang.handler

import android.util.Base64
import com.v2ray.ang.dto.ServerConfig
import java.net.URI
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONObject

object AngConfigManager {
    /**
     * Imports the share links, one a line (vmess://, vless://, trojan://, ss://...); gives how many
     * servers were added. Lines that can't be read are skipped.
     */
    fun importBatchConfig(server: String?, subid: String, append: Boolean): Pair<Int, Int> {
        // This clears every server and the selection, while v2rayNG removes only the servers of
        // subid.
        if (!append) MmkvManager.removeAllServer()
        var count = 0
        server.orEmpty().lines().map { it.trim() }.filter { it.isNotEmpty() }.forEach { link ->
            parseLink(link)?.let {
                MmkvManager.encodeServerConfig(it)
                count++
            }
        }
        return Pair(count, 0)
    }

    /**
     * Imports custom JSON configs, given as one config or an array of them; gives how many were
     * added.
     */
    fun parseCustomConfigServer(server: String?, subid: String): Int {
        val text = server.orEmpty().trim()
        val configs = try {
            if (text.startsWith("[")) JSONArray(text).let { a -> List(a.length()) { a.getJSONObject(it) } }
            else listOf(JSONObject(text))
        } catch (e: Exception) {
            return 0
        }
        var count = 0
        for (config in configs) {
            val address = findAddress(config) ?: continue
            MmkvManager.encodeServerConfig(
                ServerConfig(config.optString("remarks", address.first), "custom", address.first, address.second, config.toString())
            )
            count++
        }
        return count
    }

    private fun parseLink(link: String): ServerConfig? = try {
        val protocol = link.substringBefore("://").lowercase()
        if (protocol == "vmess") {
            val json = JSONObject(String(Base64.decode(link.substringAfter("://"), Base64.DEFAULT)))
            ServerConfig(json.optString("ps"), protocol, json.getString("add"), json.get("port").toString().toInt(), link)
        } else {
            var uri = URI(link)
            if (uri.host == null && protocol == "ss") {
                // ss://BASE64(method:password@host:port)#name
                val decoded = String(Base64.decode(uri.rawAuthority ?: uri.rawSchemeSpecificPart.removePrefix("//"), Base64.DEFAULT))
                uri = URI("ss://" + decoded.substringBefore("@") + "@" + decoded.substringAfter("@") + "#" + (uri.rawFragment ?: ""))
            }
            val name = URLDecoder.decode(uri.rawFragment ?: "", "UTF-8")
            ServerConfig(name.ifEmpty { uri.host }, protocol, uri.host!!, uri.port.takeIf { it > 0 }!!, link)
        }
    } catch (e: Exception) {
        null
    }

    private fun findAddress(config: JSONObject): Pair<String, Int>? {
        val outbounds = config.optJSONArray("outbounds") ?: return null
        for (i in 0 until outbounds.length()) {
            val settings = outbounds.getJSONObject(i).optJSONObject("settings") ?: continue
            val server = (settings.optJSONArray("vnext") ?: settings.optJSONArray("servers"))?.optJSONObject(0) ?: continue
            return Pair(server.getString("address"), server.getInt("port"))
        }
        return null
    }
}
