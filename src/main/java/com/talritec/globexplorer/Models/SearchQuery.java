package com.talritec.globexplorer.Models;

/**
 * A place search in progress: the text typed, the point searched around and the search's id.
 */
public class SearchQuery {

    private final String query;
    private final GeoPoint point;
    private final long searchId;

    public SearchQuery(String query, GeoPoint point, long searchId) {
        this.query = query;
        this.point = point;
        this.searchId = searchId;
    }
}
