/*
 * Stand-in for the vendored file chooser library (com.talritec.globexplorer.Libraries.FileChooser),
 * which the first commit lacks. Written from its callers (LibraryActivity, SettingsActivity,
 * RegisterProductActivity, PreferencesActivity) and the bindings of its layouts
 * (FileDialogMainBinding, FileDialogRowBinding).
 */
package com.talritec.globexplorer.Libraries.FileChooser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talritec.globexplorer.databinding.FileDialogMainBinding;
import com.talritec.globexplorer.databinding.FileDialogRowBinding;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Browses folders from START_PATH. With SELECT_MODE_FILE_TYPE 1 a tap on a file returns it
 * (RESULT_PATH, RESULT_NAME), or with SELECTION_MODE 1 ticks it and the select button returns the
 * ticked files (RESULT_PATHS). Otherwise the select button returns the folder shown. Entries pass
 * FORMAT_FILTER, else the suffixes of filter_extensions; in folder mode only folders are listed.
 * The caller's search_folder extra is handed back with the result.
 */
public class FileChooserDialog extends Activity {
    private static final int SELECT_FILES = 1;
    private static final int SELECT_FOLDERS = 2;

    private FileDialogMainBinding binding;
    private final List<File> entries = new ArrayList<>();
    private final Set<String> selectedPaths = new LinkedHashSet<>();
    private File currentDir;
    private File upEntry;
    private FileChooserFileFilter filter;
    private int selectMode;
    private boolean multiple;
    private Bitmap fileBitmap, folderBitmap, upBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FileDialogMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        selectMode = intent.getIntExtra("SELECT_MODE_FILE_TYPE", SELECT_FILES);
        multiple = intent.getIntExtra("SELECTION_MODE", 0) == 1;
        fileBitmap = intent.getParcelableExtra("FILE_DRAWABLE");
        folderBitmap = intent.getParcelableExtra("FOLDER_DRAWABLE");
        upBitmap = intent.getParcelableExtra("UP_DRAWABLE");
        filter = (FileChooserFileFilter) intent.getSerializableExtra("FORMAT_FILTER");
        ArrayList<String> extensions = intent.getStringArrayListExtra("filter_extensions");
        if (filter == null && extensions != null) {
            filter = new CombinedFileFilter(new FileChooserFileFilter[] {
                    new SuffixFileFilter(extensions.toArray(new String[0])), new FolderFileFilter()}, CombinedCheck.OR);
        }
        if (selectMode == SELECT_FOLDERS) filter = new FolderFileFilter();

        // Creating files is not offered.
        binding.fdButtonNew.setVisibility(View.GONE);
        binding.fdLinearLayoutCreate.setVisibility(View.GONE);
        binding.fdButtonSelect.setOnClickListener(v -> select());
        binding.fdButtonQuit.setOnClickListener(v -> finish());
        binding.fdButtonCancel.setOnClickListener(v -> finish());

        binding.list.setEmptyView(binding.empty);
        binding.list.setAdapter(new EntryAdapter());
        binding.list.setOnItemClickListener((parent, view, position, id) -> onEntryClick(entries.get(position)));

        String startPath = intent.getStringExtra("START_PATH");
        File start = new File(startPath != null ? startPath : "/");
        while (start.getParentFile() != null && !start.isDirectory()) start = start.getParentFile();
        browseTo(start);
    }

    private void browseTo(File dir) {
        currentDir = dir;
        binding.path.setText(dir.getAbsolutePath());
        entries.clear();
        upEntry = dir.getParentFile();
        if (upEntry != null) entries.add(upEntry);

        File[] children = dir.listFiles();
        List<File> listed = new ArrayList<>();
        if (children != null) {
            for (File child : children) {
                if (filter == null || filter.accept(child)) listed.add(child);
            }
        }
        // Folders first, then by name.
        listed.sort((a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                : a.getName().compareToIgnoreCase(b.getName()));
        entries.addAll(listed);
        ((BaseAdapter) binding.list.getAdapter()).notifyDataSetChanged();
    }

    private void onEntryClick(File entry) {
        if (entry == upEntry || entry.isDirectory()) {
            browseTo(entry);
        } else if (multiple) {
            if (!selectedPaths.remove(entry.getAbsolutePath())) selectedPaths.add(entry.getAbsolutePath());
            ((BaseAdapter) binding.list.getAdapter()).notifyDataSetChanged();
        } else {
            finishWith(entry);
        }
    }

    private void select() {
        if (selectMode == SELECT_FILES && multiple) {
            if (selectedPaths.isEmpty()) return;
            Intent data = resultIntent();
            data.putExtra("RESULT_PATHS", selectedPaths.toArray(new String[0]));
            setResult(RESULT_OK, data);
            finish();
        } else {
            finishWith(currentDir);
        }
    }

    private void finishWith(File file) {
        Intent data = resultIntent();
        data.putExtra("RESULT_PATH", file.getAbsolutePath());
        data.putExtra("RESULT_NAME", file.getName());
        setResult(RESULT_OK, data);
        finish();
    }

    private Intent resultIntent() {
        Intent data = new Intent();
        data.putExtra("search_folder", getIntent().getStringExtra("search_folder"));
        return data;
    }

    private class EntryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FileDialogRowBinding row = convertView != null ? FileDialogRowBinding.bind(convertView)
                    : FileDialogRowBinding.inflate(getLayoutInflater(), parent, false);
            File entry = entries.get(position);
            boolean up = entry == upEntry;
            row.fdrowtext.setText(up ? ".." : entry.getName());
            row.fdrowimage.setImageBitmap(up ? upBitmap : entry.isDirectory() ? folderBitmap : fileBitmap);
            row.info1.setText(up || entry.isDirectory() ? "" : Formatter.formatShortFileSize(FileChooserDialog.this, entry.length()));
            row.info2.setText(up ? "" : DateFormat.getDateTimeInstance().format(entry.lastModified()));
            row.selected.setImageResource(android.R.drawable.checkbox_on_background);
            row.selected.setVisibility(selectedPaths.contains(entry.getAbsolutePath()) && !up ? View.VISIBLE : View.INVISIBLE);
            return row.getRoot();
        }
    }
}
