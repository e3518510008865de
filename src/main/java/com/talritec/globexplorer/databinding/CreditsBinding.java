/*
 * Binds the credits layout, whose RelativeLayout root holds a RelativeLayout toolbar, a TextView,
 * three Buttons and a WebView, giving callers a typed field for each. inflate inflates
 * R.layout.credits and passes the root to bind. bind looks up the six IDs in order and either
 * builds the binding or throws a NullPointerException naming the first ID it could not find.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class CreditsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field names keep the upper-case CREDITS prefix of their IDs, with the underscore dropped and
   * the next letter capitalised; for example, CREDITS_webView becomes CREDITSWebView.
   */
  @NonNull
  public final TextView CREDITSAbout;

  @NonNull
  public final Button CREDITSBack;

  @NonNull
  public final Button CREDITSForward;

  @NonNull
  public final Button CREDITSHome;

  @NonNull
  public final RelativeLayout CREDITSToolbar;

  /**
   * Holds the WebView reference only; nothing in this class loads content into it or connects the
   * back, forward and home buttons to it.
   */
  @NonNull
  public final WebView CREDITSWebView;

  private CreditsBinding(@NonNull RelativeLayout rootView, @NonNull TextView CREDITSAbout,
      @NonNull Button CREDITSBack, @NonNull Button CREDITSForward, @NonNull Button CREDITSHome,
      @NonNull RelativeLayout CREDITSToolbar, @NonNull WebView CREDITSWebView) {
    this.rootView = rootView;
    this.CREDITSAbout = CREDITSAbout;
    this.CREDITSBack = CREDITSBack;
    this.CREDITSForward = CREDITSForward;
    this.CREDITSHome = CREDITSHome;
    this.CREDITSToolbar = CREDITSToolbar;
    this.CREDITSWebView = CREDITSWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root itself is returned; attaching, when requested, is
    // done by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.credits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id set to that lookup's ID, which skips the
    // return below.
    missingId: {
      id = R.id.CREDITS_about;
      TextView CREDITSAbout = ViewBindings.findChildViewById(rootView, id);
      if (CREDITSAbout == null) {
        break missingId;
      }

      id = R.id.CREDITS_back;
      Button CREDITSBack = ViewBindings.findChildViewById(rootView, id);
      if (CREDITSBack == null) {
        break missingId;
      }

      id = R.id.CREDITS_forward;
      Button CREDITSForward = ViewBindings.findChildViewById(rootView, id);
      if (CREDITSForward == null) {
        break missingId;
      }

      id = R.id.CREDITS_home;
      Button CREDITSHome = ViewBindings.findChildViewById(rootView, id);
      if (CREDITSHome == null) {
        break missingId;
      }

      id = R.id.CREDITS_toolbar;
      RelativeLayout CREDITSToolbar = ViewBindings.findChildViewById(rootView, id);
      if (CREDITSToolbar == null) {
        break missingId;
      }

      id = R.id.CREDITS_webView;
      WebView CREDITSWebView = ViewBindings.findChildViewById(rootView, id);
      if (CREDITSWebView == null) {
        break missingId;
      }

      // Built only when all six views were found; a root that is not a RelativeLayout fails here
      // with ClassCastException.
      return new CreditsBinding((RelativeLayout) rootView, CREDITSAbout, CREDITSBack,
          CREDITSForward, CREDITSHome, CREDITSToolbar, CREDITSWebView);
    }
    // Converts the remembered ID into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
