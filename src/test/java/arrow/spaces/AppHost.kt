package arrow.spaces

import android.app.Activity
import android.content.Intent
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Looper
import android.view.View
import arrow.spaces.util.Const
import com.sun.net.httpserver.HttpServer
import configserver.ConfigServer
import java.io.File
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.util.ReflectionHelpers

/**
 * What a phone gives the app and what a run needs: the app's signing certificate, the config
 * server replacement with the app pointed at it, and waiting for work that runs off the main thread.
 */
object AppHost {
    fun giveSigningCertificate() {
        val app = RuntimeEnvironment.getApplication()
        val signingInfo = ReflectionHelpers.callConstructor(SigningInfo::class.java)
        // Puts a signing certificate on the app's package info, so reads of its signatures find
        // one.
        shadowOf(signingInfo).setSignatures(arrayOf(Signature("30820122300d06092a864886f70d0101")))
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo = signingInfo
    }

    /**
     * Starts the config server on a free port, serving the given data file, and points the app at
     * its domains JSON through the stored DOMAINS_BEAN.
     */
    fun startConfigServer(data: File = File("stubs/config.json")): HttpServer {
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = ConfigServer.start(0, data)
        // A JSON array holding one URL on the loopback address.
        Const.myStorage.encode("DOMAINS_BEAN", """["http://127.0.0.1:${server.address.port}/domains.json"]""")
        return server
    }

    /**
     * Runs the main looper's clock on, a tenth of a second each 20 ms, until the condition holds;
     * gives up after about the given seconds of real time.
     */
    fun waitFor(what: String, seconds: Int = 30, condition: () -> Boolean) {
        // 50 steps per second. For 30 seconds that is 1500 steps of 20 ms sleep, which moves the
        // looper clock on 150 s.
        var steps = seconds * 50
        while (!condition()) {
            check(steps-- > 0) { "gave up waiting for $what" }
            // Advancing the clock fires delayed main-thread work; the sleep gives background
            // threads time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * Waits until the activity has started the given screen and gives its intent.
     */
    fun started(activity: Activity, screen: Class<out Activity>, seconds: Int = 60): Intent {
        var found: Intent? = null
        waitFor("${screen.simpleName} to start", seconds) {
            // Every started intent is drained on each check; intents for other screens are
            // dropped, not kept for later.
            generateSequence { shadowOf(activity).nextStartedActivity }
                .firstOrNull { it.component?.className == screen.name }?.let { found = it }
            found != null
        }
        return found!!
    }

    /**
     * The user allows the VPN in the system dialog that the permission screen opened.
     */
    fun grantVpnPermission(permissionScreen: Activity) {
        val systemDialog = shadowOf(permissionScreen).nextStartedActivityForResult
        // A null prepare result means the VPN counts as already allowed.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(permissionScreen).receiveResult(systemDialog.intent, Activity.RESULT_OK, null)
    }

    fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!
}
