package arrow.spaces.util

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Holds the serializable model of the app's remote configuration.
 */
object AppConfigManager {
    /**
     * Parsed from JSON; the renamed fields follow the wire keys ("packages", "servers",
     * "gardone"...). Only appConfig and appDomains have defaults, so the other keys must be
     * present.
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
}
