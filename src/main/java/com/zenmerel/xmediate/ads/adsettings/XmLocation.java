/*
 * Holds a boxed longitude, latitude and accuracy for XmAdSettings.setLocation, which passes its
 * arguments in the same longitude-first order this constructor expects; only accuracy has a setter
 * after construction.
 */
package com.zenmerel.xmediate.ads.adsettings;

/**
 * XmLocation class hold location info
 */
public class XmLocation {

    public Double latitude;
    public Double longitude;
    public Double accuracy;

    public XmLocation(Double longitude, Double latitude, double accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    public Double getAccuracy() {
        return accuracy;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setAccuracy(Double accuracy) {
        this.accuracy = accuracy;
    }
}
