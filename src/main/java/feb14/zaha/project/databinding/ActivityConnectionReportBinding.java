/*
 * Binds the connection-report screen's layout (R.layout.activity_connection_report) to typed,
 * final fields so callers reach its views without their own lookups. Both inflate() overloads
 * create the view tree and pass its root to bind(), which resolves each required child by id in a
 * fixed order and calls the private constructor only once all of them are found. The first id that
 * resolves to no view ends the lookup and is reported in a NullPointerException instead of
 * returning a partial binding. The layout root must be a ConstraintLayout: bind() casts it and
 * exposes the same object both through getRoot() and as coordinatorLayout.
 */
package feb14.zaha.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.robinhood.ticker.TickerView;

import feb14.zaha.project.R;

import rubikstudio.library.LuckyWheelView;

/**
 * Instances are created only by bind(), so each public view field of a live instance holds a view
 * from the same inflated tree.
 */
public final class ActivityConnectionReportBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot(), which the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton btnRate;

  @NonNull
  public final MaterialButton btnStartLuckyWheel;

  @NonNull
  public final LottieAnimationView connectedAnim;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  /**
   * Not found by id: bind() fills it with the root itself, so this field and getRoot() return the
   * same view.
   */
  @NonNull
  public final ConstraintLayout coordinatorLayout;

  @NonNull
  public final ShapeableImageView imageServerFlag;

  @NonNull
  public final LuckyWheelView luckyWheel;

  @NonNull
  public final ConstraintLayout luckyWheelUi;

  @NonNull
  public final AppCompatRatingBar ratingBar;

  @NonNull
  public final ConstraintLayout ratingUi;

  @NonNull
  public final ConstraintLayout serverLayout;

  @NonNull
  public final ConstraintLayout statusLayout;

  @NonNull
  public final MaterialTextView textConnection;

  @NonNull
  public final TickerView textConnectionTime;

  @NonNull
  public final TextView textResult;

  @NonNull
  public final MaterialTextView textServerLocationName;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Only stores its arguments; all lookups and null checks happen in bind(), which is its only
   * caller.
   */
  private ActivityConnectionReportBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton btnRate,
      @NonNull MaterialButton btnStartLuckyWheel, @NonNull LottieAnimationView connectedAnim,
      @NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout constraintLayout2,
      @NonNull ConstraintLayout coordinatorLayout, @NonNull ShapeableImageView imageServerFlag,
      @NonNull LuckyWheelView luckyWheel, @NonNull ConstraintLayout luckyWheelUi,
      @NonNull AppCompatRatingBar ratingBar, @NonNull ConstraintLayout ratingUi,
      @NonNull ConstraintLayout serverLayout, @NonNull ConstraintLayout statusLayout,
      @NonNull MaterialTextView textConnection, @NonNull TickerView textConnectionTime,
      @NonNull TextView textResult, @NonNull MaterialTextView textServerLocationName,
      @NonNull TextView textTitle, @NonNull TextView textView, @NonNull TextView textView2,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnRate = btnRate;
    this.btnStartLuckyWheel = btnStartLuckyWheel;
    this.connectedAnim = connectedAnim;
    this.constraintLayout = constraintLayout;
    this.constraintLayout2 = constraintLayout2;
    this.coordinatorLayout = coordinatorLayout;
    this.imageServerFlag = imageServerFlag;
    this.luckyWheel = luckyWheel;
    this.luckyWheelUi = luckyWheelUi;
    this.ratingBar = ratingBar;
    this.ratingUi = ratingUi;
    this.serverLayout = serverLayout;
    this.statusLayout = statusLayout;
    this.textConnection = textConnection;
    this.textConnectionTime = textConnectionTime;
    this.textResult = textResult;
    this.textServerLocationName = textServerLocationName;
    this.textTitle = textTitle;
    this.textView = textView;
    this.textView2 = textView2;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout params for the root, so the
   * root's layout attributes from the XML are not applied and the caller must attach the returned
   * root itself.
   */
  @NonNull
  public static ActivityConnectionReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectionReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false so the returned view is the layout's own root, not
    // the parent that inflate() would return when attaching; bind() needs that root. The parent is
    // still passed so the root gets layout params suited to it.
    View root = inflater.inflate(R.layout.activity_connection_report, parent, false);
    // Attaching is done by hand afterwards, which requires a non-null parent whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectionReportBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    // Each lookup overwrites id before searching, so after a break id holds the first missing
    // view's id in this order; with both ratingBar and toolbar absent, the error names ratingBar.
    missingId: {
      id = R.id.appBarLayout;
      // The generic result of findChildViewById is fixed by the declared variable type, so a view
      // of another class under this id fails with ClassCastException rather than the missing-view
      // error.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_rate;
      MaterialButton btnRate = ViewBindings.findChildViewById(rootView, id);
      if (btnRate == null) {
        break missingId;
      }

      id = R.id.btn_start_lucky_wheel;
      MaterialButton btnStartLuckyWheel = ViewBindings.findChildViewById(rootView, id);
      if (btnStartLuckyWheel == null) {
        break missingId;
      }

      id = R.id.connectedAnim;
      LottieAnimationView connectedAnim = ViewBindings.findChildViewById(rootView, id);
      if (connectedAnim == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      // The root is the one view not looked up by id: it is cast directly, so it needs no null
      // check, and a root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout coordinatorLayout = (ConstraintLayout) rootView;

      id = R.id.image_server_flag;
      ShapeableImageView imageServerFlag = ViewBindings.findChildViewById(rootView, id);
      if (imageServerFlag == null) {
        break missingId;
      }

      id = R.id.lucky_wheel;
      LuckyWheelView luckyWheel = ViewBindings.findChildViewById(rootView, id);
      if (luckyWheel == null) {
        break missingId;
      }

      id = R.id.lucky_wheel_ui;
      ConstraintLayout luckyWheelUi = ViewBindings.findChildViewById(rootView, id);
      if (luckyWheelUi == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      AppCompatRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.rating_ui;
      ConstraintLayout ratingUi = ViewBindings.findChildViewById(rootView, id);
      if (ratingUi == null) {
        break missingId;
      }

      id = R.id.server_layout;
      ConstraintLayout serverLayout = ViewBindings.findChildViewById(rootView, id);
      if (serverLayout == null) {
        break missingId;
      }

      id = R.id.status_layout;
      ConstraintLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.text_connection;
      MaterialTextView textConnection = ViewBindings.findChildViewById(rootView, id);
      if (textConnection == null) {
        break missingId;
      }

      id = R.id.text_connection_time;
      TickerView textConnectionTime = ViewBindings.findChildViewById(rootView, id);
      if (textConnectionTime == null) {
        break missingId;
      }

      id = R.id.text_result;
      TextView textResult = ViewBindings.findChildViewById(rootView, id);
      if (textResult == null) {
        break missingId;
      }

      id = R.id.textServerLocationName;
      MaterialTextView textServerLocationName = ViewBindings.findChildViewById(rootView, id);
      if (textServerLocationName == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; the root is passed twice, as rootView and
      // as coordinatorLayout.
      return new ActivityConnectionReportBinding((ConstraintLayout) rootView, appBarLayout, btnRate,
          btnStartLuckyWheel, connectedAnim, constraintLayout, constraintLayout2,
          coordinatorLayout, imageServerFlag, luckyWheel, luckyWheelUi, ratingBar, ratingUi,
          serverLayout, statusLayout, textConnection, textConnectionTime, textResult,
          textServerLocationName, textTitle, textView, textView2, toolbar);
    }
    // Reached only through a break: getResourceName turns the stored id into package:type/entry
    // form, so a missing toolbar gives the message Missing required view with ID:
    // feb14.zaha.project:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so it propagates out of both inflate() overloads without a
    // throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
