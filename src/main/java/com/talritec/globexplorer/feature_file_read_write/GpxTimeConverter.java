package com.talritec.globexplorer.feature_file_read_write;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts between epoch milliseconds and "yyyy-MM-ddTHH:mm:ss" strings in the JVM's default time
 * zone. Zero serves as "no time" in both directions.
 */
public class GpxTimeConverter {
            private static final String TIME_STRING_FORMAT = "yyyy-MM-dd HH:mm:ss";
            private static final String SEPARATOR = "T";
            private static final SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_STRING_FORMAT);

            /**
             * Returns a date-time string for a time in milliseconds, with "T" between date and time.
             *
             * @param time time in milliseconds, e.g. formatted as 2018-01-24T17:13:28
             * @return an empty string if the time is not positive or some exception occurs, otherwise the formatted time
             */
            public static String getTimeString(long time) {
                // preconditions
                String resultString = "";
                // Zero and negative times give "", so the epoch instant itself can never be
                // written out.
                if (time <= 0) {
                    return "";
                }

                try {
                    Date resultDate = new Date(time);

                    // format the time
                    resultString = dateFormat.format(resultDate);
                    // The pattern has no seconds fraction and no zone, so a round trip drops
                    // milliseconds: 17:13:28.750 comes back as 17:13:28.000.
                    resultString = resultString.replace(" ", SEPARATOR);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return resultString;
            }

            /**
             * Returns the time in milliseconds for a date-time string.
             *
             * @param timeString date-time string on the following format: 2018-01-24 17:13:28 (a "T" separator is accepted too)
             * @return 0 if some exception occurs, otherwise the time in milliseconds
             */
            public static long getTime(String timeString) {
                Date resultDate = null;
                long resultTime = 0;
                // Null gives 0, the same value as a failed parse. An empty string also ends as 0
                // through the ParseException.
                if (timeString == null) {
                    return 0;
                }

                try {
                    String formattedString = timeString;
                    if (timeString.contains(SEPARATOR)) {
                        // Every "T" is turned into a space, so "2018-01-24T17:13:28" parses the
                        // same as "2018-01-24 17:13:28".
                        formattedString = timeString.replace(SEPARATOR, " ");
                    }

                    // Text after the seconds, such as a zone suffix, is ignored by parse, so the
                    // result is read as local time. Only ParseException is caught here; other
                    // exceptions reach the caller.
                    resultDate = dateFormat.parse(formattedString);
                    if (resultDate != null) {
                        resultTime = resultDate.getTime();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                return resultTime;
            }
        }
