/*
 * Tests PrivacyPolicyActivity: accepting stores TERMS_ACCEPT and moves on to SPLActivity, a stored
 * acceptance skips the screen, the info text's links open the browser, and closing asks before it
 * finishes. Each test launches the activity fresh and reads the started intent from its shadow.
 */
package arrow.spaces

import android.content.DialogInterface
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import arrow.spaces.AppHost.view
import arrow.spaces.act.PrivacyPolicyActivity
import arrow.spaces.act.SPLActivity
import arrow.spaces.util.Const
import arrow.spaces.util.Uti
import feb14.zaha.project.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class TermsTest : AppTest() {
    @Test
    fun acceptStoresTermsAndOpensSplash() {
        val activity = launch(PrivacyPolicyActivity::class.java).get()
        // The explanatory text has to name the app.
        assertTrue(activity.view<TextView>(R.id.what_happens_when_you).text.contains("Zaha VPN"))
        activity.view<TextView>(R.id.btnAcceptRules).performClick()
        assertTrue(Const.myStorage.decodeBool("TERMS_ACCEPT", false))
        assertEquals(SPLActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun laterLaunchGoesStraightToSplash() {
        // With acceptance already stored, the activity forwards to splash and finishes right at
        // launch.
        Const.myStorage.encode("TERMS_ACCEPT", true)
        val activity = launch(PrivacyPolicyActivity::class.java).get()
        assertEquals(SPLActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun linksOpenTheBrowser() {
        val activity = launch(PrivacyPolicyActivity::class.java).get()
        val text = activity.view<TextView>(R.id.text_more_info)
        // The info text must hold exactly two ClickableSpans; the second opens the terms URL as an
        // ACTION_VIEW intent.
        val spans = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        assertEquals(2, spans.size)
        spans[1].onClick(text)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uti.termsUrl, intent.dataString)
    }

    @Test
    fun closeAsksAndQuitFinishes() {
        val activity = launch(PrivacyPolicyActivity::class.java).get()
        activity.view<TextView>(R.id.btnClose).performClick()
        val dialog = latestDialog() as AlertDialog
        assertFalse(activity.isFinishing)
        // The negative button quits; idle() lets the finish run before it is checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
        // Quitting must not store an acceptance.
        assertFalse(Const.myStorage.decodeBool("TERMS_ACCEPT", false))
    }
}
