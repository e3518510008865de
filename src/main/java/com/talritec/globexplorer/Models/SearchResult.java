/*
 * Represents one entry of a search list: either a found Place or a placeholder holding the typed
 * query, both tagged with the point the search was made around. replacePlaces swaps the place
 * entries for a new set and then sorts. The sort puts places first, suggestions next and
 * placeholders last.
 */
package com.talritec.globexplorer.Models;

import com.talritec.globexplorer.Models.Database.Toponyme.Place;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SearchResult {
	private GeoPoint searchPoint;
	private int type;
	private String searchInput;
	private Place place;
	
	public static final int TYPE_UNDEFINED = -1;
	public static final int TYPE_SUGGEST_RESULT = 0;
	public static final int TYPE_PLACE = 1;
	public static final int TYPE_SEARCH_MORE_PLACEHOLDER = 2;
	
	
	/**
	 * place stays null for a placeholder, so callers check getType before using getPlace.
	 */
	public SearchResult(String searchInput, GeoPoint searchPoint) {
		this.searchInput = searchInput;
		this.searchPoint = searchPoint;
    	type = TYPE_SEARCH_MORE_PLACEHOLDER;
	}
	
    public SearchResult(Place place, GeoPoint searchPoint) {
    	this.place = place;
    	this.searchPoint = searchPoint;
    	type = TYPE_PLACE;
    }

    public int getType() {
    	return type;
    }
    
    public String getSearchInput() {
    	return searchInput;
    }
    
    public GeoPoint getSearchPoint() {
    	return searchPoint;
    }
    
    public Place getPlace() {
    	return place;
    }
    
    /**
     * Removes through the iterator so the list can shrink while it is walked, and every non-place
     * entry is kept. Example: [placeholder, place A] with places [B, C] ends as [B, C,
     * placeholder].
     */
    public static void replacePlaces(List<SearchResult> searchResults, List<Place> places, GeoPoint searchPoint) {
    	Iterator<SearchResult> ir = searchResults.iterator();
	    while (ir.hasNext()) {
	    	SearchResult r = ir.next();
	    	if (r.getType() == SearchResult.TYPE_PLACE)
	    		ir.remove();
	    }
    	
    	List<SearchResult> newPlaceResults = new ArrayList<SearchResult>();
		for (int i = 0; i < places.size(); i++)
			newPlaceResults.add(new SearchResult(places.get(i), searchPoint));
		
		searchResults.addAll(newPlaceResults);
		sortSearchResults(searchResults);
    }
    
    public static void sortSearchResults(List<SearchResult> searchResults) {
    	Collections.sort(searchResults, resultsComparator);
    }
    
    /**
     * Entries of the same type compare equal, and Collections.sort is stable, so entries of one
     * type keep their earlier relative order.
     */
    private static final Comparator<SearchResult> resultsComparator = new Comparator<SearchResult>() {

		@Override
		public int compare(SearchResult lhs, SearchResult rhs) {
			if (lhs.type == rhs.type)
				return 0;
			else if(lhs.type == TYPE_PLACE)
				return -1;
			else
				if (lhs.type == TYPE_SUGGEST_RESULT && rhs.type == TYPE_SEARCH_MORE_PLACEHOLDER)
					return -1;
				else
					return 1;
		}
    };
}
