/*
 * Wraps the view tree of the lucky_wheel_result_dialog layout in an object with typed fields. The
 * fields include a Lottie animation view and a Robinhood TickerView, alongside a button and text
 * views. inflate builds the tree and passes its root to bind. bind resolves each child by id in
 * order and throws with the name of the first missing one. The root must be a ConstraintLayout.
 */
package feb14.zaha.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.robinhood.ticker.TickerView;

import feb14.zaha.project.R;

public final class LuckyWheelResultDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnOk;

  /**
   * A LottieAnimationView from the Lottie library, so the layout element with id lottie_view must
   * be of that type.
   */
  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final TextView textDialogMessage;

  /**
   * Despite its text prefix, this is a TickerView from the Robinhood ticker library, not a
   * TextView, so it must be driven through that view's API.
   */
  @NonNull
  public final TickerView textDialogTimer;

  @NonNull
  public final TextView textDialogTitle;

  private LuckyWheelResultDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnOk, @NonNull LottieAnimationView lottieView,
      @NonNull TextView textDialogMessage, @NonNull TickerView textDialogTimer,
      @NonNull TextView textDialogTitle) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.lottieView = lottieView;
    this.textDialogMessage = textDialogMessage;
    this.textDialogTimer = textDialogTimer;
    this.textDialogTitle = textDialogTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LuckyWheelResultDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LuckyWheelResultDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lucky_wheel_result_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The labeled block collects all five children; any null result breaks out with id still holding
   * that child's id.
   */
  @NonNull
  public static LuckyWheelResultDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_ok;
      MaterialButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.lottie_view;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.text_dialog_message;
      TextView textDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (textDialogMessage == null) {
        break missingId;
      }

      id = R.id.text_dialog_timer;
      TickerView textDialogTimer = ViewBindings.findChildViewById(rootView, id);
      if (textDialogTimer == null) {
        break missingId;
      }

      id = R.id.text_dialog_title;
      TextView textDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (textDialogTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast fails with ClassCastException if
      // the root is not a ConstraintLayout.
      return new LuckyWheelResultDialogBinding((ConstraintLayout) rootView, btnOk, lottieView,
          textDialogMessage, textDialogTimer, textDialogTitle);
    }
    // If text_dialog_timer were missing, the thrown message would end in "id/text_dialog_timer".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
