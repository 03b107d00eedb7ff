/*
 * Tests the VPN permission screen. Each test launches it and clicks OK, which starts an activity
 * for a result. A granted permission must finish the screen with RESULT_OK. A cancelled result
 * must keep it open, with an AlertDialog showing.
 */
package arrow.spaces

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import arrow.spaces.AppHost.view
import arrow.spaces.act.VPNPermissionActivity
import feb14.zaha.project.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class VpnPermissionTest : AppTest() {
    private fun askTheSystem(): VPNPermissionActivity {
        val activity = launch(VPNPermissionActivity::class.java).get()
        activity.view<View>(R.id.btn_ok).performClick()
        return activity
    }

    @Test
    fun grantedGivesOk() {
        val activity = askTheSystem()
        AppHost.grantVpnPermission(activity)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deniedShowsTheRetryDialog() {
        val activity = askTheSystem()
        val systemDialog = shadowOf(activity).nextStartedActivityForResult
        // The cancel goes back with the same intent the screen started, so the screen takes it as
        // the answer to its own request.
        shadowOf(activity).receiveResult(systemDialog.intent, Activity.RESULT_CANCELED, null)
        assertTrue((latestDialog() as AlertDialog).isShowing)
        assertFalse(activity.isFinishing)
    }
}
