package arrow.spaces.util

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

object AppConfigManager {

    /**
     * DNS 配置。
     * hosts 为主机映射，servers 为 DNS 服务器列表。
     */
    @Serializable
    data class DnsBean(
        val hosts: JsonObject = Const.sampleDnsHosts,
        val servers: JsonArray = Const.sampleDnsServers
    )

    /**
     * 数据分片配置。
     * isEnabled 为是否启用分片功能；fragmentLength 表示每片数据长度；
     * fragmentInterval 表示发送间隔；fragmentPackets 表示分片的包类型。
     */
    @Serializable
    data class Fragment(
        @SerialName("enabled")
        val isEnabled: String = "false",        // 启用状态
        @SerialName("fragment_len")
        val fragmentLength: String = "50-100",         // 分片数据长度
        @SerialName("fragment_interval")
        val fragmentInterval: String = "10-20",   // 发送间隔
        @SerialName("fragment_packets")
        val fragmentPackets: String = "tlshello" // 包类型（如 tlshello）

    )

}
