/*
 * Extracts the text between the markers "_ct" and "ct_" in a scanned barcode, returning an empty
 * string when either marker is missing.
 */
package com.drabebex.hurrutab.helpers;

public class BarcodeExtractor {

    public static String getTableID(String barcode)
    {
        String order = "";

        try {

            int first = barcode.indexOf("_ct");
            int last = barcode.indexOf("ct_");


            if ((first != -1) && (last != -1))
            {
                // For "x_ct12ct_y" this yields "12"; if "ct_" comes before the end of "_ct",
                // substring throws and the empty string is kept.
                order = barcode.substring((first + 3), last);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return order;
    }

}
