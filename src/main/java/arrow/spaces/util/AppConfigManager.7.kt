package arrow.spaces.util

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

object AppConfigManager {

    /**
     * Every field is a String, even flags and counts, so callers must parse values like "false" or
     * "8" themselves; the defaults apply when a key is absent during deserialization.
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
     * bypassApps is also a String flag defaulting to "false".
     */
    @Serializable
    data class PerAppProxy(
        @SerialName("enabled")
        val isEnabled: String = "false",

        @SerialName("bypass_apps")
        val bypassApps: String = "false"
    )
}
