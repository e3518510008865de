/*
 * Lists search results, each either a place (type 1), shown with its department, its name and
 * place type, and its distance, or a "more results" row (type 2), shown with a search icon and a
 * prompt followed by the last input. The two icons and the prompt string are loaded on the first
 * onCreateViewHolder call and cached in fields, so later holders reuse the same Drawable
 * instances. All rows share one layout and one view type, so a bind must reset anything the other
 * row type changes. A click hands the row's SearchResult to the listener given to the constructor.
 */
package com.talritec.globexplorer.Adapters.RecyclerAdapters;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talritec.globexplorer.Models.Database.Toponyme.Place;
import com.talritec.globexplorer.Models.SearchResult;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

    /**
     * The caller's list is stored by reference, so later changes to it show after a notify call.
     */
    private final List<SearchResult> searchResults;
    private final OnSearchResultItemClickedListener listener;

    private Drawable iconPlace;
    private Drawable iconSearch;
    private String moreResultsForStr;


    public SearchResultAdapter(List<SearchResult> searchResults, OnSearchResultItemClickedListener listener) {
        this.searchResults = searchResults;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each resource is loaded only while its cached field is null, so the lookup happens once
        // per adapter.
        if(iconPlace == null) {
            iconPlace = AppCompatResources.getDrawable(parent.getContext(), R.drawable.ic_baseline_phone_android_24);
            if(iconPlace != null) {
                // mutate() gives this drawable its own state so the color filter does not spread
                // to other users of the same resource.
                iconPlace.mutate().setColorFilter(ContextCompat.getColor(parent.getContext(), R.color.colorIcon), PorterDuff.Mode.SRC_IN);
            }
        }
        if(iconSearch == null) {
            iconSearch = AppCompatResources.getDrawable(parent.getContext(), R.drawable.ic_baseline_search_24);
            if(iconSearch != null) {
                DrawableCompat.setTint(iconSearch, ContextCompat.getColor(parent.getContext(), R.color.colorIcon));
            }
        }

        if(moreResultsForStr == null){
            moreResultsForStr = parent.getContext().getString(R.string.more_results_for);
        }


        View ch = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_search_result, parent, false);
        final ViewHolder holder = new ViewHolder(ch);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SearchResult sr = searchResults.get(position);

        // type 1: a place result, type 2: a "more results" search command
        if(sr.getType() == 1) {
            Place place = sr.getPlace();
            // A type-1 result without a place returns before any view is touched.
            if(place == null) return;

            holder.iconImageView.setImageDrawable(iconPlace);

            // A missing department clears the title so text from a recycled row does not remain.
            if(place.getDepartment() != null) {
                holder.titleTextView.setText(place.getDepartment().displayString());
            } else {
                holder.titleTextView.setText("");
            }
            // Visibility is restored here because type-2 rows hide the body and holders are reused
            // across both types.
            holder.bodyTextView.setVisibility(View.VISIBLE);
            // A name "Pic" with type "peak" gives "Pic (peak)".
            holder.bodyTextView.setText(place.getName().concat(" (").concat(place.getType()).concat(")"));

            holder.distanceTextView.setText(FormatHelper.getSingleton().getMetric(place.getDistance()));

        } else if(sr.getType() == 2) {
            String lastSearch = sr.getSearchInput();

            holder.iconImageView.setImageDrawable(iconSearch);
            // The prompt is joined directly to the input with no separator, so any spacing must
            // come from the string resource.
            holder.titleTextView.setText(moreResultsForStr.concat(lastSearch));
            holder.bodyTextView.setVisibility(View.GONE);
            holder.distanceTextView.setText("");

        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        if(searchResults != null) return searchResults.size();

        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView iconImageView;
        final TextView titleTextView;
        final TextView bodyTextView;
        final TextView distanceTextView;

        /**
         * This constructor expects the layout to have the following elements:
         *
         * - ImageView @id/icon_image_view //the image related to the search result item
         * - TextView @id/title_text_view //the principal text of the item
         * - TextView @id/body_text_view //the secondary text to show
         * - TextView @id/distance_text_view //the distance to the result
         *
         * these elements references will be retrieved, see class fields
         *
         * @param itemView the main view holding the above described elements
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iconImageView = itemView.findViewById(R.id.icon_image_view);
            titleTextView = itemView.findViewById(R.id.title_text_view);
            bodyTextView = itemView.findViewById(R.id.body_text_view);
            distanceTextView = itemView.findViewById(R.id.distance_text_view);


            // The bounds check guards against a list that has shrunk since this row was bound.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    int pos = getAdapterPosition();
                    if(pos == RecyclerView.NO_POSITION) return;
                    if(searchResults != null && searchResults.size() > pos) {
                        listener.onSearchResultItemClicked(searchResults.get(pos));
                    }
                }
            });
        }
    }

    /**
     * Receives the SearchResult of the clicked row.
     */
    public interface OnSearchResultItemClickedListener {
        void onSearchResultItemClicked(SearchResult searchResult);
    }

}
