package arrow.spaces

import android.app.Activity
import android.content.Intent
import android.os.Looper
import arrow.spaces.act.MainActivity
import arrow.spaces.util.Const
import arrow.spaces.util.OnStopAppTimerManager
import arrow.spaces.util.TimerRepository
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.v2ray.ang.handler.V2RayServiceManager
import java.net.ServerSocket
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The app under Robolectric. Timers, the ad fill and the VPN state live in objects that outlast a
 * test, as they outlast a screen in one process, so they are ended after each.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    private val sockets = mutableListOf<ServerSocket>()
    private val screens = mutableListOf<ActivityController<*>>()

    /**
     * Starts a screen; it is destroyed after the test, so that nothing of it listens on.
     */
    fun <T : Activity> launch(screen: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(screen, intent).setup().also { screens.add(it) }

    /**
     * A server on this machine that answers the pings: a config line for the stored server lists.
     */
    fun server(name: String): String {
        val socket = ServerSocket(0).also { sockets.add(it) }
        // The socket only holds a port open so that pings find a listener; it is closed after the
        // test. Spaces in the name become %20 in the link's fragment.
        return """{"config":"vless://00000000-0000-0000-0000-000000000009@127.0.0.1:${socket.localPort}#${name.replace(" ", "%20")}"}"""
    }

    fun storeMainServers(vararg names: String) {
        // Stored as a JSON array of the server objects.
        Const.myStorage.encode("MAIN_SERVERS", names.joinToString(",", "[", "]") { server(it) })
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun latestDialog() = ShadowDialog.getLatestDialog()!!

    fun mainIntent(openWithVPN: Boolean) =
        Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("openWithVPN", openWithVPN)

    @After
    fun endTimers() {
        // Screens are destroyed before the shared state is reset, so none acts on it afterwards.
        screens.forEach { it.destroy() }
        TimerRepository.cancelTimer()
        // A new launch starts with a countdown that has not completed.
        for (name in listOf("_completed", "_timeLeft")) {
            // The backing flows are private static fields set through reflection; a renamed field
            // fails here with NoSuchFieldException.
            val flow = TimerRepository::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null)
            @Suppress("UNCHECKED_CAST")
            (flow as MutableStateFlow<Any>).value = if (name == "_completed") false else 0L
        }
        OnStopAppTimerManager.cancel()
        V2RayServiceManager.stopVService(RuntimeEnvironment.getApplication())
        InterstitialAd.setFillForTests(false)
        // Closed last, freeing the ports that server() held open.
        sockets.forEach { it.close() }
    }
}
