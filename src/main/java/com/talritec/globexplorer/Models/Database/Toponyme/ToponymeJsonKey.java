/*
 * Names the JSON keys read for a toponym's name, type, latitude and longitude.
 */
package com.talritec.globexplorer.Models.Database.Toponyme;

public abstract class ToponymeJsonKey {

    public static final String NAME = "NOM";
    public static final String TYPE = "NATURE";
    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "LONGITUDE";
}
