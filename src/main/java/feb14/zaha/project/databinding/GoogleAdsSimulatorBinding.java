/*
 * Wraps the view tree of the google_ads_simulator layout in an object with typed references to its
 * close button and its tag text. inflate builds the tree from the layout and passes it to bind.
 * bind looks up both children by id and throws with the missing one's resource name. The root must
 * be a FrameLayout.
 */
package feb14.zaha.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import feb14.zaha.project.R;

public final class GoogleAdsSimulatorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnClose;

  @NonNull
  public final TextView textTag;

  private GoogleAdsSimulatorBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnClose, @NonNull TextView textTag) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.textTag = textTag;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoogleAdsSimulatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only informs the root's layout params during inflation; attaching is done here, and
   * a true attachToParent with a null parent fails at addView.
   */
  @NonNull
  public static GoogleAdsSimulatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.google_ads_simulator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only two lookups run, btn_close and then text_tag; if both are missing, only btn_close is
   * reported because the first break ends the block.
   */
  @NonNull
  public static GoogleAdsSimulatorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_close;
      MaterialButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.text_tag;
      TextView textTag = ViewBindings.findChildViewById(rootView, id);
      if (textTag == null) {
        break missingId;
      }

      return new GoogleAdsSimulatorBinding((FrameLayout) rootView, btnClose, textTag);
    }
    // Builds the message from the resource name of the saved id; for example, a missing text_tag
    // gives a message ending in "id/text_tag".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
