/*
 * Checks what happens when the connection time runs out and when the user leaves MainActivity
 * while connected. The first test stores zero earned minutes after the import and then starts the
 * VPN, so the countdown ends at once, the service stops, and exactly one time-is-up notification
 * that opens SPLActivity is posted. The second launches main with openWithVPN true and checks that
 * stopping the activity starts OnStopAppTimerManager.
 */
package arrow.spaces

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import arrow.spaces.act.MainActivity
import arrow.spaces.act.SPLActivity
import arrow.spaces.util.Const
import arrow.spaces.util.OnStopAppTimerManager
import com.v2ray.ang.handler.V2RayServiceManager
import feb14.zaha.project.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class TimeLimitTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun whenTheCountdownEndsTheVpnStopsAndTimeIsUpIsNotified() {
        // Granted so posting a notification is allowed on API levels that require this permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        storeMainServers("Germany 1")
        val activity = launch(MainActivity::class.java, mainIntent(false)).get()
        AppHost.waitFor("the servers") { activity.isServersImported }
        // Set after the import and before the start, so the countdown the start begins has no time
        // left.
        Const.myStorage.encode("USER_VPN_CONNECT_TIME_EARNED", 0)
        V2RayServiceManager.startVService(app)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        AppHost.waitFor("the notification") { notifications.allNotifications.isNotEmpty() }
        assertFalse(V2RayServiceManager.isRunning(app))
        // single() also fails if more than one notification was posted.
        val notification = notifications.allNotifications.single()
        assertEquals(app.getString(R.string.your_time_is_up), shadowOf(notification).contentTitle)
        assertEquals(SPLActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun leavingTheAppWhileTheSplashConnectionRunsStartsTheGraceCountdown() {
        storeMainServers("Germany 1")
        val controller = launch(MainActivity::class.java, mainIntent(true))
        AppHost.waitFor("the servers") { controller.get().isServersImported }
        V2RayServiceManager.startVService(app)
        idle()
        // Nothing runs while the activity is in front; only pause and stop must start the grace
        // countdown.
        assertFalse(OnStopAppTimerManager.isRunning())
        controller.pause().stop()
        assertTrue(OnStopAppTimerManager.isRunning())
    }
}
