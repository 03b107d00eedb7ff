/*
 * Inflates each listed view-binding layout once under Robolectric, so a layout that cannot inflate
 * fails the test with its inflation error; the bindings themselves are discarded.
 */
package arrow.spaces

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import feb14.zaha.project.R
import feb14.zaha.project.databinding.ActivityConnectionReportBinding
import feb14.zaha.project.databinding.ActivityPrivacyPolicyBinding
import feb14.zaha.project.databinding.ActivitySplBinding
import feb14.zaha.project.databinding.ActivityVpnPermissionBinding
import feb14.zaha.project.databinding.ConnectSheetBinding
import feb14.zaha.project.databinding.FragmentUpdateBinding
import feb14.zaha.project.databinding.GoogleAdsSimulatorBinding
import feb14.zaha.project.databinding.LuckyWheelResultDialogBinding
import feb14.zaha.project.databinding.RateDialogBinding
import feb14.zaha.project.databinding.UpdateUiBinding
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/**
 * activity_main inflates only in MainActivity, whose methods its drawer items name; its screen tests
 * inflate it.
 */
class LayoutsTest : AppTest() {
    @Test
    fun everyLayoutInflatesThroughItsBinding() {
        // Wrapping the application context in R.style.Theme_App makes the inflater resolve themed
        // attribute references in the layouts against that theme.
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_App))
        // Each call only has to return without throwing; nothing in the resulting binding is
        // inspected.
        ActivityConnectionReportBinding.inflate(inflater)
        ActivityPrivacyPolicyBinding.inflate(inflater)
        ActivitySplBinding.inflate(inflater)
        ActivityVpnPermissionBinding.inflate(inflater)
        ConnectSheetBinding.inflate(inflater)
        FragmentUpdateBinding.inflate(inflater)
        GoogleAdsSimulatorBinding.inflate(inflater)
        LuckyWheelResultDialogBinding.inflate(inflater)
        RateDialogBinding.inflate(inflater)
        UpdateUiBinding.inflate(inflater)
    }
}
