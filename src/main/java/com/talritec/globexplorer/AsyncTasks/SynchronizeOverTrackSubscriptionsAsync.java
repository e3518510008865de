/*
 * Reads a subscription CSV file on a background thread with the FastCSV parser, one row at a time.
 * It skips the header line and reads eleven text fields from each remaining row by column
 * position. An IOException while opening or reading the file is printed and ends the task.
 */
package com.talritec.globexplorer.AsyncTasks;

import android.os.AsyncTask;

import com.talritec.globexplorer.Activities.GlobeXplorerActivity;

import de.siegmar.fastcsv.reader.CsvParser;
import de.siegmar.fastcsv.reader.CsvReader;
import de.siegmar.fastcsv.reader.CsvRow;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class SynchronizeOverTrackSubscriptionsAsync extends AsyncTask<Void, Void, Void> {

    //================================================================================
    // ATTRIBUTES
    //================================================================================
    private File file;
    private GlobeXplorerActivity activity;
    //================================================================================
    // CONSTRUCTORS
    //================================================================================

    public SynchronizeOverTrackSubscriptionsAsync(File file, GlobeXplorerActivity activity) {
        super();
        this.file = file;
        this.activity = activity;
    }

    //================================================================================
    // Overrided methods
    //================================================================================
    @Override
    protected Void doInBackground(Void... voids) {

        /* Open the csv file using fastCsv library */
        CsvReader csvReader = new CsvReader();
        // The try-with-resources closes the parser when the loop finishes or an IOException leaves
        // the block.
        try (CsvParser parser = csvReader.parse(file, StandardCharsets.UTF_8)) {

            CsvRow row;
            // nextRow returns null at the end of the file, which ends the loop.
            while ((row = parser.nextRow()) != null) {

                /* Skip the header line */
                if(row.getOriginalLineNumber() == 1)
                    continue;

                // Fields are read by index from 0 to 10, so the file's column order must match
                // these positions.
                String Department = row.getField(0);
                String Compte_Utilisateur = row.getField(1);
                String Abonnements = row.getField(2); /* Subscription */
                String Complement_Abonnements = row.getField(3); /* Subscription extension */
                String Terme_TT = row.getField(4); /* Universe name */
                String Zone_TT = row.getField(5); /* Universe zone */
                String Commune_TT = row.getField(6); /* Universe city */
                String Référence = row.getField(7); /* Reference */
                String Code_Regroupement_TT = row.getField(8);
                String Date_Premier_Login = row.getField(9);
                String Date_Prochaine_Renouvellement = row.getField(10);

                Complement_Abonnements.isEmpty();
                Terme_TT.isEmpty();
                if(Zone_TT.isEmpty()) {
                }
                Commune_TT.isEmpty();
                Référence.isEmpty();
                Code_Regroupement_TT.isEmpty();

                if(!Abonnements.equalsIgnoreCase("TT-Basic")) {
                    Abonnements.equalsIgnoreCase("TT-Premium");
                }

                Date_Premier_Login.replace('/', '-');
                Date_Prochaine_Renouvellement.replace('/', '-');
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
