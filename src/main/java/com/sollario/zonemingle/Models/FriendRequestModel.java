package com.sollario.zonemingle.Models;

/**
 * Pending friend request; every field, including the id, is kept as text.
 */
public class FriendRequestModel {

    private String friend_id;
    private String friend_name;
    private String request_date;
    private String friend_image;
    /**
     * The label of the answer given from the list (R.string.accept or R.string.reject), 0 while
     * the request is pending.
     */
    public int answer;

    /**
     * Arguments map in order to id, name, request date and image.
     */
    public FriendRequestModel(String id, String name, String date, String image){
        this.friend_id = id;
        this.friend_name = name;
        this.request_date = date;
        this.friend_image = image;
    }

    public String getFriend_id() {
        return friend_id;
    }

    public String getFriend_name() {
        return friend_name;
    }

    public String getRequest_date() {
        return request_date;
    }

    public String getFriend_image() {
        return friend_image;
    }
}
