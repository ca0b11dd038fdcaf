/*
 * Holds one nearby location: id, name, type, table name and a count of active users. It has no
 * constructor, so an instance starts empty and is filled field by field through the setters.
 */
package com.sollario.zonemingle.Models;

public class NearBy_Model {

    private String LocationID;
    private String LocationName;
    /**
     * Stays 0 until setLocatinUsersActive is called. The String fields stay null until their own
     * setters run.
     */
    private int LocatinUsersActive;
    private String LocationType;
    private String LocationTable;

    public String getLocationName(){
        return LocationName;
    }

    public int getLocatinUsersActive(){
        return LocatinUsersActive;
    }

    public String getLocationType(){
        return LocationType;
    }

    public String getLocationTable(){
        return LocationTable;
    }

    public String getLocationID(){
        return LocationID;
    }

    public void setLocationName(String locationName){
        this.LocationName = locationName;
    }
    public void setLocationType(String LocationType){
        this.LocationType = LocationType;
    }
    public void setLocatinUsersActive(int LocationActiveUsers){
        this.LocatinUsersActive = LocationActiveUsers;
    }
    public void setLocationID(String locationID){
        this.LocationID = locationID;
    }
    public void setLocationTable(String LocationTable){
        this.LocationTable = LocationTable;
    }
}
