package arrow.spaces.util

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

object AppConfigManager {

    /**
     * Decoding skips JSON keys with no matching property, so extra fields in the config payload
     * never fail parsing; encodeDefaults writes properties left at their defaults, so json2Str
     * output always carries every field.
     */
    val jsonParser = Json {
        prettyPrint = true
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    val domains: String = "nil"

    /**
     * Only the first three flags have defaults; a payload missing any other field fails decoding
     * with a serialization exception.
     */
    @Serializable
    data class Admob(
        val shouldUseHevSocks: String = "true",
        val isUserActionRequiredAfterShow: String = "false",
        val isAdsImmersiveModeEnabled: String = "true",
        val isOptionalUpdateAvailable: String,
        val maxPingCheck: String,
        val stopTimeOnUserLeft: Int,
        val beforeConnectId: String,
        val connectTime: Int,
        val mainAdsStatus: String,
        val appForceUpdate: String,
        val rewardAdmobId: String,
        val admobAppId: String,
        val afterConnectAdmobId: String,
        val disconnectAdmobId: String,
        val appPackageNameForUpdates: String,
        val timeToShowMainAds: String,
        val timeToShowSplashAds: Int,
        val splashAdmobId: String,
        val splashAdsStatus: String,
        val splashAdmobIdNew: String,
        val beforeConnectIdNew: String,
    )

    /**
     * Throws on malformed JSON or missing required fields.
     */
    fun str2Json(json: String): RootModel = jsonParser.decodeFromString(RootModel.serializer(), json)
    fun json2Str(model: RootModel): String = jsonParser.encodeToString(RootModel.serializer(), model)

}
