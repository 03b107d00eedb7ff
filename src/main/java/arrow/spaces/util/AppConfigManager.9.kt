package arrow.spaces.util

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

object AppConfigManager {

    /**
     * Serialized key is "enabled"; the flag is kept as a string, defaulting to "false".
     */
    @Serializable
    data class RoutingSetting(
        @SerialName("enabled")
        val isEnabled: String = "false",
        val ruleset: String = ""
    )

    /**
     * Both fields default to null, so either may be absent when decoding.
     */
    @Serializable
    data class Server(
        val config: String? = null,
        val custom: String? = null
    )

}
