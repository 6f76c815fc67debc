/*
 * Holds a latitude, longitude and accuracy as boxed Doubles; AdSettings.Builder.setLocation
 * creates one from three primitive doubles, and afterwards only the accuracy can be changed.
 */
package com.calrorel.sdk.client.api.settings;

@SuppressWarnings("ALL")
public class Location {
    private Double latitude;
    private Double longitude;
    private Double accuracy;

    /**
     * Latitude and longitude may be null here, but accuracy is a primitive double boxed on
     * assignment, so it starts non-null until setAccuracy stores null.
     */
    public Location(Double latitude, Double longitude, double accuracy) {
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
