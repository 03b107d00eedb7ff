/*
 * Acts as a gate in front of SPLActivity. On creation it reads the "TERMS_ACCEPT" flag from
 * Const.myStorage. If the flag is set, it forwards straight to SPLActivity and finishes without
 * inflating or showing its layout. Otherwise it shows the policy text with the app name filled in
 * and clickable policy and terms links that open the browser. Its accept button stores the flag
 * and forwards, and its close button asks before quitting.
 */
package arrow.spaces.act

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import arrow.spaces.ext.makeLinks
import arrow.spaces.ext.setScreenEdgeToEdge
import arrow.spaces.util.Const
import arrow.spaces.util.Uti
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import feb14.zaha.project.R
import feb14.zaha.project.databinding.ActivityPrivacyPolicyBinding

class PrivacyPolicyActivity : AppCompatActivity() {
    /**
     * Inflated lazily on first access, so the skip path in onCreate never inflates the layout.
     */
    private val binding by lazy {
        ActivityPrivacyPolicyBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScreenEdgeToEdge(this)

        // The default of false makes a first launch, with nothing stored yet, show the policy
        // screen.
        if (Const.myStorage.decodeBool("TERMS_ACCEPT", false)) {
            val intent = Intent(
                this@PrivacyPolicyActivity,
                SPLActivity::class.java
            )
            startActivity(intent)
            finish()
            // Returning here keeps go() from inflating the binding and wiring listeners on an
            // activity that is already finishing.
            return
        } else{
            setContentView(binding.root)
        }
        go()
    }

    private fun go() {

        binding.whatHappensWhenYou.text = getString(R.string.what_happens_when_you, getString(R.string.app_name))

        binding.firstVpnNowAddsAVpnProfile.text = getString(R.string.first_vpn_now_adds_a_vpn_profile, getString(R.string.app_name))

        // This format string takes three arguments, and each one is the app name.
        binding.weUseFirebase.text = getString(R.string.we_use_firebase, getString(R.string.app_name), getString(R.string.app_name),getString(R.string.app_name))

        // Pads only the accept layout with the left, right and bottom system bar insets, keeping
        // the accept controls clear of the navigation bar, and leaves the top at zero.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBars = insets.getInsets(
                WindowInsetsCompat.Type.systemBars()
            )
            binding.acceptLayout.setPadding(
                systemBars.left,
                0,
                systemBars.right,
                systemBars.bottom
            )
            insets
        }

        binding.acceptLayout.background = Uti.getCornerShape(
            2,
            this,
            48f,
            48f,
            0f,
            0f
        )

        binding.btnClose.setOnClickListener {
            show()
        }

        // Each pair gives a substring of the view's text and the listener that substring triggers;
        // textAcceptPolicy below links the same two strings to the same URLs.
        binding.textMoreInfo.makeLinks(
            Pair(
                getString(R.string.privacyPolicy),
                View.OnClickListener {
                    Uti.gotoBrowser(Uti.privacyPolicyUrl, this)
                }
            ),
            Pair(
                getString(R.string.termOfService),
                View.OnClickListener { Uti.gotoBrowser(Uti.termsUrl, this) }
            )
        )

        binding.textAcceptPolicy.makeLinks(
            Pair(
                getString(R.string.privacyPolicy),
                View.OnClickListener {
                    Uti.gotoBrowser(Uti.privacyPolicyUrl, this)
                }
            ),
            Pair(
                getString(R.string.termOfService),
                View.OnClickListener { Uti.gotoBrowser(Uti.termsUrl, this) }
            )
        )

        binding.btnAcceptRules.setOnClickListener {
            // The flag is written before navigating so that the check in onCreate skips this
            // screen on every later launch.
            Const.myStorage.encode("TERMS_ACCEPT", true)
            val intent = Intent(
                this@PrivacyPolicyActivity,
                SPLActivity::class.java
            )
            startActivity(intent)
            finish()
        }
    }

    /**
     * The positive button is labelled cancel and only dismisses the dialog; the negative button,
     * labelled quit, dismisses it and finishes this activity.
     */
    private fun show() {
        val builder = MaterialAlertDialogBuilder(this)
        builder.setMessage(getString(R.string.quitAppMessage))
        builder.setTitle(getString(R.string.attention))
        builder.setPositiveButton(
            getString(R.string.cancel)
        ) { dialog, _ -> dialog.dismiss() }
        builder.setNegativeButton(
            getString(R.string.quit)
        ) { dialog, _ ->
            dialog.dismiss()
            finish()
        }
        builder.show()
    }

}
