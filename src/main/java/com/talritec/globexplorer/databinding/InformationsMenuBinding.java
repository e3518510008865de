/*
 * Binds the views of the informations_menu layout to typed fields so callers can reach them
 * without looking each one up by id. Either inflate method builds the view tree from that layout
 * and hands its root to bind. bind looks up every required child by id, casts the root to a
 * LinearLayout and passes everything to the private constructor. bind can also be called on a tree
 * that was inflated elsewhere. If a child is absent, bind throws a NullPointerException naming the
 * first missing id, so any binding that exists has every field set. All fields are final, so one
 * binding stays tied to the single view tree it was built from.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

/**
 * Holds one reference for each view with an id in the layout, plus the root. Instances come only
 * from bind, because the constructor is private.
 */
public final class InformationsMenuBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. It is the same object that is stored in
   * informationMenuRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The INFOMENU_ fields hold LinearLayout or ImageView containers, while the informationMenu
   * fields hold TextViews. Each field has the type it is assigned to in bind, so a layout that
   * gives one of these ids a different widget type fails with a ClassCastException during bind.
   */
  @NonNull
  public final LinearLayout INFOMENUAltitude;

  @NonNull
  public final LinearLayout INFOMENUAscent;

  @NonNull
  public final LinearLayout INFOMENUAverageSpeed;

  @NonNull
  public final LinearLayout INFOMENUCounterOne;

  @NonNull
  public final ImageView INFOMENUCounterOneImage;

  @NonNull
  public final LinearLayout INFOMENUCounterTwo;

  @NonNull
  public final ImageView INFOMENUCounterTwoImage;

  @NonNull
  public final LinearLayout INFOMENUDescent;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView correctionStatus;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView infoBottomElement;

  @NonNull
  public final TextView infoOdometerToggle;

  @NonNull
  public final TextView informationMenuAltitude;

  @NonNull
  public final TextView informationMenuAscentM10;

  @NonNull
  public final TextView informationMenuAverageSpeed;

  @NonNull
  public final TextView informationMenuCounterOne;

  @NonNull
  public final TextView informationMenuCounterTwo;

  @NonNull
  public final TextView informationMenuDescentM10;

  @NonNull
  public final TextView informationMenuHdop;

  @NonNull
  public final TextView informationMenuLatitude;

  @NonNull
  public final TextView informationMenuLongitude;

  @NonNull
  public final TextView informationMenuNmeaAccuracy;

  /**
   * Not looked up by id: bind fills it with the root view itself, so this field and getRoot refer
   * to the same LinearLayout.
   */
  @NonNull
  public final LinearLayout informationMenuRoot;

  @NonNull
  public final TextView informationMenuSatellites;

  @NonNull
  public final TextView informationMenuSpeed;

  @NonNull
  public final TextView informationMenuSpeedNmea;

  @NonNull
  public final TextView informationMenuTrack;

  @NonNull
  public final TextView informationMenuZone;

  /**
   * Only stores the references. Every null check has already happened in bind before this runs,
   * which is what makes the NonNull marks on the parameters hold.
   */
  private InformationsMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout INFOMENUAltitude, @NonNull LinearLayout INFOMENUAscent,
      @NonNull LinearLayout INFOMENUAverageSpeed, @NonNull LinearLayout INFOMENUCounterOne,
      @NonNull ImageView INFOMENUCounterOneImage, @NonNull LinearLayout INFOMENUCounterTwo,
      @NonNull ImageView INFOMENUCounterTwoImage, @NonNull LinearLayout INFOMENUDescent,
      @NonNull ImageView closeBtn, @NonNull TextView correctionStatus,
      @NonNull ImageView imageView, @NonNull TextView infoBottomElement,
      @NonNull TextView infoOdometerToggle, @NonNull TextView informationMenuAltitude,
      @NonNull TextView informationMenuAscentM10, @NonNull TextView informationMenuAverageSpeed,
      @NonNull TextView informationMenuCounterOne, @NonNull TextView informationMenuCounterTwo,
      @NonNull TextView informationMenuDescentM10, @NonNull TextView informationMenuHdop,
      @NonNull TextView informationMenuLatitude, @NonNull TextView informationMenuLongitude,
      @NonNull TextView informationMenuNmeaAccuracy, @NonNull LinearLayout informationMenuRoot,
      @NonNull TextView informationMenuSatellites, @NonNull TextView informationMenuSpeed,
      @NonNull TextView informationMenuSpeedNmea, @NonNull TextView informationMenuTrack,
      @NonNull TextView informationMenuZone) {
    this.rootView = rootView;
    this.INFOMENUAltitude = INFOMENUAltitude;
    this.INFOMENUAscent = INFOMENUAscent;
    this.INFOMENUAverageSpeed = INFOMENUAverageSpeed;
    this.INFOMENUCounterOne = INFOMENUCounterOne;
    this.INFOMENUCounterOneImage = INFOMENUCounterOneImage;
    this.INFOMENUCounterTwo = INFOMENUCounterTwo;
    this.INFOMENUCounterTwoImage = INFOMENUCounterTwoImage;
    this.INFOMENUDescent = INFOMENUDescent;
    this.closeBtn = closeBtn;
    this.correctionStatus = correctionStatus;
    this.imageView = imageView;
    this.infoBottomElement = infoBottomElement;
    this.infoOdometerToggle = infoOdometerToggle;
    this.informationMenuAltitude = informationMenuAltitude;
    this.informationMenuAscentM10 = informationMenuAscentM10;
    this.informationMenuAverageSpeed = informationMenuAverageSpeed;
    this.informationMenuCounterOne = informationMenuCounterOne;
    this.informationMenuCounterTwo = informationMenuCounterTwo;
    this.informationMenuDescentM10 = informationMenuDescentM10;
    this.informationMenuHdop = informationMenuHdop;
    this.informationMenuLatitude = informationMenuLatitude;
    this.informationMenuLongitude = informationMenuLongitude;
    this.informationMenuNmeaAccuracy = informationMenuNmeaAccuracy;
    this.informationMenuRoot = informationMenuRoot;
    this.informationMenuSatellites = informationMenuSatellites;
    this.informationMenuSpeed = informationMenuSpeed;
    this.informationMenuSpeedNmea = informationMenuSpeedNmea;
    this.informationMenuTrack = informationMenuTrack;
    this.informationMenuZone = informationMenuZone;
  }

  /**
   * Returns the root given to bind, typed as LinearLayout rather than View because bind has
   * already cast it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the tree is attached nowhere and the root's layout params are not
   * resolved against any container.
   */
  @NonNull
  public static InformationsMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because it is dereferenced to add the
   * root. When it is false, parent may be null.
   */
  @NonNull
  public static InformationsMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root's layout params are built for that container, but never attaches
    // here. Attaching is done by hand below so that bind receives the inflated root itself; if the
    // inflater attached, it would return the parent instead.
    View root = inflater.inflate(R.layout.informations_menu, parent, false);
    if (attachToParent) {
      // addView puts the root after parent's existing children, keeping the layout params created
      // during inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the views in a fixed order and stops at the first absent one. For example, if both
   * close_btn and informationMenuZone are missing, the exception names only close_btn, because its
   * lookup comes first.
   */
  @NonNull
  public static InformationsMenuBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // The labeled block lets any failed lookup leave with break while id still holds the id that
    // failed. Control cannot fall off the end of the block normally, because its last statement
    // returns.
    missingId: {
      id = R.id.INFOMENU_altitude;
      // Each step assigns id before the lookup, so when a break happens id names exactly the view
      // that was not found.
      LinearLayout INFOMENUAltitude = ViewBindings.findChildViewById(rootView, id);
      if (INFOMENUAltitude == null) {
        break missingId;
      }

      id = R.id.INFOMENU_ascent;
      LinearLayout INFOMENUAscent = ViewBindings.findChildViewById(rootView, id);
      if (INFOMENUAscent == null) {
        break missingId;
      }

      id = R.id.INFOMENU_averageSpeed;
      LinearLayout INFOMENUAverageSpeed = ViewBindings.findChildViewById(rootView, id);
      if (INFOMENUAverageSpeed == null) {
        break missingId;
      }

      id = R.id.INFOMENU_counterOne;
      LinearLayout INFOMENUCounterOne = ViewBindings.findChildViewById(rootView, id);
      if (INFOMENUCounterOne == null) {
        break missingId;
      }

      id = R.id.INFOMENU_counterOneImage;
      ImageView INFOMENUCounterOneImage = ViewBindings.findChildViewById(rootView, id);
      if (INFOMENUCounterOneImage == null) {
        break missingId;
      }

      id = R.id.INFOMENU_counterTwo;
      LinearLayout INFOMENUCounterTwo = ViewBindings.findChildViewById(rootView, id);
      if (INFOMENUCounterTwo == null) {
        break missingId;
      }

      id = R.id.INFOMENU_counterTwoImage;
      ImageView INFOMENUCounterTwoImage = ViewBindings.findChildViewById(rootView, id);
      if (INFOMENUCounterTwoImage == null) {
        break missingId;
      }

      id = R.id.INFOMENU_descent;
      LinearLayout INFOMENUDescent = ViewBindings.findChildViewById(rootView, id);
      if (INFOMENUDescent == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.correctionStatus;
      TextView correctionStatus = ViewBindings.findChildViewById(rootView, id);
      if (correctionStatus == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.info_bottom_element;
      TextView infoBottomElement = ViewBindings.findChildViewById(rootView, id);
      if (infoBottomElement == null) {
        break missingId;
      }

      id = R.id.info_odometer_toggle;
      TextView infoOdometerToggle = ViewBindings.findChildViewById(rootView, id);
      if (infoOdometerToggle == null) {
        break missingId;
      }

      id = R.id.informationMenuAltitude;
      TextView informationMenuAltitude = ViewBindings.findChildViewById(rootView, id);
      if (informationMenuAltitude == null) {
        break missingId;
      }

      id = R.id.informationMenuAscentM10;
      TextView informationMenuAscentM10 = ViewBindings.findChildViewById(rootView, id);
      if (informationMenuAscentM10 == null) {
        break missingId;
      }

      id = R.id.informationMenuAverageSpeed;
      TextView informationMenuAverageSpeed = ViewBindings.findChildViewById(rootView, id);
      if (informationMenuAverageSpeed == null) {
        break missingId;
      }

      id = R.id.informationMenuCounterOne;
      TextView informationMenuCounterOne = ViewBindings.findChildViewById(rootView, id);
      if (informationMenuCounterOne == null) {
        break missingId;
      }

      id = R.id.informationMenuCounterTwo;
      TextView informationMenuCounterTwo = ViewBindings.findChildViewById(rootView, id);
      if (informationMenuCounterTwo == null) {
        break missingId;
      }

      id = R.id.informationMenuDescentM10;
      TextView informationMenuDescentM10 = ViewBindings.findChildViewById(rootView, id);
      if (informationMenuDescentM10 == null) {
        break missingId;
      }

      id = R.id.informationMenuHdop;
      TextView informationMenuHdop = ViewBindings.findChildViewById(rootView, id);
      if (informationMenuHdop == null) {
        break missingId;
      }

      id = R.id.informationMenuLatitude;
      TextView informationMenuLatitude = ViewBindings.findChildViewById(rootView, id);
      if (informationMenuLatitude == null) {
        break missingId;
      }

      id = R.id.informationMenuLongitude;
      TextView informationMenuLongitude = ViewBindings.findChildViewById(rootView, id);
      if (informationMenuLongitude == null) {
        break missingId;
      }

      id = R.id.informationMenuNmeaAccuracy;
      TextView informationMenuNmeaAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (informationMenuNmeaAccuracy == null) {
        break missingId;
      }

      // The root is cast here, after the NmeaAccuracy lookup. A root that is not a LinearLayout
      // therefore raises ClassCastException only if every earlier view was found; if an earlier
      // view is missing, the NullPointerException is reported instead.
      LinearLayout informationMenuRoot = (LinearLayout) rootView;

      id = R.id.informationMenuSatellites;
      TextView informationMenuSatellites = ViewBindings.findChildViewById(rootView, id);
      if (informationMenuSatellites == null) {
        break missingId;
      }

      id = R.id.informationMenuSpeed;
      TextView informationMenuSpeed = ViewBindings.findChildViewById(rootView, id);
      if (informationMenuSpeed == null) {
        break missingId;
      }

      id = R.id.informationMenuSpeedNmea;
      TextView informationMenuSpeedNmea = ViewBindings.findChildViewById(rootView, id);
      if (informationMenuSpeedNmea == null) {
        break missingId;
      }

      id = R.id.informationMenuTrack;
      TextView informationMenuTrack = ViewBindings.findChildViewById(rootView, id);
      if (informationMenuTrack == null) {
        break missingId;
      }

      // Last lookup; if it succeeds, all required children are known to be non-null.
      id = R.id.informationMenuZone;
      TextView informationMenuZone = ViewBindings.findChildViewById(rootView, id);
      if (informationMenuZone == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again for the rootView
      // parameter, giving the same object as informationMenuRoot.
      return new InformationsMenuBinding((LinearLayout) rootView, INFOMENUAltitude, INFOMENUAscent,
          INFOMENUAverageSpeed, INFOMENUCounterOne, INFOMENUCounterOneImage, INFOMENUCounterTwo,
          INFOMENUCounterTwoImage, INFOMENUDescent, closeBtn, correctionStatus, imageView,
          infoBottomElement, infoOdometerToggle, informationMenuAltitude, informationMenuAscentM10,
          informationMenuAverageSpeed, informationMenuCounterOne, informationMenuCounterTwo,
          informationMenuDescentM10, informationMenuHdop, informationMenuLatitude,
          informationMenuLongitude, informationMenuNmeaAccuracy, informationMenuRoot,
          informationMenuSatellites, informationMenuSpeed, informationMenuSpeedNmea,
          informationMenuTrack, informationMenuZone);
    }
    // Turns the numeric id into its full resource name for the message. This line is reached only
    // through a break, so id is the id of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
