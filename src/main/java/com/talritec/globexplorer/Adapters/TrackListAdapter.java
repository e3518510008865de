/*
 * Binds tracks to list rows showing name, point count and formatted length, with an optional
 * checkbox for selecting tracks. Toggling a checkbox updates the Track in memory at once, saves
 * its selected flag to the application database on a background thread, and redraws the list. The
 * row at indexOfSelected can be collapsed out of view, and the import-dialog mode reduces each row
 * to an indented name.
 */
package com.talritec.globexplorer.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.FormatHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackListAdapter extends BaseAdapter {
	
	private static final String LOG_TAG = TrackListAdapter.class.getSimpleName();

	public static final int CHOICE_MODE_NONE = 0;
	public static final int CHOICE_MODE_SINGLE = 1;
	public static final int CHOICE_MODE_MULTIPLE = 2;
	/**
	 * Shows checkboxes like the other modes, and also indents the row and hides the point count
	 * and length.
	 */
	public static final int CHOICE_MODE_IMPORT_DIALOG = 3;

	/**
	 * One worker thread shared by all instances, so database writes stay off the UI thread and run
	 * in the order the taps happened.
	 */
	private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor();
	private LayoutInflater inflater = null;
	private TrackList tracks;
	/**
	 * Position of a row to collapse; while it is -1, no row's layout params are touched.
	 */
	private int indexOfSelected = -1;
	private int choiceMode;

	public TrackListAdapter(TrackList trackList, int choiceMode) {
		this.tracks = trackList;
		this.choiceMode = choiceMode;
	}
	
	@Override
	public int getCount() {
		return tracks.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override 
	public View getView(final int position, View vi, ViewGroup parent) {

		final Track track = tracks.at(position);
		
		// Created lazily from the first parent's context and kept for later calls.
		if (inflater == null)
			inflater = LayoutInflater.from(parent.getContext());

		View view = vi;
		if (vi == null)
			view = inflater.inflate(R.layout.track_list_item, null);

		ViewGroup checkBoxLayout = (ViewGroup) view.findViewById(R.id.check_box_layout);
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);

		LinearLayout layout = (LinearLayout) view.findViewById(R.id.trackItemLayout); 
		TextView name = (TextView) view.findViewById(R.id.trackItemName);
		TextView points = (TextView) view.findViewById(R.id.trackItemPoints);
		TextView length = (TextView) view.findViewById(R.id.trackItemLength);


		if (choiceMode != CHOICE_MODE_NONE) {

			checkBox.setTag(track);
			checkBoxLayout.setVisibility(View.VISIBLE);
			// A recycled row still carries the previous row's listener, and setChecked would fire
			// it. The listener is removed first so binding alone does not select and save this
			// track.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(track.isSelected());

			checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

				// Clears all tracks first, so after the click only this one can remain selected.
				if (choiceMode == CHOICE_MODE_SINGLE) {

					tracks.deselectAll();
				}

				// Reads the track from the tag, which is rebound on every getView call, rather
				// than from the captured variable.
				Track checked = (Track) checkBox.getTag();
				checked.setSelected(checkBox.isChecked());

				DB_EXECUTOR.execute(() -> {

					// Stores the flag as the string "1" or "0" in the selected column; the result
					// is only logged.
					boolean result = GlobeXplorerApplication.getGlobeXplorerDatabase()
							.updateTrackColumn(checked, "selected", checked.isSelected() ? "1" : "0");
					DLog.d(LOG_TAG, "Track " + checked.getName() + " update = " + result);
				});
				
				notifyDataSetChanged();
			});

			// A tap anywhere in the checkbox area toggles the box, which runs the checked-change
			// listener above.
			checkBoxLayout.setOnClickListener(view1 -> checkBox.toggle());
		}
		else {

			checkBoxLayout.setVisibility(View.GONE);
		}
		
		name.setText(track.getName());
		points.setText(String.valueOf(track.totalSize()).concat(" pts"));
		length.setText(FormatHelper.getSingleton().getMetric(track.getLength()));
		
		if (track.getDisplay()) {
			if (track.isSelected())
				layout.setBackgroundResource(R.drawable.list_item_selected_selector);
			else if ((position % 2) == 0)
				layout.setBackgroundResource(R.drawable.list_item_selector);
			else
				layout.setBackgroundResource(R.drawable.list_item_highlight_selector);
		}
		else {
			if (track.isSelected())
				layout.setBackgroundResource(R.drawable.list_item_selected_selector_grey);
			else if ((position % 2) == 0)
				layout.setBackgroundResource(R.drawable.list_item_selector_grey);
			else
				layout.setBackgroundResource(R.drawable.list_item_highlight_selector_grey);
		}
		
		// The collapsed row is hidden and given a height of 1 pixel. The others are reset to
		// wrap-content in case this recycled view was the collapsed one before.
		if (indexOfSelected != -1) {
			if (position == indexOfSelected) {
				view.setVisibility(View.GONE);
				view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			else {
				view.setVisibility(View.VISIBLE);
				view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		if (choiceMode == CHOICE_MODE_IMPORT_DIALOG) {

			// Adds 80 pixels of left padding, since setPadding takes raw pixels.
			layout.setPadding(80, 0, 0, 0);
			points.setVisibility(View.GONE);
			length.setVisibility(View.GONE);
		}

		if (track.isFromOverTrack()) {

			view.findViewById(R.id.overTrackIcon).setVisibility(View.VISIBLE);
		}
		else {

			view.findViewById(R.id.overTrackIcon).setVisibility(View.GONE);
		}
		
		return view;
	}

	public void setIndexOfSelected(int index) {
		indexOfSelected = index;
	}
	
	public void unsetSelection() {
		indexOfSelected = -1;
	}
}
