/*
 * Wraps the view tree of the activity_privacy_policy layout in an object with one typed field per
 * required child view. Either inflate overload builds the tree from
 * R.layout.activity_privacy_policy and hands its root to bind. bind looks up every child by id in
 * a fixed order and, if all are found, passes them to the private constructor. A missing child
 * stops the lookups and raises an exception naming that id, so callers never get a holder with
 * null fields. The root must be a ConstraintLayout because bind casts it to one.
 */
package feb14.zaha.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;

import feb14.zaha.project.R;

public final class ActivityPrivacyPolicyBinding implements ViewBinding {
  /**
   * Root of the bound tree; kept private and exposed only through getRoot, so callers can pass it
   * to setContentView or a parent.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout acceptLayout;

  @NonNull
  public final BottomSheetDragHandleView bottomSheetDragHandleView3;

  @NonNull
  public final MaterialButton btnAcceptRules;

  @NonNull
  public final MaterialButton btnClose;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final TextView firstVpnNowAddsAVpnProfile;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final NestedScrollView nested;

  @NonNull
  public final TextView textAcceptPolicy;

  @NonNull
  public final TextView textMoreInfo;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView weUseFirebase;

  @NonNull
  public final TextView whatHappensWhenYou;

  /**
   * Private so that bind is the only way to build an instance; by then every argument has already
   * been checked for null.
   */
  private ActivityPrivacyPolicyBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout acceptLayout,
      @NonNull BottomSheetDragHandleView bottomSheetDragHandleView3,
      @NonNull MaterialButton btnAcceptRules, @NonNull MaterialButton btnClose,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull TextView firstVpnNowAddsAVpnProfile, @NonNull ImageView imageView,
      @NonNull LinearLayout linearLayout2, @NonNull NestedScrollView nested,
      @NonNull TextView textAcceptPolicy, @NonNull TextView textMoreInfo,
      @NonNull TextView textView5, @NonNull TextView textView7, @NonNull TextView textView8,
      @NonNull TextView weUseFirebase, @NonNull TextView whatHappensWhenYou) {
    this.rootView = rootView;
    this.acceptLayout = acceptLayout;
    this.bottomSheetDragHandleView3 = bottomSheetDragHandleView3;
    this.btnAcceptRules = btnAcceptRules;
    this.btnClose = btnClose;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.firstVpnNowAddsAVpnProfile = firstVpnNowAddsAVpnProfile;
    this.imageView = imageView;
    this.linearLayout2 = linearLayout2;
    this.nested = nested;
    this.textAcceptPolicy = textAcceptPolicy;
    this.textMoreInfo = textMoreInfo;
    this.textView5 = textView5;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.weUseFirebase = weUseFirebase;
    this.whatHappensWhenYou = whatHappensWhenYou;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes are not resolved against any
   * container and the new tree is left detached.
   */
  @NonNull
  public static ActivityPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only so the root gets layout params that suit it; the
   * inflater is always told not to attach, and attaching is done below instead. When
   * attachToParent is true, parent must not be null, or addView is called on null.
   */
  @NonNull
  public static ActivityPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The labeled block lets any failed lookup jump straight to the error path. The id variable
   * always holds the id of the most recent lookup, so after a break it names the view that was
   * missing. Lookups run in the order written, so only the first missing id is reported, even if
   * later ones are missing too.
   */
  @NonNull
  public static ActivityPrivacyPolicyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.accept_layout;
      FrameLayout acceptLayout = ViewBindings.findChildViewById(rootView, id);
      if (acceptLayout == null) {
        break missingId;
      }

      id = R.id.bottomSheetDragHandleView3;
      BottomSheetDragHandleView bottomSheetDragHandleView3 = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDragHandleView3 == null) {
        break missingId;
      }

      id = R.id.btnAcceptRules;
      MaterialButton btnAcceptRules = ViewBindings.findChildViewById(rootView, id);
      if (btnAcceptRules == null) {
        break missingId;
      }

      id = R.id.btnClose;
      MaterialButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.first_vpn_now_adds_a_vpn_profile;
      TextView firstVpnNowAddsAVpnProfile = ViewBindings.findChildViewById(rootView, id);
      if (firstVpnNowAddsAVpnProfile == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.nested;
      NestedScrollView nested = ViewBindings.findChildViewById(rootView, id);
      if (nested == null) {
        break missingId;
      }

      id = R.id.text_accept_policy;
      TextView textAcceptPolicy = ViewBindings.findChildViewById(rootView, id);
      if (textAcceptPolicy == null) {
        break missingId;
      }

      id = R.id.text_more_info;
      TextView textMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (textMoreInfo == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.we_use_firebase;
      TextView weUseFirebase = ViewBindings.findChildViewById(rootView, id);
      if (weUseFirebase == null) {
        break missingId;
      }

      id = R.id.what_happens_when_you;
      TextView whatHappensWhenYou = ViewBindings.findChildViewById(rootView, id);
      if (whatHappensWhenYou == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ActivityPrivacyPolicyBinding((ConstraintLayout) rootView, acceptLayout,
          bottomSheetDragHandleView3, btnAcceptRules, btnClose, collapsingToolbarLayout,
          firstVpnNowAddsAVpnProfile, imageView, linearLayout2, nested, textAcceptPolicy,
          textMoreInfo, textView5, textView7, textView8, weUseFirebase, whatHappensWhenYou);
    }
    // Turns the numeric id into its resource name for the message. For example, if text_more_info
    // were absent, id still equals R.id.text_more_info at the break, and the message would end in
    // "id/text_more_info".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
