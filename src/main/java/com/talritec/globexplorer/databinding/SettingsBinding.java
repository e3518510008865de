/*
 * Holds typed references to the controls of the settings layout, whose root is a RelativeLayout.
 * The inflate overloads build the tree and give its root to bind. bind finds thirteen required
 * children by ID in a fixed order and passes them, with the root, to the private constructor. No
 * field refers to the root itself, so the root is reachable only through getRoot. A missing child
 * makes bind throw a NullPointerException naming the first absent ID, and a root that is not a
 * RelativeLayout fails the cast only once all lookups pass.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Views.DrawableAlignedToggleButton;

public final class SettingsBinding implements ViewBinding {
  /**
   * The only reference to the root, exposed through getRoot with its RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DrawableAlignedToggleButton SETTINGS2DTab;

  @NonNull
  public final DrawableAlignedToggleButton SETTINGS3DTab;

  @NonNull
  public final DrawableAlignedToggleButton SETTINGSGeneralTab;

  /**
   * Bound independently of the three tab buttons; this class does not link them, so any grouping
   * between them comes from the layout.
   */
  @NonNull
  public final RadioGroup SETTINGSTabs;

  @NonNull
  public final RelativeLayout SETTINGSToolbar;

  @NonNull
  public final Button settingsChangelog;

  @NonNull
  public final Button settingsHelp;

  @NonNull
  public final RelativeLayout settingsMoreMenu;

  /**
   * settingsMoreMenu and this toggle are separate fields, and nothing here shows or hides the menu
   * from the toggle; that behaviour is up to callers.
   */
  @NonNull
  public final ToggleButton settingsMoreMenuToggleBtn;

  @NonNull
  public final Button settingsToolbarAboutBtn;

  @NonNull
  public final Button settingsToolbarContactSupportBtn;

  @NonNull
  public final Button settingsTutorial;

  @NonNull
  public final Button settingsVideoLinkButton;

  /**
   * The parameter order must match the call in bind. Six parameters are Button and two are
   * RelativeLayout, so swapping any two of a kind still compiles but wires the wrong view.
   */
  private SettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull DrawableAlignedToggleButton SETTINGS2DTab,
      @NonNull DrawableAlignedToggleButton SETTINGS3DTab,
      @NonNull DrawableAlignedToggleButton SETTINGSGeneralTab, @NonNull RadioGroup SETTINGSTabs,
      @NonNull RelativeLayout SETTINGSToolbar, @NonNull Button settingsChangelog,
      @NonNull Button settingsHelp, @NonNull RelativeLayout settingsMoreMenu,
      @NonNull ToggleButton settingsMoreMenuToggleBtn, @NonNull Button settingsToolbarAboutBtn,
      @NonNull Button settingsToolbarContactSupportBtn, @NonNull Button settingsTutorial,
      @NonNull Button settingsVideoLinkButton) {
    this.rootView = rootView;
    this.SETTINGS2DTab = SETTINGS2DTab;
    this.SETTINGS3DTab = SETTINGS3DTab;
    this.SETTINGSGeneralTab = SETTINGSGeneralTab;
    this.SETTINGSTabs = SETTINGSTabs;
    this.SETTINGSToolbar = SETTINGSToolbar;
    this.settingsChangelog = settingsChangelog;
    this.settingsHelp = settingsHelp;
    this.settingsMoreMenu = settingsMoreMenu;
    this.settingsMoreMenuToggleBtn = settingsMoreMenuToggleBtn;
    this.settingsToolbarAboutBtn = settingsToolbarAboutBtn;
    this.settingsToolbarContactSupportBtn = settingsToolbarContactSupportBtn;
    this.settingsTutorial = settingsTutorial;
    this.settingsVideoLinkButton = settingsVideoLinkButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attachment; the caller adds getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters for the root; attaching is done separately, so
    // both paths share the bind call below.
    View root = inflater.inflate(R.layout.settings, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here, because addView is called on parent
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks out of this block with id still holding the ID that failed, which the
    // code after the block reports.
    missingId: {
      // Lookups run in the listed order, so if both SETTINGS_2DTab and settings_help are absent,
      // the message names SETTINGS_2DTab.
      id = R.id.SETTINGS_2DTab;
      // findChildViewById searches only the root's descendants and casts to the declared type, so
      // a view of another class under this ID throws ClassCastException here.
      DrawableAlignedToggleButton SETTINGS2DTab = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGS2DTab == null) {
        break missingId;
      }

      id = R.id.SETTINGS_3DTab;
      DrawableAlignedToggleButton SETTINGS3DTab = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGS3DTab == null) {
        break missingId;
      }

      id = R.id.SETTINGS_generalTab;
      DrawableAlignedToggleButton SETTINGSGeneralTab = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSGeneralTab == null) {
        break missingId;
      }

      id = R.id.SETTINGS_tabs;
      RadioGroup SETTINGSTabs = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSTabs == null) {
        break missingId;
      }

      id = R.id.SETTINGS_toolbar;
      RelativeLayout SETTINGSToolbar = ViewBindings.findChildViewById(rootView, id);
      if (SETTINGSToolbar == null) {
        break missingId;
      }

      id = R.id.settings_changelog;
      Button settingsChangelog = ViewBindings.findChildViewById(rootView, id);
      if (settingsChangelog == null) {
        break missingId;
      }

      id = R.id.settings_help;
      Button settingsHelp = ViewBindings.findChildViewById(rootView, id);
      if (settingsHelp == null) {
        break missingId;
      }

      id = R.id.settings_more_menu;
      RelativeLayout settingsMoreMenu = ViewBindings.findChildViewById(rootView, id);
      if (settingsMoreMenu == null) {
        break missingId;
      }

      id = R.id.settings_more_menu_toggle_btn;
      ToggleButton settingsMoreMenuToggleBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingsMoreMenuToggleBtn == null) {
        break missingId;
      }

      id = R.id.settings_toolbar_about_btn;
      Button settingsToolbarAboutBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingsToolbarAboutBtn == null) {
        break missingId;
      }

      id = R.id.settings_toolbar_contact_support_btn;
      Button settingsToolbarContactSupportBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingsToolbarContactSupportBtn == null) {
        break missingId;
      }

      id = R.id.settings_tutorial;
      Button settingsTutorial = ViewBindings.findChildViewById(rootView, id);
      if (settingsTutorial == null) {
        break missingId;
      }

      id = R.id.settings_video_link_button;
      Button settingsVideoLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsVideoLinkButton == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all thirteen lookups succeed, so a wrong root type
      // is reported after the ID checks rather than before.
      return new SettingsBinding((RelativeLayout) rootView, SETTINGS2DTab, SETTINGS3DTab,
          SETTINGSGeneralTab, SETTINGSTabs, SETTINGSToolbar, settingsChangelog, settingsHelp,
          settingsMoreMenu, settingsMoreMenuToggleBtn, settingsToolbarAboutBtn,
          settingsToolbarContactSupportBtn, settingsTutorial, settingsVideoLinkButton);
    }
    // The numeric ID is resolved through the root's Resources into package:id/entry form, for
    // example text ending in id/settings_tutorial when that button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
