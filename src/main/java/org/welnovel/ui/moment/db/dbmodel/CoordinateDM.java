/*
 * A plain serializable holder: the no-argument constructor leaves name and address null and both
 * coordinates 0, and every setter stores its value as given.
 */
package org.welnovel.ui.moment.db.dbmodel;

import java.io.Serializable;

/** Where a moment was posted: the place's name and address and its coordinates (0 when none). */
public class CoordinateDM implements Serializable {

    private String name;
    private String address;
    private double lat;
    private double lng;

    public CoordinateDM() {
    }

    public CoordinateDM(String name, String address, double lat, double lng) {
        this.name = name;
        this.address = address;
        this.lat = lat;
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    /**
     * Null is kept as null here, unlike MomentDM.setCoordinate, which puts an empty CoordinateDM
     * in place of a null one.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
