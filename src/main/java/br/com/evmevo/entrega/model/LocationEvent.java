/*
 * Immutable carrier pairing an Android Location with a battery level, both fixed at construction.
 */
package br.com.evmevo.entrega.model;

import android.location.Location;

public class LocationEvent {

    private final Location mLocation;
    private int mBattery;

    public LocationEvent(Location mLocation, int battery) {
        this.mLocation = mLocation;
        mBattery = battery;
    }

    public Location getmLocation() {
        return mLocation;
    }

    public int getBattery() {
        return mBattery;
    }
}
