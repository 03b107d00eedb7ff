package arrow.spaces.util

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Holds the Admob config decoded with kotlinx.serialization. Fields given defaults are the only
 * optional keys, so JSON missing them still decodes to an empty string. Every other key must be
 * present or decoding fails. Flags are kept as strings, not booleans, and stop_time, time and
 * show_time_splash must be JSON integers.
 */
object AppConfigManager {
    // Admob configuration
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

}
