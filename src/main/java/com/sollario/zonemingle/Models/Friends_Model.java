/*
 * Holds one friend entry. Name and id are read-only after construction. Image, status and button
 * label are public fields, so a list can change them in place. Serializable lets an entry travel
 * in an Intent or Bundle.
 */
package com.sollario.zonemingle.Models;

import java.io.Serializable;

public class Friends_Model implements Serializable {
    public String friendImage;
    public String friendStatus;
    public String buttonText;
    private String friendName;
    private String friendId;

    /**
     * The id stays a String here, unlike the ids the feed and comment models parse to int.
     */
    public Friends_Model(String friendName, String friendId, String friendStatus, String friendImage, String buttonText) {
        this.friendId =  friendId;
        this.friendName = friendName;
        this.friendStatus = friendStatus;
        this.friendImage = friendImage;
        this.buttonText = buttonText;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getFriendImage() {
        return friendImage;
    }

    public String getFriendName() {
        return friendName;
    }

    public String getFriendStatus() {
        return friendStatus;
    }

    public String getButtonText() {
        return buttonText;
    }

}
