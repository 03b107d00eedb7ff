/*
 * Exercises ConnectionReportActivity: the lucky wheel spin and the minutes it adds, the rating
 * button, stopping the start button's bounce on destroy, and closing once the time runs out. The
 * @Before method seeds a wheel config, a connection made just now, 30 main and 30 earned minutes
 * and a server name. report() starts TimerRepository's countdown, launches the screen and waits
 * until the ticker reads 00:29:, which shows the count began from the 30 earned minutes. The wheel
 * tests then read TimerRepository.remainingTime and Uti.VPNTime to see the reward arrive.
 */
package arrow.spaces

import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import arrow.spaces.AppHost.view
import arrow.spaces.act.ConnectionReportActivity
import arrow.spaces.util.Const
import arrow.spaces.util.TimerRepository
import arrow.spaces.util.Uti
import com.robinhood.ticker.TickerView
import feb14.zaha.project.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import rubikstudio.library.LuckyWheelView

class ReportTest : AppTest() {
    @Before
    fun connected() {
        // Items and target are one JSON object; the target "15" matches the item "15 min".
        Const.myStorage.encode("LUCKY_WHEEL_ITEMS", """{"items":["5 min","10 min","15 min","20 min"],"target":"15"}""")
        Const.myStorage.encode("LAST_TIME_VPN_CONNECTED_SUCCESS", System.currentTimeMillis())
        Const.myStorage.encode("USER_VPN_CONNECT_TIME_MAIN", 30)
        Const.myStorage.encode("USER_VPN_CONNECT_TIME_EARNED", 30)
        Const.myStorage.encode("LAST_CONNECTED_SERVER_NAME", "Germany 1")
    }

    private fun report(): ConnectionReportActivity {
        TimerRepository.startTimer()
        val activity = launch(ConnectionReportActivity::class.java).get()
        // Waits past the first tick: 30 earned minutes read as 00:29:xx once the countdown has
        // run.
        AppHost.waitFor("the countdown") { activity.view<TickerView>(R.id.text_connection_time).text.startsWith("00:29:") }
        return activity
    }

    @Test
    fun theWheelSpinsOnceToTheTargetAndAddsItsMinutes() {
        val activity = report()
        val wheel = activity.view<LuckyWheelView>(R.id.lucky_wheel)
        activity.view<View>(R.id.btn_start_lucky_wheel).performClick()
        // Back is pressed mid-spin to check that it only shows a toast and leaves the activity
        // running.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(activity.getString(R.string.please_wait_the_wheel_is_spinning), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        AppHost.waitFor("the result dialog") { activity.resultDialogBinding.root.isShown }
        // "15 min" is segment 2 of 4: its middle, at 225 degrees, has turned to the top.
        assertEquals(0f, (wheel.rotation + 225f) % 360f, 0.01f)
        // 30 stored minutes plus the target item's 15 give 45.
        assertEquals(45, Uti.VPNTime)
        assertTrue(Const.myStorage.decodeBool("IS_LUCKY_WHEEL_USED_ON_THIS_RUN"))
        // remainingTime is in seconds, so a value above 30 * 60 = 1800 means the reward reached
        // the running countdown.
        AppHost.waitFor("the added minutes") { TimerRepository.remainingTime.value > 30 * 60 }
        // A second click after the spin only toasts the minutes already won.
        activity.view<View>(R.id.btn_start_lucky_wheel).performClick()
        assertEquals(activity.getString(R.string.you_ve_already_spun_the_wheel, 15), ShadowToast.getTextOfLatestToast())
        activity.resultDialogBinding.btnOk.performClick()
        // Dismissing the result dialog leads to the rating dialog, titled with enjoying_s
        // formatted with the app name.
        assertEquals(activity.getString(R.string.enjoying_s, "Zaha VPN"), latestDialog().findViewById<TextView>(R.id.textTitle)!!.text)
    }

    @Test
    fun withoutTheTargetAmongTheItemsTheWheelStopsAtTheFirstForFiveMinutes() {
        // None of "150 min", "x15" and "20 min" matches the target "15", so the wheel falls back
        // to the first segment and 5 minutes.
        Const.myStorage.encode("LUCKY_WHEEL_ITEMS", """{"items":["150 min","x15","20 min"],"target":"15"}""")
        val activity = report()
        activity.view<View>(R.id.btn_start_lucky_wheel).performClick()
        AppHost.waitFor("the result dialog") { activity.resultDialogBinding.root.isShown }
        // Three segments are 120 degrees each; the first one's middle sits at 60 degrees and must
        // end at the top, and 30 + 5 gives the 35 below.
        assertEquals(0f, (activity.view<LuckyWheelView>(R.id.lucky_wheel).rotation + 60f) % 360f, 0.01f)
        assertEquals(35, Uti.VPNTime)
    }

    @Test
    fun ratingShakesOnNoStarsThanksUnderFourAndOpensTheStoreFromFour() {
        val activity = report()
        val stars = activity.view<AppCompatRatingBar>(R.id.ratingBar)
        val rate = activity.view<View>(R.id.btn_rate)
        rate.performClick()
        // With no stars set, the click starts a shake animation instead of submitting.
        assertNotNull(stars.animation)
        stars.rating = 2f
        rate.performClick()
        // Below four stars only a thank-you toast appears and RATED stays false.
        assertEquals(activity.getString(R.string.your_comment_has_been_submitted), ShadowToast.getTextOfLatestToast())
        assertFalse(Const.myStorage.decodeBool("RATED"))
        stars.rating = 4f
        rate.performClick()
        assertTrue(Const.myStorage.decodeBool("RATED"))
        // From four stars RATED is stored and an intent aimed at the com.android.vending package
        // is started.
        assertEquals("com.android.vending", shadowOf(activity).nextStartedActivity.`package`)
    }

    @Test
    fun leavingWithoutSpinningStopsTheButtonsBounce() {
        // Built with buildActivity instead of launch, so the test drives each lifecycle step
        // itself, down to destroy.
        TimerRepository.startTimer()
        val screen = Robolectric.buildActivity(ConnectionReportActivity::class.java).setup()
        val button = screen.get().view<View>(R.id.btn_start_lucky_wheel)
        screen.pause().stop().destroy()
        // The button keeps its bounce Handler and Runnable as view tags; after destroy, that
        // handler must hold no pending post of that runnable.
        val bounce = button.getTag(R.id.bounce_handler_tag) as Handler
        assertFalse(bounce.hasCallbacks(button.getTag(R.id.bounce_runnable_tag) as Runnable))
    }

    @Test
    fun theScreenClosesWhenTheTimeRunsOut() {
        // A connection made 31 minutes ago outlasts the 30 earned minutes, so the countdown has
        // nothing left and the screen finishes itself.
        Const.myStorage.encode("LAST_TIME_VPN_CONNECTED_SUCCESS", System.currentTimeMillis() - 31 * 60_000L)
        TimerRepository.startTimer()
        val activity = launch(ConnectionReportActivity::class.java).get()
        AppHost.waitFor("the screen to close") { activity.isFinishing }
        // The stop that follows this finish must leave isThisOnStopForAppLeft false.
        assertFalse(activity.isThisOnStopForAppLeft)
        // The label has to end with the stored server name.
        assertTrue(activity.view<TextView>(R.id.textServerLocationName).text.endsWith("Germany 1"))
    }
}
