/*
 * Obtains the user's consent to run a VPN and reports success to whoever started this screen. The
 * OK button calls requestVpnPermission, which asks VpnService.prepare for a consent intent. A null
 * intent means consent already exists, so finishWithResult returns RESULT_OK at once. Otherwise
 * the system dialog is launched through the registered launcher: an OK result finishes with
 * RESULT_OK, and anything else opens a retry dialog that starts the same request again.
 */
package arrow.spaces.act

import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import arrow.spaces.ext.applyStatusBarGradient
import arrow.spaces.ext.setScreenEdgeToEdge
import arrow.spaces.util.Uti
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.elevation.SurfaceColors
import feb14.zaha.project.R
import feb14.zaha.project.databinding.ActivityVpnPermissionBinding

class VPNPermissionActivity : AppCompatActivity() {
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches the STARTED state.
     */
    private   val requestVpnPermission: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            // Permission granted
            finishWithResult()
        } else {
            // Permission denied or canceled
            showRetry()
        }
    }

    private val binding by lazy { ActivityVpnPermissionBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScreenEdgeToEdge(this)
        setContentView(binding.root)
        init()
        setClicks()
    }

    private fun init() {
        applyStatusBarGradient(binding.linStatusBar)
        binding.linImage.background = Uti.createCircularDrawable(SurfaceColors.SURFACE_5.getColor(this))
        // Pads the main layout by the top and bottom system bar insets so content stays clear of
        // the status and navigation bars under edge-to-edge display.
        ViewCompat.setOnApplyWindowInsetsListener(binding.myLayout) { myView, windowInsets ->
            val insets =
                windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            myView.setPadding(
                0,
                insets.top,
                0,
                insets.bottom
            )
            windowInsets
        }
    }

    private fun setClicks() {
        binding.btnOk.setOnClickListener {
            requestVpnPermission()
        }
    }

    private fun showRetry(){
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle("VPN Configuration Failed")
        builder.setMessage(getString(R.string.retry_dialog_message,getString(R.string.your_device_will_ask_permission), getString(R.string.app_name)))
        builder.setPositiveButton("TRY AGAIN") { _, _ ->
            requestVpnPermission()
        }
        builder.show()
    }

    /**
     * This function shares its name with the launcher property; requestVpnPermission() resolves to
     * this function, while requestVpnPermission.launch uses the property.
     */
    private fun requestVpnPermission() {
        val intent = VpnService.prepare(this)
        if (intent == null) {
            // Permission already granted
            finishWithResult()
            return
        }
        // Permission not granted, request permission from the user
        requestVpnPermission.launch(intent)
    }
    /**
     * setResult must come before finish so the caller receives RESULT_OK.
     */
    private fun finishWithResult(){
        // Permission granted, return success result
        setResult(RESULT_OK)
        finish()
    }

}
