/*
 * Gives typed access to the support_contact_activity layout: a form with name, email, phone,
 * seller and message fields, a character counter and maximum, a header, and a toolbar with send
 * and cancel buttons. inflate builds the view tree and passes it to bind. bind finds all fourteen
 * children by id in a fixed order, then either builds the holder or throws, naming the first id it
 * could not find. The fields are final, so a holder always refers to the views it was bound with.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class SupportContactActivityBinding implements ViewBinding {
  /**
   * The form's outermost view; it can be read only through getRoot, which returns it as a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView currentCharCountTextView;

  @NonNull
  public final EditText emailEditText;

  @NonNull
  public final EditText firstNameEditText;

  @NonNull
  public final TextView header;

  @NonNull
  public final EditText lastNameEditText;

  /**
   * leftSpace is required like every other view, so a layout without this Space fails bind.
   */
  @NonNull
  public final Space leftSpace;

  @NonNull
  public final TextView maxCharsTextView;

  @NonNull
  public final EditText messageEditText;

  @NonNull
  public final EditText phoneNumberEditText;

  @NonNull
  public final EditText sellerEditText;

  @NonNull
  public final TextView sellerTitleTextView;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final Button toolbarCancelBtn;

  @NonNull
  public final Button toolbarSendBtn;

  /**
   * Private, so instances come only from bind, after all fourteen lookups have returned non-null
   * views.
   */
  private SupportContactActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView currentCharCountTextView, @NonNull EditText emailEditText,
      @NonNull EditText firstNameEditText, @NonNull TextView header,
      @NonNull EditText lastNameEditText, @NonNull Space leftSpace,
      @NonNull TextView maxCharsTextView, @NonNull EditText messageEditText,
      @NonNull EditText phoneNumberEditText, @NonNull EditText sellerEditText,
      @NonNull TextView sellerTitleTextView, @NonNull RelativeLayout toolbar,
      @NonNull Button toolbarCancelBtn, @NonNull Button toolbarSendBtn) {
    this.rootView = rootView;
    this.currentCharCountTextView = currentCharCountTextView;
    this.emailEditText = emailEditText;
    this.firstNameEditText = firstNameEditText;
    this.header = header;
    this.lastNameEditText = lastNameEditText;
    this.leftSpace = leftSpace;
    this.maxCharsTextView = maxCharsTextView;
    this.messageEditText = messageEditText;
    this.phoneNumberEditText = phoneNumberEditText;
    this.sellerEditText = sellerEditText;
    this.sellerTitleTextView = sellerTitleTextView;
    this.toolbar = toolbar;
    this.toolbarCancelBtn = toolbarCancelBtn;
    this.toolbarSendBtn = toolbarSendBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SupportContactActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SupportContactActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching stays
    // false and is done by hand below, so root is the form's own root.
    View root = inflater.inflate(R.layout.support_contact_activity, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow the order below, and only the first miss is reported. For example, if
   * toolbar_send_btn, the last lookup, is missing, the thirteen views before it are found and then
   * dropped, and the exception names toolbar_send_btn.
   */
  @NonNull
  public static SupportContactActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // A break from any null check jumps past the return straight to the throw after this block.
    missingId: {
      id = R.id.current_char_count_text_view;
      TextView currentCharCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (currentCharCountTextView == null) {
        break missingId;
      }

      id = R.id.email_edit_text;
      EditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.first_name_edit_text;
      EditText firstNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (firstNameEditText == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.last_name_edit_text;
      EditText lastNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (lastNameEditText == null) {
        break missingId;
      }

      id = R.id.left_space;
      Space leftSpace = ViewBindings.findChildViewById(rootView, id);
      if (leftSpace == null) {
        break missingId;
      }

      id = R.id.max_chars_text_view;
      TextView maxCharsTextView = ViewBindings.findChildViewById(rootView, id);
      if (maxCharsTextView == null) {
        break missingId;
      }

      id = R.id.message_edit_text;
      EditText messageEditText = ViewBindings.findChildViewById(rootView, id);
      if (messageEditText == null) {
        break missingId;
      }

      id = R.id.phone_number_edit_text;
      EditText phoneNumberEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberEditText == null) {
        break missingId;
      }

      id = R.id.seller_edit_text;
      EditText sellerEditText = ViewBindings.findChildViewById(rootView, id);
      if (sellerEditText == null) {
        break missingId;
      }

      id = R.id.seller_title_text_view;
      TextView sellerTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (sellerTitleTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_cancel_btn;
      Button toolbarCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCancelBtn == null) {
        break missingId;
      }

      id = R.id.toolbar_send_btn;
      Button toolbarSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSendBtn == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a RelativeLayout; any other root fails here with
      // ClassCastException.
      return new SupportContactActivityBinding((RelativeLayout) rootView, currentCharCountTextView,
          emailEditText, firstNameEditText, header, lastNameEditText, leftSpace, maxCharsTextView,
          messageEditText, phoneNumberEditText, sellerEditText, sellerTitleTextView, toolbar,
          toolbarCancelBtn, toolbarSendBtn);
    }
    // id was set just before the lookup that failed, so the resource name given here is the one
    // for the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
