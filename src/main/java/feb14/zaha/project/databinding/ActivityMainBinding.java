/*
 * Binds the main screen's layout (R.layout.activity_main) to typed, final fields, giving callers
 * direct references to its views. inflate() builds the tree unattached, optionally adds it to the
 * parent, and hands the root to bind(); bind() resolves each required child by id in a fixed order
 * and builds the binding only if every lookup returns a view. The first failed lookup aborts with
 * a NullPointerException carrying that view's resource name. The root has to be a DrawerLayout,
 * because bind() casts it for getRoot() and reuses the same object as the drawerLayout field
 * rather than finding it by id.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import arrow.spaces.views.GCB;
import arrow.spaces.views.GCV;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.sdsmdg.harjot.vectormaster.VectorMasterView;

import feb14.zaha.project.R;

/**
 * Created only by bind(), so a live instance means every looked-up view was present in the
 * inflated tree.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Typed as DrawerLayout so getRoot() needs no cast; it is the same object as drawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Field and type share the name GCV; Java resolves the simple name to the variable wherever both
   * could apply, so code in this class that needs the type's static members must use its qualified
   * name.
   */
  @NonNull
  public final GCV GCV;

  @NonNull
  public final FrameLayout adSheet;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final BottomSheetDragHandleView bottomSheetDragHandleView;

  @NonNull
  public final GCB btnConnect;

  @NonNull
  public final ConstraintLayout btnUpdate;

  @NonNull
  public final MaterialButton buttonConnect;

  @NonNull
  public final MaterialCardView cardAd;

  @NonNull
  public final MaterialCardView cardServerFlag;

  /**
   * Set from the root by cast, not by id lookup, so it is the same object getRoot() returns.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final VectorMasterView imageMap;

  @NonNull
  public final ImageView imageServerFlag;

  @NonNull
  public final ConstraintLayout layoutConnection;

  /**
   * Typed only as View, so callers get just the base View API for it, and any view class under
   * this id satisfies the lookup.
   */
  @NonNull
  public final View linStatusBar;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final CoordinatorLayout main;

  @NonNull
  public final MaterialCardView materialCardView2;

  @NonNull
  public final MaterialCardView materialCardView4;

  @NonNull
  public final MaterialCardView materialCardView5;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final TextView textConnection;

  @NonNull
  public final TextView textConnectionSheet;

  @NonNull
  public final TextView textConnectionTime;

  @NonNull
  public final TextView textServerLocationName;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final LottieAnimationView update;

  /**
   * Assignment only; bind() is the sole caller and has already checked each looked-up argument
   * against null.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull GCV GCV,
      @NonNull FrameLayout adSheet, @NonNull AppBarLayout appBarLayout,
      @NonNull BottomSheetDragHandleView bottomSheetDragHandleView, @NonNull GCB btnConnect,
      @NonNull ConstraintLayout btnUpdate, @NonNull MaterialButton buttonConnect,
      @NonNull MaterialCardView cardAd, @NonNull MaterialCardView cardServerFlag,
      @NonNull DrawerLayout drawerLayout, @NonNull VectorMasterView imageMap,
      @NonNull ImageView imageServerFlag, @NonNull ConstraintLayout layoutConnection,
      @NonNull View linStatusBar, @NonNull LinearLayout linearLayout,
      @NonNull CoordinatorLayout main, @NonNull MaterialCardView materialCardView2,
      @NonNull MaterialCardView materialCardView4, @NonNull MaterialCardView materialCardView5,
      @NonNull NavigationView navView, @NonNull LinearProgressIndicator progress,
      @NonNull TextView textConnection, @NonNull TextView textConnectionSheet,
      @NonNull TextView textConnectionTime, @NonNull TextView textServerLocationName,
      @NonNull MaterialToolbar toolbar, @NonNull LottieAnimationView update) {
    this.rootView = rootView;
    this.GCV = GCV;
    this.adSheet = adSheet;
    this.appBarLayout = appBarLayout;
    this.bottomSheetDragHandleView = bottomSheetDragHandleView;
    this.btnConnect = btnConnect;
    this.btnUpdate = btnUpdate;
    this.buttonConnect = buttonConnect;
    this.cardAd = cardAd;
    this.cardServerFlag = cardServerFlag;
    this.drawerLayout = drawerLayout;
    this.imageMap = imageMap;
    this.imageServerFlag = imageServerFlag;
    this.layoutConnection = layoutConnection;
    this.linStatusBar = linStatusBar;
    this.linearLayout = linearLayout;
    this.main = main;
    this.materialCardView2 = materialCardView2;
    this.materialCardView4 = materialCardView4;
    this.materialCardView5 = materialCardView5;
    this.navView = navView;
    this.progress = progress;
    this.textConnection = textConnection;
    this.textConnectionSheet = textConnectionSheet;
    this.textConnectionTime = textConnectionTime;
    this.textServerLocationName = textServerLocationName;
    this.toolbar = toolbar;
    this.update = update;
  }

  /**
   * Returns the DrawerLayout at the top of the inflated tree.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent: the root's layout attributes from the XML are not applied, and the
   * caller must attach the returned root itself.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false because attaching here would make inflate() return the parent
    // instead of the DrawerLayout root that bind() casts; passing parent still lets layout params
    // be generated for the root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Manual attach; the parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    // The labelled block turns every failed lookup into a jump past the return; id is reassigned
    // before each search so the throw below reports the first missing view, for example
    // R.id.adSheet when adSheet is absent even if toolbar is also missing.
    missingId: {
      id = R.id.GCV;
      // The declared variable type fixes the generic result of findChildViewById; a view of
      // another class under this id throws ClassCastException, not the missing-view error.
      GCV GCV = ViewBindings.findChildViewById(rootView, id);
      if (GCV == null) {
        break missingId;
      }

      id = R.id.adSheet;
      FrameLayout adSheet = ViewBindings.findChildViewById(rootView, id);
      if (adSheet == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bottomSheetDragHandleView;
      BottomSheetDragHandleView bottomSheetDragHandleView = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDragHandleView == null) {
        break missingId;
      }

      id = R.id.btnConnect;
      GCB btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btn_update;
      ConstraintLayout btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.button_connect;
      MaterialButton buttonConnect = ViewBindings.findChildViewById(rootView, id);
      if (buttonConnect == null) {
        break missingId;
      }

      id = R.id.card_ad;
      MaterialCardView cardAd = ViewBindings.findChildViewById(rootView, id);
      if (cardAd == null) {
        break missingId;
      }

      id = R.id.card_server_flag;
      MaterialCardView cardServerFlag = ViewBindings.findChildViewById(rootView, id);
      if (cardServerFlag == null) {
        break missingId;
      }

      // No lookup or null check: the root is reused by cast, and a root that is not a DrawerLayout
      // throws ClassCastException before any later lookup runs.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.image_map;
      VectorMasterView imageMap = ViewBindings.findChildViewById(rootView, id);
      if (imageMap == null) {
        break missingId;
      }

      id = R.id.imageServerFlag;
      ImageView imageServerFlag = ViewBindings.findChildViewById(rootView, id);
      if (imageServerFlag == null) {
        break missingId;
      }

      id = R.id.layoutConnection;
      ConstraintLayout layoutConnection = ViewBindings.findChildViewById(rootView, id);
      if (layoutConnection == null) {
        break missingId;
      }

      id = R.id.lin_status_bar;
      View linStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (linStatusBar == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // main is a descendant found by id, distinct from the DrawerLayout root.
      id = R.id.main;
      CoordinatorLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.materialCardView2;
      MaterialCardView materialCardView2 = ViewBindings.findChildViewById(rootView, id);
      if (materialCardView2 == null) {
        break missingId;
      }

      id = R.id.materialCardView4;
      MaterialCardView materialCardView4 = ViewBindings.findChildViewById(rootView, id);
      if (materialCardView4 == null) {
        break missingId;
      }

      id = R.id.materialCardView5;
      MaterialCardView materialCardView5 = ViewBindings.findChildViewById(rootView, id);
      if (materialCardView5 == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.text_connection;
      TextView textConnection = ViewBindings.findChildViewById(rootView, id);
      if (textConnection == null) {
        break missingId;
      }

      id = R.id.text_connection_sheet;
      TextView textConnectionSheet = ViewBindings.findChildViewById(rootView, id);
      if (textConnectionSheet == null) {
        break missingId;
      }

      id = R.id.textConnectionTime;
      TextView textConnectionTime = ViewBindings.findChildViewById(rootView, id);
      if (textConnectionTime == null) {
        break missingId;
      }

      id = R.id.textServerLocationName;
      TextView textServerLocationName = ViewBindings.findChildViewById(rootView, id);
      if (textServerLocationName == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.update;
      LottieAnimationView update = ViewBindings.findChildViewById(rootView, id);
      if (update == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the root appears twice in the argument list,
      // once as rootView and once as drawerLayout.
      return new ActivityMainBinding((DrawerLayout) rootView, GCV, adSheet, appBarLayout,
          bottomSheetDragHandleView, btnConnect, btnUpdate, buttonConnect, cardAd, cardServerFlag,
          drawerLayout, imageMap, imageServerFlag, layoutConnection, linStatusBar, linearLayout,
          main, materialCardView2, materialCardView4, materialCardView5, navView, progress,
          textConnection, textConnectionSheet, textConnectionTime, textServerLocationName, toolbar,
          update);
    }
    // Only reachable through a break; getResourceName gives the full name, such as
    // feb14.zaha.project:id/update, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so it propagates out of both inflate() overloads to their caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
