package arrow.spaces.util

import kotlinx.serialization.Serializable

/**
 * AppConfigManager holds the app's serializable configuration types.
 */
object AppConfigManager {

    /**
     * Admob holds data for managing Admob ad settings.
     */
    @Serializable
    class Admob {
    }

    /**
     * AppConfig holds the app's configuration settings and their default values.
     */
    @Serializable
    data class AppConfig(
        val dnsBean: DnsBean = DnsBean(),
        val isSniffingEnabled: String = "true",
        val isRouteOnlyEnabled: String = "false",
        val isPreferIpv6Enabled: String = "false",
        val routingDomainStrategy: String = "AsIs",
        val appendHttpProxy: String = "false",
        val vpnDns: String = "1.1.1.1",
        val localProxyPort: String = "10808",
        val testURL: String = "https://gstatic.com/generate_204",
        val isAllowInsecureEnabled: String = "false",
        val remoteDns: String = "1.1.1.1",
        val domesticDns: String = "223.5.5.5",
        val perAppProxy: PerAppProxy = PerAppProxy(),
        val localDns: LocalDns = LocalDns(),
        val mux: Mux = Mux(),
        val fragment: Fragment = Fragment(),
        val routingSetting : RoutingSetting = RoutingSetting()
    )
}
