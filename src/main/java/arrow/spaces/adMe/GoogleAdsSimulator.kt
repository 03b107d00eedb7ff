package arrow.spaces.adMe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import feb14.zaha.project.databinding.GoogleAdsSimulatorBinding

/**
 * A simulated full-screen ad: it shows its type, reports itself shown, and on close removes itself
 * and reports closed.
 */
class GoogleAdsSimulator : Fragment() {
    private var splAdMeListen: SplAdMeListen? = null
    private var mainAdMeListen: MainAdMeListen? = null
    private var typeAd = ""

    companion object {
        fun newInstance(adMeListen: SplAdMeListen, typeAd: String) =
            GoogleAdsSimulator().apply { splAdMeListen = adMeListen; this.typeAd = typeAd }

        fun newInstance(adMeListen: MainAdMeListen, typeAd: String) =
            GoogleAdsSimulator().apply { mainAdMeListen = adMeListen; this.typeAd = typeAd }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = GoogleAdsSimulatorBinding.inflate(inflater, container, false)
        binding.textTag.text = typeAd
        binding.btnClose.setOnClickListener {
            // commit() runs the removal later, so the close callbacks below run while the fragment
            // is still attached.
            parentFragmentManager.beginTransaction().remove(this).commit()
            splAdMeListen?.onSClose()
            mainAdMeListen?.onMainClose()
        }
        // This is reported on each view creation, so a recreated view reports show again.
        splAdMeListen?.onSShow()
        mainAdMeListen?.onMainShow()
        return binding.root
    }
}
