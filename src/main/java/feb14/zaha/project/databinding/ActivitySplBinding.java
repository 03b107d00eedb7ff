/*
 * Wraps the view tree of the activity_spl layout in an object with typed fields for its views.
 * inflate builds the tree and bind looks up each child by id, stopping at the first one that is
 * missing. The root is bound twice: once as rootView, returned by getRoot, and once as the public
 * field main.
 */
package feb14.zaha.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import feb14.zaha.project.R;

public final class ActivitySplBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnTryAgain;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ImageView imageMap;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout linError;

  /**
   * The same object as the root view; it is taken by a cast in bind, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final LinearProgressIndicator progressView;

  @NonNull
  public final TextView textFail;

  @NonNull
  public final TextView textPercentage;

  @NonNull
  public final TextView textSts;

  @NonNull
  public final TextView textVersion;

  @NonNull
  public final TextView textView;

  private ActivitySplBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnTryAgain, @NonNull MaterialCardView cardView,
      @NonNull ImageView imageMap, @NonNull ImageView imageView, @NonNull LinearLayout linError,
      @NonNull ConstraintLayout main, @NonNull LinearProgressIndicator progressView,
      @NonNull TextView textFail, @NonNull TextView textPercentage, @NonNull TextView textSts,
      @NonNull TextView textVersion, @NonNull TextView textView) {
    this.rootView = rootView;
    this.btnTryAgain = btnTryAgain;
    this.cardView = cardView;
    this.imageMap = imageMap;
    this.imageView = imageView;
    this.linError = linError;
    this.main = main;
    this.progressView = progressView;
    this.textFail = textFail;
    this.textPercentage = textPercentage;
    this.textSts = textSts;
    this.textVersion = textVersion;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_spl, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup stores its id before searching, so a break leaves id pointing at the view that was
   * not found.
   */
  @NonNull
  public static ActivitySplBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_try_again;
      MaterialButton btnTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnTryAgain == null) {
        break missingId;
      }

      id = R.id.card_view;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.image_map;
      ImageView imageMap = ViewBindings.findChildViewById(rootView, id);
      if (imageMap == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.lin_error;
      LinearLayout linError = ViewBindings.findChildViewById(rootView, id);
      if (linError == null) {
        break missingId;
      }

      // The root is cast directly instead of searched for, so this step cannot break out of the
      // block and does not change id. A root that is not a ConstraintLayout throws
      // ClassCastException here, before the remaining lookups.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.progress_view;
      LinearProgressIndicator progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.text_fail;
      TextView textFail = ViewBindings.findChildViewById(rootView, id);
      if (textFail == null) {
        break missingId;
      }

      id = R.id.text_percentage;
      TextView textPercentage = ViewBindings.findChildViewById(rootView, id);
      if (textPercentage == null) {
        break missingId;
      }

      id = R.id.text_sts;
      TextView textSts = ViewBindings.findChildViewById(rootView, id);
      if (textSts == null) {
        break missingId;
      }

      id = R.id.text_version;
      TextView textVersion = ViewBindings.findChildViewById(rootView, id);
      if (textVersion == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // rootView and main are the same instance, passed in two roles.
      return new ActivitySplBinding((ConstraintLayout) rootView, btnTryAgain, cardView, imageMap,
          imageView, linError, main, progressView, textFail, textPercentage, textSts, textVersion,
          textView);
    }
    // Builds the error from the resource name of the id saved by the failed lookup. If text_sts
    // were absent, the message would end in "id/text_sts".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
