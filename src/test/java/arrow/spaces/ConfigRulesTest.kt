/*
 * Config text comes from the stub file with its port placeholder filled. It is either parsed
 * directly by AppConfigManager.str2Json or encrypted with the test key and handed to
 * Updater.checkResponse. The Result class records checkResponse's callbacks by name. The
 * assertions then read what was stored in the default storage, the SETTING store and MmkvManager.
 */
package arrow.spaces

import arrow.spaces.util.AppConfigManager
import arrow.spaces.util.Const
import arrow.spaces.util.MyCrypto
import arrow.spaces.util.Updater
import arrow.spaces.util.UpdaterIFace
import arrow.spaces.util.Uti
import com.tencent.mmkv.MMKV
import com.v2ray.ang.handler.MmkvManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The config: its crypto, its decoding and defaults, and what Updater.checkResponse stores of it.
 */
class ConfigRulesTest : AppTest() {
    private val config = File("stubs/config.json").readText().replace("{port}", "1")
    /**
     * This is a getter, so each read asks MMKV for the SETTING instance again.
     */
    private val settings get() = MMKV.mmkvWithID("SETTING")

    private class Result : UpdaterIFace {
        val calls = mutableListOf<String>()
        override fun onError(err: String) { calls += "error" }
        override fun onLogFirebase(log: String) {}
        override fun onResponse() { calls += "response" }
        override fun onForceUpdate() { calls += "forceUpdate" }
        override fun onNeedUpdateGit() { calls += "git" }
    }

    /**
     * The config goes in encrypted with MyCrypto and the test key, and the callback names come
     * back in the order they were made.
     */
    private fun check(json: String): List<String> =
        Result().also { Updater.checkResponse(MyCrypto.aesEncrypt(json, "YOUR_AES_KEY"), it) }.calls

    @Test
    fun cryptoRoundTripsWithBothKeyLengths() {
        // SHA-256 turns either key into 32 bytes, so keys of different lengths both give AES-256.
        // The é checks that a non-ASCII character survives the UTF-8 round trip.
        for (key in listOf("YOUR_AES_KEY", "REPLACE_WITH_YOUR_32_CHAR_AESKEY")) {
            assertEquals("{\"a\":\"é\"}", MyCrypto.aesDecrypt(MyCrypto.aesEncrypt("{\"a\":\"é\"}", key), key))
        }
    }

    @Test
    fun absentKeysTakeTheirDefaultsAndAbsentRequiredKeysFail() {
        // The lazy match stops at the first closing brace, so it takes the admob object whole only
        // if that object has no nested object.
        val admob = Regex("\"admob\": \\{.*?\\}", RegexOption.DOT_MATCHES_ALL).find(config)!!.value
        val root = AppConfigManager.str2Json(
            "{$admob, \"packages\": [], \"blocked_packages\": [], \"servers\": [], \"splash\": [], \"gardone\": {}}"
        )
        assertEquals(AppConfigManager.AppConfig(), root.appConfig)
        assertEquals("1.1.1.1", root.appConfig.vpnDns)
        assertEquals("nil", root.appDomains)
        assertEquals("4", root.luckyWheelConfig.target)
        // Removing the time entry makes parsing throw, which shows the entry is required.
        assertThrows(Exception::class.java) { AppConfigManager.str2Json(config.replace("\"time\": 30,", "")) }
    }

    @Test
    fun theResponseIsStoredUnderTheTypesItIsReadWith() {
        assertEquals(listOf("response"), check(config.replace("\"status\": \"on\"", "\"status\": \"on2\"")))
        // The stored values are read back with typed getters, so a value stored under another type
        // would fail these checks.
        assertTrue(Const.myStorage.decodeBool("IS_MAIN_ADS_ON"))
        assertEquals(6, Uti.getAdMeTime("spl"))
        assertEquals(8, Uti.getAdMeTime("main"))
        assertEquals(40, Const.myStorage.decodeInt("USER_LEFT_APP_DISCONNECT_TIME"))
        assertEquals(30, Uti.VPNTime)
        assertTrue(MmkvManager.decodeSettingsBool("pref_use_hev_tunnel"))
        assertEquals("1.1.1.1", settings.decodeString("pref_vpn_dns"))
        // Server names are stored URL-encoded, with spaces as %20.
        assertTrue(Const.myStorage.decodeString("SPLASH_SERVERS")!!.contains("Germany%202"))
    }

    @Test
    fun perAppProxyKeepsTheBlockedPackagesWhenBypassingElseTheAllowed() {
        val perApp = "\"enable_sniffing\": \"true\", \"per_app_proxy\": {\"enabled\": \"true\", \"bypass_apps\": \"%s\"},"
        check(config.replace("\"enable_sniffing\": \"true\",", perApp.format("true")))
        assertEquals(setOf("com.android.vending"), settings.decodeStringSet("pref_per_app_proxy_set"))
        check(config.replace("\"enable_sniffing\": \"true\",", perApp.format("false")))
        assertEquals(setOf("com.android.chrome", "org.telegram.messenger"), settings.decodeStringSet("pref_per_app_proxy_set"))
    }

    @Test
    fun aForcedUpdateStopsBeforeTheServersAreStored() {
        assertEquals(listOf("forceUpdate"), check(config.replace("\"update\": \"off\"", "\"update\": \"on\"")))
        // decodeString gives null when the key holds no value.
        assertEquals(null, Const.myStorage.decodeString("MAIN_SERVERS"))
        assertFalse(Const.myStorage.decodeBool("IS_FORCE_UPDATE_AVAILABLE"))
    }
}
