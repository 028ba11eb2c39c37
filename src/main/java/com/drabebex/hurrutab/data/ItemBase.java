/*
 * Shared helpers for the data item classes. Three methods write a change-time string into a named
 * column of companies, clients or settings, and two turn XML timestamps into display strings.
 * Subclasses call these when they import XML.
 */
package com.drabebex.hurrutab.data;

import android.database.sqlite.SQLiteDatabase;

import com.drabebex.hurrutab.executors.DatabaseManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ItemBase {

    /**
     * fieldName becomes part of the SQL text as a column name, so it has to be an existing column
     * of companies. Only the value is bound as a parameter.
     */
    public void setCompanyChangeTime(int companyID, String fieldName, String value) {

        try {

            String query = "UPDATE companies SET " + fieldName + " = ? " +
                    "WHERE ID = " + companyID + " ";

            SQLiteDatabase db = DatabaseManager.getInstance().Database();
            db.execSQL(query, new Object[] {value});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Works like setCompanyChangeTime but updates the clients row with clientID.
     */
    public void setClientChangeTime(int clientID, String fieldName, String value) {

        try {

            String query = "UPDATE clients SET " + fieldName + " = ? " +
                    "WHERE ID = " + clientID + " ";

            SQLiteDatabase db = DatabaseManager.getInstance().Database();
            db.execSQL(query, new Object[] {value});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Settings are kept in a single row, and every call updates ID 1.
     */
    public void setSettingsChangeTime(String fieldName, String value) {

        try {

            String query = "UPDATE settings SET " + fieldName + " = ? " +
                    "WHERE ID = 1 ";

            SQLiteDatabase db = DatabaseManager.getInstance().Database();
            db.execSQL(query, new Object[] {value});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pads the fraction to three digits before parsing: a 19-character value gains ".000", a
     * 21-character value with one fraction digit gains "00", and a 22-character value gains "0".
     * The result is then written as day.month.year time with milliseconds, and an empty string is
     * returned on any parse failure.
     */
    public String getConvertedDate(String xmlDate) {

        String myDate = xmlDate;

        if (xmlDate.length() == 19) {
            xmlDate += ".000";
        }

        if (xmlDate.length() == 21) {
            xmlDate += "00";
        }

        if (xmlDate.length() == 22) {
            xmlDate += "0";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.GERMANY);
        SimpleDateFormat sdf_des = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS", Locale.GERMANY);

        try {
            Date date = sdf.parse(xmlDate);
            myDate = sdf_des.format(new Date(date.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
            myDate = "";
        }

        return myDate;

    }

    /**
     * Parses a value without fractions and returns it with a space in place of the T. It returns
     * an empty string if parsing fails.
     */
    public String getConvertedOpeningDate(String xmlDate) {

        String myDate = xmlDate;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMANY);
        SimpleDateFormat sdf_des = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY);

        try {
            Date date = sdf.parse(xmlDate);
            myDate = sdf_des.format(new Date(date.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
            myDate = "";
        }

        return myDate;

    }

}
