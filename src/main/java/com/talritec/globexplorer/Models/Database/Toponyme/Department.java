/*
 * Pairs a department name with its number, turns them into content values under the keys name and
 * number, and builds a display label that is computed once and cached.
 */
package com.talritec.globexplorer.Models.Database.Toponyme;

import android.content.ContentValues;

public class Department {

    private String name;
    private int number;

    private String displayString;


    public Department(String name, int number) {
        this.name = name;
        this.number = number;
    }

    public ContentValues getContenValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("number", number);
        return contentValues;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    /**
     * A null or blank name returns just the number, for example "12", and nothing is cached.
     * Otherwise underscores become spaces and the number is appended, so "Val_Nord" with 12 gives
     * "Val Nord 12". That is safe to reuse because name and number have no setters.
     */
    public String displayString(){
        if(name == null || name.trim().length() == 0) {
            return String.valueOf(number);
        }
        if(displayString == null) {
            displayString = name.replace("_", " ").concat(" ").concat(String.valueOf(number));
        }
        return displayString;
    }

}
