package arrow.spaces

import android.content.Intent
import android.os.Looper
import arrow.spaces.act.PrivacyPolicyActivity
import arrow.spaces.act.SPLActivity
import arrow.spaces.util.Const
import feb14.zaha.project.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TermsTest {
    @Test
    fun acceptStoresTermsAndOpensSplash() {
        val activity = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.btnAcceptRules)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(Const.myStorage.decodeBool("TERMS_ACCEPT", false))
        val next: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(SPLActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
