/*
 * Wraps the help layout, a RelativeLayout root holding one WebView found under HELP_webView.
 * Either inflate overload ends in bind, which returns the binding when the web view exists and
 * otherwise throws a NullPointerException naming HELP_webView.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class HelpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView HELPWebView;

  private HelpBinding(@NonNull RelativeLayout rootView, @NonNull WebView HELPWebView) {
    this.rootView = rootView;
    this.HELPWebView = HELPWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached, so the returned view is the layout root; with attachToParent true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.HELP_webView;
      // A view found under this id that is not a WebView throws ClassCastException at this
      // assignment.
      WebView HELPWebView = ViewBindings.findChildViewById(rootView, id);
      if (HELPWebView == null) {
        break missingId;
      }

      // A root of another type than RelativeLayout fails this cast even though the web view was
      // found.
      return new HelpBinding((RelativeLayout) rootView, HELPWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
