/*
 * A view binding for the rate dialog. inflate creates the layout and passes it to bind. bind finds
 * the title, rating bar and two buttons by id and returns them as public fields, or throws naming
 * the first id it cannot find. Callers read the fields only after inflate or bind returns.
 */
package feb14.zaha.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import feb14.zaha.project.R;

/**
 * Binds the views of R.layout.rate_dialog, whose root is a LinearLayout.
 */
public final class RateDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final AppCompatRatingBar ratingBar;

  @NonNull
  public final MaterialButton btnNotNow;

  @NonNull
  public final MaterialButton btnRate;

  private RateDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView textTitle, @NonNull AppCompatRatingBar ratingBar, @NonNull MaterialButton btnNotNow, @NonNull MaterialButton btnRate) {
    this.rootView = rootView;
    this.textTitle = textTitle;
    this.ratingBar = ratingBar;
    this.btnNotNow = btnNotNow;
    this.btnRate = btnRate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that bind can run on the root alone, and addView
    // attaches it afterwards. This means a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.rate_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RateDialogBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, so after a break it names the missing view in the exception.
    int id;
    missingId: {
      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      AppCompatRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.btnNotNow;
      MaterialButton btnNotNow = ViewBindings.findChildViewById(rootView, id);
      if (btnNotNow == null) {
        break missingId;
      }

      id = R.id.btnRate;
      MaterialButton btnRate = ViewBindings.findChildViewById(rootView, id);
      if (btnRate == null) {
        break missingId;
      }

      // This is reached only when all four lookups succeed; the root itself is cast, not looked
      // up.
      return new RateDialogBinding((LinearLayout) rootView, textTitle, ratingBar, btnNotNow, btnRate);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
