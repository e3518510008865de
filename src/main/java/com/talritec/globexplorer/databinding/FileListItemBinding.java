/*
 * Binds one file-list entry: inflate builds R.layout.file_list_item, and bind looks up four child
 * views by id (two icons, a name text and a check layout) before it builds an immutable instance.
 * The first absent id, in the order check_icon, file_icon, file_name_text_view,
 * imported_check_layout, stops binding with a NullPointerException that names it, so a returned
 * binding never holds a null view.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class FileListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field names are camel-case forms of the snake_case ids that bind looks up, such as check_icon
   * for this field and imported_check_layout for importedCheckLayout.
   */
  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final ImageView fileIcon;

  @NonNull
  public final TextView fileNameTextView;

  @NonNull
  public final LinearLayout importedCheckLayout;

  private FileListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView checkIcon,
      @NonNull ImageView fileIcon, @NonNull TextView fileNameTextView,
      @NonNull LinearLayout importedCheckLayout) {
    this.rootView = rootView;
    this.checkIcon = checkIcon;
    this.fileIcon = fileIcon;
    this.fileNameTextView = fileNameTextView;
    this.importedCheckLayout = importedCheckLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null because addView is called on it; the
   * inflater itself never attaches, so root stays the item's own view.
   */
  @NonNull
  public static FileListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.file_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the four ids and whose root is a RelativeLayout;
   * otherwise the cast at the end throws ClassCastException.
   */
  @NonNull
  public static FileListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.check_icon;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      id = R.id.file_icon;
      ImageView fileIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileIcon == null) {
        break missingId;
      }

      id = R.id.file_name_text_view;
      TextView fileNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (fileNameTextView == null) {
        break missingId;
      }

      id = R.id.imported_check_layout;
      LinearLayout importedCheckLayout = ViewBindings.findChildViewById(rootView, id);
      if (importedCheckLayout == null) {
        break missingId;
      }

      return new FileListItemBinding((RelativeLayout) rootView, checkIcon, fileIcon, fileNameTextView,
          importedCheckLayout);
    }
    // Reached only through a break, so id is the first lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
