/*
 * Static helpers that parse text to an int, format a price with the selected currency, and shorten
 * text.
 */
package com.drabebex.hurrutab.helpers;

import com.drabebex.hurrutab.executors.DataManager;

public class Convertor {
    public static int getInteger(String val) {
        int i = 0;

        try {
            // Null or unparsable input leaves the default 0.
            i = Integer.parseInt(val);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return i;
    }

    public static String getCurrencyStyle(double price) {
        return String.format("%.2f", price) + DataManager.getInstance().SelectedCurrencyText;
    }

    public static String cut(String txt, int count)
    {
        String retxt = txt;

        if (count > 0)
        {
            if (txt.length() > count)
            {
                // With count 3, "burger" becomes "bur..."; a count of 0 or below never cuts.
                retxt = txt.substring(0, count) + "...";
            }
        }

        return retxt;
    }



}
