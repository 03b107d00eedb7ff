package arrow.spaces.util

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Holds the AppConfig schema for kotlinx.serialization. Every boolean-like or numeric setting
 * (sniffing, IPv6, port, insecure) is typed String, so values such as "true" or "10808" must be
 * parsed by callers. No field has a default, so each JSON key must be present or decoding fails.
 */
object AppConfigManager {

// ============ 内部数据类 ============
@Serializable
data class AppConfig(
    @SerialName("dns_bean")
    val dnsBean: DnsBean,

    @SerialName("enable_sniffing")
    val isSniffingEnabled: String,

    @SerialName("enable_route_only")
    val isRouteOnlyEnabled: String,

    @SerialName("prefer_ipv6")
    val isPreferIpv6Enabled: String,

    @SerialName("routing_domain_strategy")
    val routingDomainStrategy: String,

    @SerialName("append_http_proxy")
    val appendHttpProxy: String,

    @SerialName("vpn_dns")
    val vpnDns: String,

    @SerialName("local_proxy_port")
    val localProxyPort: String,

    @SerialName("test_url")
    val testURL: String,

    @SerialName("allow_insecure")
    val isAllowInsecureEnabled: String,

    @SerialName("remote_dns")
    val remoteDns: String,

    @SerialName("domestic_dns")
    val domesticDns: String,

    @SerialName("per_app_proxy")
    val perAppProxy: PerAppProxy,

    @SerialName("enable_local_dns")
    val localDns: LocalDns,

    @SerialName("mux")
    val mux: Mux,

    @SerialName("fragment")
    val fragment: Fragment,

    @SerialName("routing_setting")
    val routingSetting: RoutingSetting,
)

}
