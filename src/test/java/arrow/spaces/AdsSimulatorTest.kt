/*
 * Each test drives an ad manager from load to close on the permission screen. It inits the manager
 * with a recording listener, waits for the load, and asks for an ad. showThenClose then checks the
 * simulator's label and where it was placed, clicks close, and compares the recorded calls. The
 * listener records the same names for both listener kinds, so one sequence check serves both
 * flows.
 */
package arrow.spaces

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import arrow.spaces.adMe.AdManagerMeMainTest
import arrow.spaces.adMe.AdManagerMeTest
import arrow.spaces.adMe.AdTypeTest
import arrow.spaces.adMe.MainAdMeListen
import arrow.spaces.adMe.SplAdMeListen
import arrow.spaces.act.VPNPermissionActivity
import com.v2ray.ang.viewmodel.SplViewModel
import feb14.zaha.project.R
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The simulated ads show in R.id.main (the permission screen's root has that id) and report load,
 * show and close to their listener.
 */
class AdsSimulatorTest : AppTest() {
    private class Listener : SplAdMeListen, MainAdMeListen {
        /**
         * A copy-on-write list can take adds from other threads while the test reads it.
         */
        val calls = CopyOnWriteArrayList<String>()
        override fun onSplLoadB() { calls += "load" }
        override fun onSplBFailed() { calls += "failed" }
        override fun onSShow() { calls += "show" }
        override fun onSShowFail() { calls += "showFail" }
        override fun onSClose() { calls += "close" }
        override fun onFinishActivity() { calls += "finish" }
        override fun onMainLoad() { calls += "load" }
        override fun onMainNoFill() { calls += "noFill" }
        override fun onMainTick(adMeTimer: Int) {}
        override fun onMainShow() { calls += "show" }
        override fun onMainShowFail() { calls += "showFail" }
        override fun onMainClose() { calls += "close" }
        override fun onMainClick() {}
        override fun onMainRewardClose(isUserRewarded: Boolean) {}
        override fun onMainFinishActivity() {}
    }

    /**
     * JUnit makes a new test instance per test, so each test gets its own screen, which AppTest
     * destroys afterwards.
     */
    private val host = launch(VPNPermissionActivity::class.java).get()
    private val listener = Listener()

    private fun showThenClose(tag: String) {
        idle()
        val ad = host.supportFragmentManager.findFragmentByTag("GoogleAdsSimulator")!!
        // The label is the typeAd given to newInstance: "bc" for the splash BC type,
        // "bcPreConnect" for the main manager.
        assertEquals(tag, ad.requireView().findViewById<TextView>(R.id.text_tag)!!.text)
        assertEquals(R.id.main, (ad.requireView().parent as View).id)
        ad.requireView().findViewById<View>(R.id.btn_close)!!.performClick()
        idle()
        assertNull(host.supportFragmentManager.findFragmentByTag("GoogleAdsSimulator"))
        // "failed" entries are dropped first, so failed load attempts before the good one are
        // allowed. Any other extra call, such as noFill, fails the test.
        assertEquals(listOf("load", "show", "close"), listener.calls.filter { it != "failed" })
    }

    @Test
    fun splashSimulatorLoadsShowsAndCloses() {
        val viewModel = ViewModelProvider(host)[SplViewModel::class.java]
        viewModel.isRunning.value = true
        val manager = AdManagerMeTest.getInstance(host)
        manager.init(listener, viewModel)
        AppHost.waitFor("the load") { "load" in listener.calls }
        manager.cancelTimer()
        manager.showAd(AdTypeTest.BC, host, listener)
        showThenClose("bc")
    }

    @Test
    fun mainSimulatorLoadsShowsAndCloses() {
        val manager = AdManagerMeMainTest.getInstance(host)
        manager.init(listener)
        AppHost.waitFor("the load") { "load" in listener.calls }
        manager.showAd(host, listener)
        showThenClose("bcPreConnect")
        assertTrue("noFill" !in listener.calls)
    }
}
