/*
 * Callback for GPS connection state changes and new location fixes.
 */
package com.drabebex.hurrutab.listeners;

import android.location.Location;

public interface GPSLocationListener {
    void OnConnected(boolean isConnected);
    void OnLocationChanged(Location location);
}
