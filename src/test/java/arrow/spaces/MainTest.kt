/*
 * Drives MainActivity under Robolectric through its connect button, drawer, update button and
 * server-name long presses, checking the toasts, started activities, dialogs and stored values
 * that follow. Most tests call storeMainServers before launch and go through main(), which blocks
 * until isServersImported is true. connected() also starts the V2Ray service and idles, so the
 * activity sees a running VPN. Values written to Const.myStorage before launch decide which branch
 * the activity takes, so each test seeds them first.
 */
package arrow.spaces

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import arrow.spaces.AppHost.view
import arrow.spaces.act.ConnectionReportActivity
import arrow.spaces.act.MainActivity
import arrow.spaces.act.VPNPermissionActivity
import arrow.spaces.sheets.ConnectSheet
import arrow.spaces.util.Const
import arrow.spaces.util.Uti
import com.google.android.material.navigation.NavigationView
import com.v2ray.ang.handler.V2RayServiceManager
import feb14.zaha.project.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

class MainTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Launches with mainIntent(openWithVPN) and polls with AppHost.waitFor until the import
     * finishes, so later clicks take the imported-server path and not the please-wait toast.
     */
    private fun main(openWithVPN: Boolean = false): MainActivity {
        val activity = launch(MainActivity::class.java, mainIntent(openWithVPN)).get()
        AppHost.waitFor("the servers") { activity.isServersImported }
        return activity
    }

    /**
     * The VPN already runs for the first stored server, as after a connection.
     */
    private fun connected(): MainActivity {
        // The service is started only after launch, so the activity already exists when the VPN
        // comes up; idle() lets the pending main-thread work run before the caller inspects the
        // screen.
        storeMainServers("Germany 1")
        val activity = main()
        V2RayServiceManager.startVService(app)
        idle()
        return activity
    }

    @Test
    fun goBeforeTheServersAreImportedAsksToWait() {
        storeMainServers("Germany 1")
        // Launched without main(), so the click lands before the import is done and hits the wait
        // branch.
        val activity = launch(MainActivity::class.java, mainIntent(false)).get()
        activity.view<View>(R.id.btnConnect).performClick()
        assertEquals(activity.getString(R.string.please_wait_until_the_servers_are_imported), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun goWithoutVpnPermissionOpensThePermissionScreen() {
        storeMainServers("Germany 1")
        val activity = main()
        activity.view<View>(R.id.btnConnect).performClick()
        // No prepare result is set here, unlike tests that call setPrepareResult(null), so the
        // click starts VPNPermissionActivity for a result instead of connecting.
        assertEquals(VPNPermissionActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun goConnectsThroughTheConnectSheetAndOpensTheReport() {
        // A null prepare result means VpnService.prepare reports the permission as already
        // granted, so the click goes on towards connecting.
        ShadowVpnService.setPrepareResult(null)
        // With main ads on, the first main run marked as over and a fresh server update stored,
        // the click is expected to show the ConnectSheet.
        Const.myStorage.encode("IS_MAIN_ADS_ON", true)
        Const.myStorage.encode("IS_MAIN_ACTIVITY_FIRST_RUN", false)
        Const.myStorage.encode("IS_SERVER_UPDATED_IN_SPL", true)
        Const.myStorage.encode("LAST_SERVER_UPDATE_TIME", System.currentTimeMillis())
        storeMainServers("Germany 1", "Netherlands 1")
        val activity = main()
        activity.view<View>(R.id.btnConnect).performClick()
        // The sheet appears asynchronously, so the test polls for its fragment tag before casting
        // it.
        AppHost.waitFor("the connect sheet") { activity.supportFragmentManager.findFragmentByTag("ConnectSheet") != null }
        val sheet = activity.supportFragmentManager.findFragmentByTag("ConnectSheet") as ConnectSheet
        sheet.dialog!!.findViewById<View>(R.id.btn_connect)!!.performClick()
        AppHost.started(activity, ConnectionReportActivity::class.java)
        val server = activity.view<TextView>(R.id.textServerLocationName).text.toString()
        assertTrue(server in listOf("Germany 1", "Netherlands 1"))
        // The stored ISO code must match whichever server was picked: "de" for Germany 1, "nl" for
        // Netherlands 1.
        assertEquals(if (server == "Germany 1") "de" else "nl", Const.myStorage.decodeString("LAST_SERVER_NAME_ISO"))
        assertTrue(activity.view<View>(R.id.textConnectionTime).isShown)
        // Any value other than 00:00:00 shows the countdown has started ticking.
        AppHost.waitFor("the countdown") { activity.view<TextView>(R.id.textConnectionTime).text != "00:00:00" }
    }

    @Test
    fun stopAsksThenDisconnectsAndResetsTheEarnedTime() {
        // With 30 main and 45 earned minutes stored, stopping must bring Uti.VPNTime back to the
        // main 30 and drop the earned value.
        Const.myStorage.encode("USER_VPN_CONNECT_TIME_MAIN", 30)
        Const.myStorage.encode("USER_VPN_CONNECT_TIME_EARNED", 45)
        val activity = connected()
        // On a running connection the first click opens a confirmation AlertDialog; only its
        // positive button disconnects.
        activity.view<View>(R.id.btnConnect).performClick()
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.waitFor("the disconnection") {
            activity.view<TextView>(R.id.text_connection).text == activity.getString(R.string.notConnected)
        }
        assertFalse(V2RayServiceManager.isRunning(app))
        assertEquals(30, Uti.VPNTime)
    }

    @Test
    fun drawerItemsOpenThePolicyTermsAndShare() {
        storeMainServers("Germany 1")
        val activity = main()
        val menu = activity.view<NavigationView>(R.id.nav_view).menu
        menu.performIdentifierAction(R.id.nav_policy, 0)
        // nextStartedActivity removes the intent it returns, so the three checks read three
        // separate starts in the order the items were triggered.
        assertEquals(Uti.privacyPolicyUrl, shadowOf(activity).nextStartedActivity.dataString)
        menu.performIdentifierAction(R.id.nav_terms, 0)
        assertEquals(Uti.termsUrl, shadowOf(activity).nextStartedActivity.dataString)
        menu.performIdentifierAction(R.id.nav_share, 0)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun optionalUpdateButtonOpensTheStorePage() {
        Const.myStorage.encode("IS_OPTIONAL_UPDATE_AVAILABLE", true)
        storeMainServers("Germany 1")
        val activity = main()
        assertTrue(activity.view<View>(R.id.btn_update).isShown)
        activity.view<View>(R.id.btn_update).performClick()
        // Only the ending is compared: the store link must end with the app's package id as its id
        // parameter.
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.endsWith("id=feb14.zaha.project"))
    }

    @Test
    fun forcedUpdateShowsTheUpdateDialogOnceConnected() {
        // The dialog is read after connected(), so it has to be showing by the time the service
        // runs and the looper has idled.
        Const.myStorage.encode("IS_FORCE_UPDATE_AVAILABLE", true)
        val activity = connected()
        assertEquals(activity.getString(R.string.updateMessage), latestDialog().findViewById<TextView>(R.id.textViewMessage)!!.text)
    }

    @Test
    fun threeLongPressesOnTheServerNameToggleTheLogs() {
        storeMainServers("Germany 1")
        val name = main().view<View>(R.id.textServerLocationName)
        // Three long presses turn LOGS_ENABLED on and three more turn it off; fewer presses are
        // not checked.
        repeat(3) { name.performLongClick() }
        assertTrue(Const.myStorage.decodeBool("LOGS_ENABLED"))
        repeat(3) { name.performLongClick() }
        assertFalse(Const.myStorage.decodeBool("LOGS_ENABLED"))
    }
}
