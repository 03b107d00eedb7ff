/*
 * Binds the message text and the animation view of the update layout. bind finds both by id and
 * throws naming the first one missing, and inflate creates the layout before binding it.
 */
package feb14.zaha.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import feb14.zaha.project.R;

/**
 * Binds the views of R.layout.update_ui, whose root is a LinearLayout.
 */
public final class UpdateUiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewMessage;

  @NonNull
  public final LottieAnimationView lottieAnimationView2;

  private UpdateUiBinding(@NonNull LinearLayout rootView, @NonNull TextView textViewMessage, @NonNull LottieAnimationView lottieAnimationView2) {
    this.rootView = rootView;
    this.textViewMessage = textViewMessage;
    this.lottieAnimationView2 = lottieAnimationView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateUiBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root keeps no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached by addView after inflation, so a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.update_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateUiBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves this labelled block straight away, with id still holding the id
    // that failed.
    missingId: {
      id = R.id.textViewMessage;
      TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessage == null) {
        break missingId;
      }

      id = R.id.lottieAnimationView2;
      LottieAnimationView lottieAnimationView2 = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimationView2 == null) {
        break missingId;
      }

      // The passed view itself is cast as the root, so bind must be given the layout's own root
      // view.
      return new UpdateUiBinding((LinearLayout) rootView, textViewMessage, lottieAnimationView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
