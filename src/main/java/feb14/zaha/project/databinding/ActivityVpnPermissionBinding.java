/*
 * Wraps the view tree of the activity_vpn_permission layout in an object with typed fields.
 * inflate builds the tree and bind finds each child by id, throwing with the first missing id's
 * name. The root appears both as rootView and as the field main. The nested my_layout is found by
 * id like the other children.
 */
package feb14.zaha.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import feb14.zaha.project.R;

public final class ActivityVpnPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnOk;

  @NonNull
  public final LinearLayout linImage;

  /**
   * Declared as a plain View, so the element with id lin_status_bar may be of any view type.
   */
  @NonNull
  public final View linStatusBar;

  /**
   * Same object as rootView, cast from the root in bind rather than looked up.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ConstraintLayout myLayout;

  @NonNull
  public final TextView textView4;

  private ActivityVpnPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnOk, @NonNull LinearLayout linImage, @NonNull View linStatusBar,
      @NonNull ConstraintLayout main, @NonNull ConstraintLayout myLayout,
      @NonNull TextView textView4) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.linImage = linImage;
    this.linStatusBar = linStatusBar;
    this.main = main;
    this.myLayout = myLayout;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVpnPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVpnPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_vpn_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order, and the first null result breaks out with id still set to that
   * view's id.
   */
  @NonNull
  public static ActivityVpnPermissionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_ok;
      MaterialButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.lin_image;
      LinearLayout linImage = ViewBindings.findChildViewById(rootView, id);
      if (linImage == null) {
        break missingId;
      }

      id = R.id.lin_status_bar;
      View linStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (linStatusBar == null) {
        break missingId;
      }

      // A direct cast of the root, so it cannot trigger the missing-id path; a root of another
      // type throws ClassCastException.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.my_layout;
      ConstraintLayout myLayout = ViewBindings.findChildViewById(rootView, id);
      if (myLayout == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      return new ActivityVpnPermissionBinding((ConstraintLayout) rootView, btnOk, linImage,
          linStatusBar, main, myLayout, textView4);
    }
    // Turns the saved id into a resource name for the message; a missing btn_ok, for instance,
    // yields a message ending in "id/btn_ok".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
