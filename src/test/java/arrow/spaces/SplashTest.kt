/*
 * Runs SPLActivity against a local config server that serves a temp file, checking what it stores,
 * whether it connects, and when and how it opens MainActivity. host() gives the signing
 * certificate and writes the stub config into the temp file before each test, so a test can
 * rewrite the file before launch or mid-run, as the retry and forced-update tests do. Every test
 * starts its server first and stops it in finally, so the port is freed even when an assertion
 * fails.
 */
package arrow.spaces

import android.app.Activity
import android.view.View
import android.widget.TextView
import arrow.spaces.AppHost.view
import arrow.spaces.act.MainActivity
import arrow.spaces.act.SPLActivity
import arrow.spaces.adMe.AdManagerMe
import arrow.spaces.util.Const
import arrow.spaces.util.Uti
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.v2ray.ang.handler.MmkvManager
import com.v2ray.ang.handler.V2RayServiceManager
import feb14.zaha.project.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService

class SplashTest : AppTest() {
    /**
     * JUnit 4 makes a new instance for each test, so each test gets its own temp file;
     * deleteOnExit removes it when the JVM exits.
     */
    private val data = File.createTempFile("config", ".json").apply { deleteOnExit() }
    /**
     * The path is relative, so it resolves against the working directory, which must hold the
     * stubs folder.
     */
    private val config = File("stubs/config.json").readText()

    @Before
    fun host() {
        AppHost.giveSigningCertificate()
        data.writeText(config)
    }

    private fun splash(): SPLActivity = launch(SPLActivity::class.java).get()

    @Test
    fun fetchStoresTheConfigThenOpensMainWithoutVpn() {
        val server = AppHost.startConfigServer(data)
        try {
            val activity = splash()
            val main = AppHost.started(activity, MainActivity::class.java)
            // Without setPrepareResult(null), unlike the next test, splash opens main with
            // openWithVPN false.
            assertFalse(main.getBooleanExtra("openWithVPN", true))
            assertEquals("100%", activity.view<TextView>(R.id.text_percentage).text)
            assertTrue(Const.myStorage.decodeBool("IS_SPLASH_ADS_ON"))
            // These numbers are checked against what the stub config supplies, read back after
            // splash stored them.
            assertEquals(6, Uti.getAdMeTime("spl"))
            assertEquals(40, Const.myStorage.decodeInt("USER_LEFT_APP_DISCONNECT_TIME"))
            assertTrue(MmkvManager.decodeSettingsBool("pref_sniffing_enabled"))
            // Server names are stored percent-encoded, a space becoming %20.
            assertTrue(Const.myStorage.decodeString("MAIN_SERVERS")!!.contains("Germany%201"))
            assertTrue(Const.myStorage.decodeString("LUCKY_WHEEL_ITEMS")!!.contains("\"target\":\"15\""))
            // The expected list is built from the running server's port, which is only known once
            // the server has started.
            assertEquals("[\"http://127.0.0.1:${server.address.port}/domains.json\"]", Const.myStorage.decodeString("DOMAINS_BEAN"))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun withVpnPermissionAndSplashAdsItConnectsThenOpensMain() {
        // A null prepare result counts as a granted VPN permission, so splash connects before it
        // opens main.
        ShadowVpnService.setPrepareResult(null)
        val server = AppHost.startConfigServer(data)
        try {
            val main = AppHost.started(splash(), MainActivity::class.java)
            assertTrue(main.getBooleanExtra("openWithVPN", false))
            assertTrue(V2RayServiceManager.isRunning(RuntimeEnvironment.getApplication()))
            // Both stub servers land in the V2Ray server list, and the one connected to must be
            // one of them.
            assertEquals(2, MmkvManager.decodeServerList().size)
            assertTrue(Const.myStorage.decodeString("LAST_CONNECTED_SERVER_NAME") in listOf("Germany 2", "United States 1"))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun aSplashAdThatFailsToShowAfterTheAdTimeStillOpensMain() {
        ShadowVpnService.setPrepareResult(null)
        val ads = AdManagerMe.getInstance(RuntimeEnvironment.getApplication())
        // Both failure flags are cleared, so the waits below see them turn true only from this
        // run's loads.
        ads.isSPLLoadingFailed = false
        ads.isBCLoadingFailed = false
        // A splash ad that is still opening when the ad time ends, and then fails to show.
        val ad = object : InterstitialAd() {
            // show does nothing, so no shown or dismissed callback ever fires; the test reports
            // the failure itself below.
            override fun show(activity: Activity) {}
        }
        val server = AppHost.startConfigServer(data)
        try {
            val activity = splash()
            AppHost.waitFor("the first splash ad's no fill") { ads.isSPLLoadingFailed }
            // After the first splash ad fails, this ad is put in splAd; the next wait shows the
            // activity set its callback on it, meaning it tried to show it.
            ads.splAd = ad
            AppHost.waitFor("the show and the banner's no fill") { ad.fullScreenContentCallback != null && ads.isBCLoadingFailed }
            // Waits 2500 ms past this point for the ad time to end; no activity may start
            // meanwhile, because the ad still counts as opening.
            val adTimeEnded = System.currentTimeMillis() + 2500
            AppHost.waitFor("the end of the ad time") { System.currentTimeMillis() > adTimeEnded }
            assertNull(shadowOf(activity).peekNextStartedActivity())
            // The late show failure must still open main, and with the permission granted it opens
            // with openWithVPN true.
            ad.fullScreenContentCallback!!.onAdFailedToShowFullScreenContent(AdError(0, "The ad can't be shown."))
            assertTrue(AppHost.started(activity, MainActivity::class.java, 10).getBooleanExtra("openWithVPN", false))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun aConfigThatCantBeReadShowsTheErrorAndTryAgainRetries() {
        // An empty JSON object cannot be read as the config, so splash shows the error panel.
        data.writeText("{}")
        val server = AppHost.startConfigServer(data)
        try {
            val activity = splash()
            AppHost.waitFor("the error") { activity.view<View>(R.id.lin_error).isShown }
            assertEquals(activity.getString(R.string.connection_error_try_again), activity.view<TextView>(R.id.text_fail).text)
            // The good config is restored before Try again, so the retry succeeds.
            data.writeText(config)
            activity.view<TextView>(R.id.btn_try_again).performClick()
            // The error panel hides as soon as the retry starts, before main opens.
            assertFalse(activity.view<View>(R.id.lin_error).isShown)
            AppHost.started(activity, MainActivity::class.java)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun aForcedUpdateShowsTheUpdateDialog() {
        // Switching the stub's update field to on makes splash show the forced-update dialog.
        data.writeText(config.replace("\"update\": \"off\"", "\"update\": \"on\""))
        val server = AppHost.startConfigServer(data)
        try {
            val activity = splash()
            AppHost.waitFor("the update dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertEquals(activity.getString(R.string.updateMessage), latestDialog().findViewById<TextView>(R.id.textViewMessage)!!.text)
        } finally {
            server.stop(0)
        }
    }
}
