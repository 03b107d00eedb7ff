package arrow.spaces.util

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

object AppConfigManager {

    /**
     * Both fields have defaults, so a payload missing either key still decodes.
     */
    @Serializable
    data class LuckyWheelConfig(
        val items: List<String> = listOf("4", "6", "11", "9", "2", "21", "16", "14"),
        val target: String = "4",
    )

    /**
     * Every field is a String with a default, so absent keys decode to "false", "false" and
     * "10853"; callers must parse these themselves.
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

}
