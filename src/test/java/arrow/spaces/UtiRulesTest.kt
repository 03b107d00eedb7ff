/*
 * Calls Uti directly, with Const.myStorage and the V2Ray stores seeded per test, and checks return
 * values, stored results and service state rather than screens. The one network test points the
 * cached domain at a port that was opened and closed just before, so its request is refused and
 * the all-failed path runs.
 */
package arrow.spaces

import android.app.NotificationManager
import android.content.Context
import arrow.spaces.act.VPNPermissionActivity
import arrow.spaces.util.Const
import arrow.spaces.util.Uti
import com.v2ray.ang.dto.ServerConfig
import com.v2ray.ang.handler.MmkvManager
import com.v2ray.ang.handler.V2RayServiceManager
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The rules in Uti that the jobs rest on: the domain fallbacks, ads switches, time and its format.
 */
class UtiRulesTest : AppTest() {
    @Test
    fun gitDomainsComeFromTheStoredListElseTheBuiltInOnes() {
        // Nothing stored gives the built-in list, and so does stored text that is not a JSON
        // array.
        assertEquals(Const.DEFAULT_GIT_DOMAINS, Uti.getGitDomains())
        Const.myStorage.encode("DOMAINS_BEAN", "not json")
        assertEquals(Const.DEFAULT_GIT_DOMAINS, Uti.getGitDomains())
        Const.myStorage.encode("DOMAINS_BEAN", """["http://127.0.0.1:1/a.json","http://127.0.0.1:2/b.json"]""")
        assertEquals(listOf("http://127.0.0.1:1/a.json", "http://127.0.0.1:2/b.json"), Uti.getGitDomains())
    }

    @Test
    fun whenEveryCachedDomainFailsTheyAreClearedAndNewOnesAreAskedFor() {
        AppHost.giveSigningCertificate()
        // ServerSocket(0) takes a free port and use closes it at once, leaving a port with no
        // listener.
        val closedPort = ServerSocket(0).use { it.localPort }
        Const.myStorage.encode("FIRE_CACHED_DOM", """{"domains":["http://127.0.0.1:$closedPort/config"]}""")
        val calls = mutableListOf<String>()
        // A launched VPNPermissionActivity is passed only as the activity argument.
        Uti.updateServers(launch(VPNPermissionActivity::class.java).get(), object : Uti.UpdateServersResult {
            override fun onResponse() { calls += "response" }
            override fun onError(err: String) { calls += "error" }
            override fun onNeedUpdateApp() { calls += "update" }
            override fun onNeedUpdateGit() { calls += "git" }
            override fun onNeedUpdateProgress(need: Boolean) {}
        })
        AppHost.waitFor("the answer") { calls.isNotEmpty() }
        // After every cached domain fails, only onNeedUpdateGit is called, and FIRE_CACHED_DOM is
        // overwritten with "nil".
        assertEquals(listOf("git"), calls)
        assertEquals("nil", Const.myStorage.decodeString("FIRE_CACHED_DOM"))
    }

    @Test
    fun mainAdsRunOnlyAfterTheFirstMainScreen() {
        Const.myStorage.encode("IS_MAIN_ADS_ON", true)
        // Main ads need IS_MAIN_ADS_ON and a finished first main run; the "spl" switch is separate
        // and still off.
        assertFalse(Uti.isAdsRun("main"))
        Const.myStorage.encode("IS_MAIN_ACTIVITY_FIRST_RUN", false)
        assertTrue(Uti.isAdsRun("main"))
        assertFalse(Uti.isAdsRun("spl"))
    }

    @Test
    fun timeLeftOverKeepsTheVpnRunning() {
        val app = RuntimeEnvironment.getApplication()
        // One stored server lets the service start.
        MmkvManager.encodeServerConfig(ServerConfig("Germany 1", "vless", "127.0.0.1", 1, ""))
        V2RayServiceManager.startVService(app)
        // Called while time is left, handleTimerCompleted must leave the service running and post
        // no notification.
        Uti.handleTimerCompleted()
        assertTrue(V2RayServiceManager.isRunning(app))
        assertTrue(shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.isEmpty())
    }

    @Test
    fun timeIsShownAsHoursMinutesSeconds() {
        // 3,725,000 ms is 1 h 2 min 5 s; 360,000,000 ms is 100 h, so hours grow past two digits
        // and do not wrap at 24.
        assertEquals("01:02:05", Uti.formatMilliseconds(3_725_000))
        assertEquals("100:00:00", Uti.formatMilliseconds(360_000_000))
    }
}
