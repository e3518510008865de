/*
 * Wraps the file-dialog layout: inflate builds the view tree from R.layout.file_dialog_main and
 * passes its root to bind, which looks up fifteen views by id and stores them in final fields,
 * together with the root, so callers reach each widget without their own lookups. bind either
 * returns a fully populated instance or throws NullPointerException naming the first id it could
 * not find, so a returned binding never holds a null view. Two of the ids, empty and list, come
 * from the platform's android.R.id set rather than the app's R.id. The root itself also fills
 * relativeLayout01.
 */
package com.talritec.globexplorer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talritec.globexplorer.R;

public final class FileDialogMainBinding implements ViewBinding {
  /**
   * The layout root, kept private and exposed through getRoot; bind stores the same object in
   * relativeLayout01.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Resolved from the platform id android.R.id.empty, so the layout must use that id rather than
   * an app-defined one.
   */
  @NonNull
  public final TextView empty;

  @NonNull
  public final Button fdButtonCancel;

  @NonNull
  public final Button fdButtonCreate;

  @NonNull
  public final Button fdButtonNew;

  @NonNull
  public final Button fdButtonQuit;

  @NonNull
  public final Button fdButtonSelect;

  @NonNull
  public final EditText fdEditTextFile;

  @NonNull
  public final LinearLayout fdLinearLayoutCreate;

  @NonNull
  public final LinearLayout fdLinearLayoutList;

  @NonNull
  public final LinearLayout fdLinearLayoutSelect;

  /**
   * Like empty, this is resolved from a platform id, android.R.id.list.
   */
  @NonNull
  public final ListView list;

  @NonNull
  public final TextView path;

  /**
   * Never looked up: bind casts the root itself into this field, so it always equals getRoot().
   */
  @NonNull
  public final RelativeLayout relativeLayout01;

  @NonNull
  public final TextView textViewFilename;

  @NonNull
  public final LinearLayout toolbox;

  @NonNull
  public final LinearLayout viewbox;

  /**
   * Private, so bind is the only way to build an instance, and bind calls it only after every
   * lookup has returned non-null.
   */
  private FileDialogMainBinding(@NonNull RelativeLayout rootView, @NonNull TextView empty,
      @NonNull Button fdButtonCancel, @NonNull Button fdButtonCreate, @NonNull Button fdButtonNew,
      @NonNull Button fdButtonQuit, @NonNull Button fdButtonSelect,
      @NonNull EditText fdEditTextFile, @NonNull LinearLayout fdLinearLayoutCreate,
      @NonNull LinearLayout fdLinearLayoutList, @NonNull LinearLayout fdLinearLayoutSelect,
      @NonNull ListView list, @NonNull TextView path, @NonNull RelativeLayout relativeLayout01,
      @NonNull TextView textViewFilename, @NonNull LinearLayout toolbox,
      @NonNull LinearLayout viewbox) {
    this.rootView = rootView;
    this.empty = empty;
    this.fdButtonCancel = fdButtonCancel;
    this.fdButtonCreate = fdButtonCreate;
    this.fdButtonNew = fdButtonNew;
    this.fdButtonQuit = fdButtonQuit;
    this.fdButtonSelect = fdButtonSelect;
    this.fdEditTextFile = fdEditTextFile;
    this.fdLinearLayoutCreate = fdLinearLayoutCreate;
    this.fdLinearLayoutList = fdLinearLayoutList;
    this.fdLinearLayoutSelect = fdLinearLayoutSelect;
    this.list = list;
    this.path = path;
    this.relativeLayout01 = relativeLayout01;
    this.textViewFilename = textViewFilename;
    this.toolbox = toolbox;
    this.viewbox = viewbox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and nothing is
   * attached.
   */
  @NonNull
  public static FileDialogMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates, optionally attaches, then binds; attachToParent true needs a non-null parent,
   * because addView is called on it directly.
   */
  @NonNull
  public static FileDialogMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root instead of parent, which bind
    // needs; parent is still passed so the root receives layout parameters that suit that
    // container.
    View root = inflater.inflate(R.layout.file_dialog_main, parent, false);
    if (attachToParent) {
      // Attaching here, after inflation, rather than through the inflater keeps root pointing at
      // the inflated view.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an existing view tree whose root must be a RelativeLayout; lookups run in a fixed order
   * and stop at the first missing id.
   */
  @NonNull
  public static FileDialogMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Only one missing view is reported per call: if both path and toolbox were absent, the
      // message would name path, which is looked up earlier.
      id = android.R.id.empty;
      // The result is assigned straight to the declared widget type, so a view that has the right
      // id but a different class fails with ClassCastException instead of taking the null branch.
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.fdButtonCancel;
      Button fdButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (fdButtonCancel == null) {
        break missingId;
      }

      id = R.id.fdButtonCreate;
      Button fdButtonCreate = ViewBindings.findChildViewById(rootView, id);
      if (fdButtonCreate == null) {
        break missingId;
      }

      id = R.id.fdButtonNew;
      Button fdButtonNew = ViewBindings.findChildViewById(rootView, id);
      if (fdButtonNew == null) {
        break missingId;
      }

      id = R.id.fdButtonQuit;
      Button fdButtonQuit = ViewBindings.findChildViewById(rootView, id);
      if (fdButtonQuit == null) {
        break missingId;
      }

      id = R.id.fdButtonSelect;
      Button fdButtonSelect = ViewBindings.findChildViewById(rootView, id);
      if (fdButtonSelect == null) {
        break missingId;
      }

      id = R.id.fdEditTextFile;
      EditText fdEditTextFile = ViewBindings.findChildViewById(rootView, id);
      if (fdEditTextFile == null) {
        break missingId;
      }

      id = R.id.fdLinearLayoutCreate;
      LinearLayout fdLinearLayoutCreate = ViewBindings.findChildViewById(rootView, id);
      if (fdLinearLayoutCreate == null) {
        break missingId;
      }

      id = R.id.fdLinearLayoutList;
      LinearLayout fdLinearLayoutList = ViewBindings.findChildViewById(rootView, id);
      if (fdLinearLayoutList == null) {
        break missingId;
      }

      id = R.id.fdLinearLayoutSelect;
      LinearLayout fdLinearLayoutSelect = ViewBindings.findChildViewById(rootView, id);
      if (fdLinearLayoutSelect == null) {
        break missingId;
      }

      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.path;
      TextView path = ViewBindings.findChildViewById(rootView, id);
      if (path == null) {
        break missingId;
      }

      // The root fills this slot itself, so a cast replaces a lookup; a root that is not a
      // RelativeLayout throws ClassCastException here rather than the missing-view error.
      RelativeLayout relativeLayout01 = (RelativeLayout) rootView;

      id = R.id.textViewFilename;
      TextView textViewFilename = ViewBindings.findChildViewById(rootView, id);
      if (textViewFilename == null) {
        break missingId;
      }

      id = R.id.toolbox;
      LinearLayout toolbox = ViewBindings.findChildViewById(rootView, id);
      if (toolbox == null) {
        break missingId;
      }

      id = R.id.viewbox;
      LinearLayout viewbox = ViewBindings.findChildViewById(rootView, id);
      if (viewbox == null) {
        break missingId;
      }

      return new FileDialogMainBinding((RelativeLayout) rootView, empty, fdButtonCancel,
          fdButtonCreate, fdButtonNew, fdButtonQuit, fdButtonSelect, fdEditTextFile,
          fdLinearLayoutCreate, fdLinearLayoutList, fdLinearLayoutSelect, list, path,
          relativeLayout01, textViewFilename, toolbox, viewbox);
    }
    // Reached only through a break, when id still holds the failed lookup. getResourceName turns
    // it into a readable name, such as com.talritec.globexplorer:id/path for a missing path view.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither bind nor inflate declares it, and the failure
    // surfaces at whichever caller binds a mismatched layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
