/*
 * Backs a search suggestion list with place rows from the toponym database.
 * runQueryOnBackgroundThread returns a cursor of at most 20 places matching the typed text, and
 * bindView fills each row from that cursor. Each row also shows its department's name, which is
 * looked up on one background thread and cached in a synchronized map so later rows with the same
 * number bind at once. Tapping a row passes its _id to the listener given to the constructor.
 */
package com.talritec.globexplorer.Adapters;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.talritec.globexplorer.Databases.ToponymeDatabase;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchSuggestionCursorAdapter extends CursorAdapter {

    private static final String LOG_TAG = "SearchSuggestionCursorAdapter";
    private static final int PLACE_SEARCH_LIMIT = 20;
    /**
     * One thread per adapter, so department lookups run one after another in submission order.
     */
    private final ExecutorService backgroundService = Executors.newSingleThreadExecutor();

    private final SearchSuggestionItemClickListener listener;
    private final ToponymeDatabase db;
    /**
     * Cache from department number to name, written by the lookup thread and read on the UI
     * thread, hence synchronized; entries are never removed.
     */
    private final Map<Integer, String> departmentMap;

    public interface SearchSuggestionItemClickListener {
        void onPlaceCursorItemClicked(int placeId);
    }

    public SearchSuggestionCursorAdapter(Context context, SearchSuggestionItemClickListener listener, Cursor c, int flags) {
        super(context, c, flags);
        this.listener = listener;
        this.db = GlobeXplorerApplication.getToponymeDatabase();
        this.departmentMap = Collections.synchronizedMap(new HashMap<>());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.place_cursor_adapter_layout, parent, false);
    }

    @Override
    public void bindView(final View view, Context context, Cursor cursor) {

        if (cursor == null) {
            return;
        }

        // Columns are read by name, and the read throws IllegalArgumentException if the cursor
        // lacks _id, type, name or department_number.
        final int itemId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        final String placeType = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        final String placeName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        final int departmentNumber = cursor.getInt(cursor.getColumnIndexOrThrow("department_number"));

        view.setOnClickListener(v -> listener.onPlaceCursorItemClicked(itemId));
        // A fresh token marks this particular bind. A recycled view receives a new token, which
        // lets the delayed result below detect that the row now shows another place.
        final Object bindToken = new Object();
        view.setTag(bindToken);

        // On a cache miss the row's text views keep their previous content until the lookup posts
        // back. Two rows with the same uncached number each queue a lookup, and the second one
        // stores the same name again.
        if (departmentMap.containsKey(departmentNumber)) {
            bindPlace(view, departmentNumber, departmentMap.get(departmentNumber), placeName, placeType);
        } else {
            backgroundService.execute(() -> {
                // Runs on the background thread. The name is cached before posting, so rows bound
                // after this point hit the cache even if this row's view has been reused.
                final String departmentName = db.getDepartment(departmentNumber).getName();
                departmentMap.put(departmentNumber, departmentName);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Identity check against the token: if the view was rebound while the
                        // lookup ran, its tag is a newer token and this result is dropped, so the
                        // row never shows another place's department.
                        if (view.getTag() != bindToken) {
                            return;
                        }
                        bindPlace(view, departmentNumber, departmentName, placeName, placeType);
                    }
                });
            });
        }
    }

    private void bindPlace(View view, int departmentNumber, String departmentName, String placeName, String placeType) {
        // The number and type are shown in parentheses; department 75 becomes "(75)".
        String formattedDepartmentNumber = "(" + departmentNumber + ")";
        String formattedPlaceType = "(" + placeType + ")";

        TextView departmentNameTextView = view.findViewById(R.id.place_cursor_department_name_text_view);
        TextView departmentNumberTextView = view.findViewById(R.id.place_cursor_department_number_text_view);
        TextView placeNameTextView = view.findViewById(R.id.place_cursor_place_name_text_view);
        TextView placeTypeTextView = view.findViewById(R.id.place_cursor_place_type_text_view);

        departmentNameTextView.setText(departmentName);
        departmentNumberTextView.setText(formattedDepartmentNumber);
        placeNameTextView.setText(placeName);
        placeTypeTextView.setText(formattedPlaceType);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Null or empty text gives a null cursor, which CursorAdapter treats as zero rows, so no
        // suggestions appear until something is typed.
        if (constraint != null && !constraint.toString().isEmpty())
            return db.getFilteredPlaceCursor(constraint.toString(), PLACE_SEARCH_LIMIT);
        return null;
    }

    @Override
    protected void onContentChanged() {
        super.onContentChanged();
    }
}
