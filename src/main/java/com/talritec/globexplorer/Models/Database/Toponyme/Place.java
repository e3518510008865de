/*
 * Holds one place from a toponym search. The builder-style with methods set the id, department,
 * name, type and coordinates and return the same object for chaining. The distance is set
 * afterwards, so that results can be sorted nearest first with the comparator.
 */
package com.talritec.globexplorer.Models.Database.Toponyme;

import com.talritec.globexplorer.Models.LngLat;

import java.util.Comparator;

/**
 * A named place of the toponym database, with its department and its distance from the point
 * it was searched around.
 */
public class Place extends LngLat {

    /** Nearest place first. */
    public static final Comparator<Place> distanceComparator = (p1, p2) -> Float.compare(p1.distance, p2.distance);

    private int id;
    private Department department;
    private String type;
    /**
     * Stays 0 until setDistance is called, so places without a distance sort first.
     */
    private float distance;

    public Place() {
        // Coordinates start at zero until withLatitude and withLongitude set the inherited fields.
        super(0, 0);
    }

    public Place withId(int id) {
        this.id = id;
        return this;
    }

    public Place withDepartment(Department department) {
        this.department = department;
        return this;
    }

    public Place withName(String name) {
        setName(name);
        return this;
    }

    public Place withType(String type) {
        this.type = type;
        return this;
    }

    public Place withLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public Place withLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public int getId() {
        return id;
    }

    public Department getDepartment() {
        return department;
    }

    public String getType() {
        return type;
    }

    /** Distance in metres. */
    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
