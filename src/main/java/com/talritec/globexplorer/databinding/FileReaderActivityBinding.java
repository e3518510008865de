/*
 * Binds the file-reader screen: inflate builds R.layout.file_reader_activity, and bind collects
 * six views by id: two linear layouts, a FrameLayout container, a header text, an import-all
 * button and a scroll view. Binding succeeds only when every id is present and the root is a
 * RelativeLayout; otherwise the first absent id is reported through a NullPointerException. The
 * fields are final, so a binding keeps pointing at the views of the tree it was bound to.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class FileReaderActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final LinearLayout filesLayout;

  /**
   * Found by lookup, so unlike the field of the same name in FragmentContainerLayoutBinding, it is
   * a child of the root rather than the root itself.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final TextView header;

  @NonNull
  public final Button importAllButton;

  /**
   * Looked up by the camel-case id scrollView, unlike the snake_case ids of the other five
   * lookups.
   */
  @NonNull
  public final ScrollView scrollView;

  private FileReaderActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull LinearLayout filesLayout,
      @NonNull FrameLayout fragmentContainer, @NonNull TextView header,
      @NonNull Button importAllButton, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.filesLayout = filesLayout;
    this.fragmentContainer = fragmentContainer;
    this.header = header;
    this.importAllButton = importAllButton;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileReaderActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater keeps root as this layout's own root; when attachToParent is
   * true, parent must be non-null for the addView call.
   */
  @NonNull
  public static FileReaderActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.file_reader_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run button_layout, files_layout, fragment_container, header, import_all_button,
   * scrollView, and the first one missing ends binding.
   */
  @NonNull
  public static FileReaderActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.files_layout;
      LinearLayout filesLayout = ViewBindings.findChildViewById(rootView, id);
      if (filesLayout == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.import_all_button;
      Button importAllButton = ViewBindings.findChildViewById(rootView, id);
      if (importAllButton == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast still needs a RelativeLayout root.
      return new FileReaderActivityBinding((RelativeLayout) rootView, buttonLayout, filesLayout,
          fragmentContainer, header, importAllButton, scrollView);
    }
    // getResourceName turns the failed id into its package-qualified name, for example
    // com.talritec.globexplorer:id/header if header was the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
