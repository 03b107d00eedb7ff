/*
 * A bottom sheet whose button calls the listener from newInstance and then dismisses itself. The
 * listener is a plain field, so a sheet rebuilt without newInstance only dismisses.
 */
package arrow.spaces.sheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import feb14.zaha.project.databinding.ConnectSheetBinding

class ConnectSheet : BottomSheetDialogFragment() {
    interface OnClickConnect {
        fun onClick()
    }

    private var listener: OnClickConnect? = null

    companion object {
        fun newInstance(listener: OnClickConnect) = ConnectSheet().apply { this.listener = listener }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ConnectSheetBinding.inflate(inflater, container, false)
        binding.btnConnect.setOnClickListener {
            // The listener runs before dismiss, while the sheet is still showing.
            listener?.onClick()
            dismiss()
        }
        return binding.root
    }
}
