/*
 * Walks the first-launch flow in one test, saving a screenshot and printing the visible texts at
 * each step. Each next screen is built with Robolectric.buildActivity from the intent
 * AppHost.started returns for the previous one, so every activity is created from the intent the
 * app actually sent. The VPN permission answer is handed back to main with receiveResult. show()
 * draws the activity window, with the latest showing dialog on top, into one bitmap, and texts()
 * gathers shown TextView and TickerView texts depth first.
 */
package arrow.spaces

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import arrow.spaces.AppHost.view
import arrow.spaces.act.ConnectionReportActivity
import arrow.spaces.act.MainActivity
import arrow.spaces.act.PrivacyPolicyActivity
import arrow.spaces.act.SPLActivity
import arrow.spaces.act.VPNPermissionActivity
import com.robinhood.ticker.TickerView
import feb14.zaha.project.R
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the app in its host, as a user would go on a first launch: terms, splash, main, the VPN
 * permission, connected, report. Each
 * screen is left as a PNG in target/screens and its visible texts are printed. The README's start
 * command runs it; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
class StartApp {
    /**
     * Made once per instance; mkdirs leaves an existing folder as it is.
     */
    private val screens = File("target/screens").apply { mkdirs() }

    @Test
    fun walk() {
        AppHost.giveSigningCertificate()
        // Stopped in finally, so the port is released even if a step fails.
        val server = AppHost.startConfigServer()
        try {
            val terms = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
            show("1-terms", terms)
            terms.view<View>(R.id.btnAcceptRules).performClick()

            // AppHost.started returns the intent the terms screen sent, and that intent builds the
            // real splash activity.
            val splash = Robolectric.buildActivity(SPLActivity::class.java, AppHost.started(terms, SPLActivity::class.java)).setup().get()
            // Waits until splash shows some progress before taking its screenshot.
            AppHost.waitFor("the splash progress") { splash.view<TextView>(R.id.text_percentage).text.isNotEmpty() }
            show("2-splash", splash)
            val main = Robolectric.buildActivity(MainActivity::class.java, AppHost.started(splash, MainActivity::class.java)).setup().get()
            AppHost.waitFor("the servers") { main.isServersImported }
            show("3-main", main)
            main.view<View>(R.id.btnConnect).performClick()
            // First launch: the VPN permission is not given yet, so Main asks for it.
            val permissionIntent = AppHost.started(main, VPNPermissionActivity::class.java)
            // The permission screen is built from the intent main started for a result, which is
            // reused below as the request the result answers.
            val permission = Robolectric.buildActivity(VPNPermissionActivity::class.java, permissionIntent).setup().get()
            show("4-vpn-permission", permission)
            permission.view<View>(R.id.btn_ok).performClick()
            // Once OK is clicked, AppHost.grantVpnPermission acts on the permission activity, and
            // its result code goes back to main so main can go on to connect.
            AppHost.grantVpnPermission(permission)
            shadowOf(main).receiveResult(permissionIntent, shadowOf(permission).resultCode, null)
            val reportIntent = AppHost.started(main, ConnectionReportActivity::class.java)
            // Main is captured here, because the report exists only as an intent at this point.
            show("5-connected", main)

            val report = Robolectric.buildActivity(ConnectionReportActivity::class.java, reportIntent).setup().get()
            // Any value other than 00:00:00 means the report's countdown is running.
            AppHost.waitFor("the countdown") { report.view<TickerView>(R.id.text_connection_time).text != "00:00:00" }
            show("6-report", report)
        } finally {
            server.stop(0)
        }
    }

    private fun show(name: String, activity: Activity) {
        // Only a dialog still showing counts; a dismissed latest dialog is ignored.
        val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val root = dialog?.window?.decorView ?: activity.window.decorView
        // The bitmap has the activity window's size, so a dialog drawn on it is placed at the
        // bitmap's origin, not at its on-screen position, and is clipped to that area.
        val bitmap = Bitmap.createBitmap(activity.window.decorView.width, activity.window.decorView.height, Bitmap.Config.ARGB_8888)
        activity.window.decorView.draw(Canvas(bitmap))
        if (dialog != null) root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 has no effect.
        File(screens, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== $name (${activity.javaClass.simpleName}${if (dialog != null) ", dialog" else ""})")
        // The activity's texts come first, then the dialog's, each flattened to one line.
        texts(activity.window.decorView).plus(if (dialog != null) texts(root) else emptyList())
            .forEach { println("   $it") }
    }

    /**
     * Depth first over the view tree; a view that is not shown drops itself and every child, since
     * isShown needs all ancestors to be visible.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString().replace("\n", " "))
        // TickerView is tested after the TextView case, and its text is listed even when it is
        // blank.
        view is TickerView -> listOf(view.text)
        else -> emptyList()
    }
}
