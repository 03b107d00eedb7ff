/*
 * Turns the app's remote JSON configuration into a tree of serializable data classes rooted at
 * RootModel, and back into text. str2Json decodes with the shared jsonParser and json2Str encodes
 * with it. Nested settings types give every field a default, so a missing key falls back to that
 * default. Admob and several RootModel fields have no default, so a payload without them cannot be
 * decoded.
 */
package arrow.spaces.util

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

/**
 * AppConfigManager holds the app's serializable configuration types: the model of the app's remote
 * configuration.
 */
object AppConfigManager {

    /**
     * ignoreUnknownKeys lets decoding drop keys the model lacks instead of throwing, so such keys
     * are lost after a decode and re-encode. encodeDefaults makes json2Str write every property,
     * even one equal to its default. prettyPrint only affects encoding.
     */
    val jsonParser = Json {
        prettyPrint = true
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    /**
     * On the JVM this property's getter is also named getDomains. The function below therefore
     * carries a JvmName, because without it the two declarations would clash on the same JVM
     * signature.
     */
    val domains: String = "nil"

    /**
     * The default of RootModel.appDomains when the config has no "domains" key.
     */
    @JvmName("defaultDomains")
    fun getDomains(): String = domains

    /**
     * Only the first three fields default to an empty string. Every other field is required, so
     * decoding throws if its key is absent. stopTimeOnUserLeft, connectTime and
     * timeToShowSplashAds are Int, while the other fields are String.
     */
    @Serializable
    data class Admob(
        @SerialName("use_new_socks_tunnel") val shouldUseHevSocks: String = "",
        @SerialName("user_action_required_after_show") val isUserActionRequiredAfterShow: String = "",
        @SerialName("ads_immersive_mode_enabled") val isAdsImmersiveModeEnabled: String = "",

        @SerialName("op_update") val isOptionalUpdateAvailable: String,
        @SerialName("max_ping") val maxPingCheck: String,
        @SerialName("stop_time") val stopTimeOnUserLeft: Int,
        @SerialName("bc") val beforeConnectId: String,
        @SerialName("time") val connectTime: Int,
        @SerialName("status") val mainAdsStatus: String,
        @SerialName("update") val appForceUpdate: String,
        @SerialName("reward") val rewardAdmobId: String,
        @SerialName("app-id") val admobAppId: String,
        @SerialName("ac") val afterConnectAdmobId: String,
        @SerialName("dc") val disconnectAdmobId: String,
        @SerialName("PackageName") val appPackageNameForUpdates: String,
        @SerialName("show_time") val timeToShowMainAds: String,
        @SerialName("show_time_splash") val timeToShowSplashAds: Int,
        @SerialName("sp") val splashAdmobId: String,
        @SerialName("sp_status") val splashAdsStatus: String,
        @SerialName("admob_sp") val splashAdmobIdNew: String,
        @SerialName("admob_bc") val beforeConnectIdNew: String
    )

    // ============ 内部数据类 ============
    /**
     * AppConfig holds the app's configuration settings and their default values. Every boolean-like
     * or numeric setting (sniffing, IPv6, port, insecure) is typed String, so values such as "true"
     * or "10808" must be parsed by callers. Every field has a default, so a JSON key that is absent
     * decodes to it.
     */
    @Serializable
    data class AppConfig(
        @SerialName("dns_bean")
        val dnsBean: DnsBean = DnsBean(),

        @SerialName("enable_sniffing")
        val isSniffingEnabled: String = "true",

        @SerialName("enable_route_only")
        val isRouteOnlyEnabled: String = "false",

        @SerialName("prefer_ipv6")
        val isPreferIpv6Enabled: String = "false",

        @SerialName("routing_domain_strategy")
        val routingDomainStrategy: String = "AsIs",

        @SerialName("append_http_proxy")
        val appendHttpProxy: String = "false",

        @SerialName("vpn_dns")
        val vpnDns: String = "1.1.1.1",

        @SerialName("local_proxy_port")
        val localProxyPort: String = "10808",

        @SerialName("test_url")
        val testURL: String = "https://gstatic.com/generate_204",

        @SerialName("allow_insecure")
        val isAllowInsecureEnabled: String = "false",

        @SerialName("remote_dns")
        val remoteDns: String = "1.1.1.1",

        @SerialName("domestic_dns")
        val domesticDns: String = "223.5.5.5",

        @SerialName("per_app_proxy")
        val perAppProxy: PerAppProxy = PerAppProxy(),

        @SerialName("enable_local_dns")
        val localDns: LocalDns = LocalDns(),

        @SerialName("mux")
        val mux: Mux = Mux(),

        @SerialName("fragment")
        val fragment: Fragment = Fragment(),

        @SerialName("routing_setting")
        val routingSetting: RoutingSetting = RoutingSetting(),
    )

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

    /**
     * The default target "4" is one of the default items. RootModel's "gardone" key has no
     * default, so it must appear, but an empty object {} still decodes to these defaults.
     */
    @Serializable
    data class LuckyWheelConfig(
        val items: List<String> = listOf("4", "6", "11", "9", "2", "21", "16", "14"),
        val target: String = "4",
    )

    /**
     * AppConfig stores this type under the "enable_local_dns" key. localDnsPort is a String such
     * as "10853", so callers must parse it to get a number.
     */
    @Serializable
    data class LocalDns(
        @SerialName("enabled")
        val isEnabled: String = "false",
        @SerialName("enable_fake_dns")
        val isFakeDnsEnabled: String = "false",
        @SerialName("local_dns_port")
        val localDnsPort: String = "10853",
    )

    /**
     * The JSON keys differ from the property names: for example, "xupd_connections" fills
     * xUpdConnectionsRange. Every value is a String, including the connection counts, which
     * default to "8".
     */
    @Serializable
    data class Mux(
        @SerialName("enabled")
        val isEnabled: String = "false",

        @SerialName("tcp_connections")
        val tcpConnectionsRange: String = "8",

        @SerialName("xupd_connections")
        val xUpdConnectionsRange: String = "8",

        @SerialName("handling_quic_in_mux")
        val handlingQuicInMux: String = "reject"
    )

    /**
     * Both flags are strings defaulting to "false". Callers therefore compare text or parse it;
     * they do not get a Boolean.
     */
    @Serializable
    data class PerAppProxy(
        @SerialName("enabled")
        val isEnabled: String = "false",

        @SerialName("bypass_apps")
        val bypassApps: String = "false"
    )

    /**
     * appConfig and admob have no SerialName, so their JSON keys are literally "appConfig" and
     * "admob". If "appConfig" is absent, a full AppConfig() is used. If "domains" is absent,
     * getDomains() is called at construction and gives "nil". The keys "admob", "packages",
     * "blocked_packages", "servers", "splash" and "gardone" are required.
     */
    @Serializable
    data class RootModel(
        val appConfig: AppConfig = AppConfig(),
        val admob: Admob,

        @SerialName("packages")
        val allowedPackageNames: List<String>,

        @SerialName("blocked_packages")
        val disAllowedPackageNames: List<String>,

        @SerialName("servers")
        val mainServers: List<Server>,

        @SerialName("splash")
        val splashServers: List<Server>,

        @SerialName("gardone")
        val luckyWheelConfig: LuckyWheelConfig,

        @SerialName("domains")
        val appDomains: String = getDomains(),
    )

    /**
     * ruleset defaults to an empty string, and an absent key gives that same empty value.
     */
    @Serializable
    data class RoutingSetting(
        @SerialName("enabled")
        val isEnabled: String = "false",
        val ruleset: String = ""
    )

    /**
     * Both fields are nullable and default to null, so {} and {"config":null} both decode to
     * Server(null, null). Callers must handle an entry that has neither value.
     */
    @Serializable
    data class Server(
        val config: String? = null,
        val custom: String? = null
    )

    /**
     * decodeFromString throws a SerializationException when the text is malformed or a required
     * key is missing, so callers must catch it to survive a bad payload.
     */
    fun str2Json(json: String): RootModel = jsonParser.decodeFromString(RootModel.serializer(), json)
    /**
     * Because encodeDefaults is on, the output contains every property, including defaults and
     * appDomains, but not the unknown keys dropped while decoding.
     */
    fun json2Str(model: RootModel): String = jsonParser.encodeToString(RootModel.serializer(), model)

}
