/*
 * Holds one visited location (name, country, visit date and coordinates), fixed at construction
 * and only read afterward.
 */
package com.sollario.zonemingle.Models;

public class MyLocations_Model {
    
    /**
     * Latitude and longitude are kept as the strings they arrive as, so a caller that needs
     * numbers must parse them itself.
     */
    private String locationName, locationLat, locationLong, country, visitDate;
    
    public MyLocations_Model(String location_name, String location_lat, String location_long, String location_country, String visitDate){
        this.locationName = location_name;
        this.locationLat = location_lat;
        this.locationLong = location_long;
        this.country = location_country;
        this.visitDate = visitDate;
    }
    
    public String getCountry() {
        return country;
    }
    
    public String getLocationLat() {
        return locationLat;
    }
    
    public String getLocationLong() {
        return locationLong;
    }
    
    public String getLocationName() {
        return locationName;
    }
    
    public String getVisitDate() {
        return visitDate;
    }
}
