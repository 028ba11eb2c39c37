/*
 * Reports whether any Wi-Fi or mobile network is currently connected. The Service base supplies
 * the CONNECTIVITY_SERVICE constant, and onBind returns null, so the service cannot be bound.
 */
package com.drabebex.hurrutab.helpers;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

public class InternetCheck extends Service {
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        boolean WIFI = false;
        boolean MOBILE = false;

        // Networks are matched by type name only; any other type is ignored, so the result is
        // false unless a Wi-Fi or mobile network is connected.
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    WIFI = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    MOBILE = true;
        }

        if (WIFI || MOBILE)
            return true;
        else
            return false;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
