/*
 * Holds one feed post: its id, text, image, author, date, like and comment counts, and flags for
 * the viewer's relation to the author. Implementing Serializable lets a post be put in an Intent
 * or Bundle. Only the liked flag has a setter. The counts and the user id are public fields that
 * callers may change directly.
 */
package com.sollario.zonemingle.Models;

import java.io.Serializable;

public class Feeds_Model implements Serializable {
    private boolean isLiked;

    public int feedlikecount;
    private boolean isFriend;
    private boolean isDirect;
    private boolean isBlocked;
    public int feedcommentcount;
    public int feeduserid;
    public String date;
    private int feedId;
    private String feedImage;
    private String feedtext;
    private String feedusername;
    private String feeduserimage;

    /**
     * feedId and feeduserid arrive as text and are parsed to int, so null or non-numeric input
     * throws NumberFormatException. The other values are stored as given.
     */
    public Feeds_Model(int likesCount, boolean isLiked, boolean isFriend, boolean isDirect, boolean isBlocked, String date, String feedId, String feedImage, String feedtext, int feedcommentcount, String feeduserid, String feedusername, String feeduserimage) {
        this.feedlikecount = likesCount;
        this.isLiked = isLiked;
        this.isFriend = isFriend;
        this.isDirect = isDirect;
        this.isBlocked = isBlocked;
        this.feedusername = feedusername;
        this.date = date;
        this.feedId = Integer.parseInt(feedId);
        this.feedImage = feedImage;
        this.feedtext = feedtext;
        this.feeduserimage = feeduserimage;
        this.feedcommentcount = feedcommentcount;
        this.feeduserid = Integer.parseInt(feeduserid);
    }

    public boolean getLiked() {
        return this.isLiked;
    }

    private boolean getIsFriend() {
        return this.isFriend;
    }

    private boolean getIsBlocked() {
        return this.isBlocked;
    }

    private boolean getIsDirect() {
        return this.isDirect;
    }

    public String getDate() {
        return date;
    }

    public int getFeedId() {
        return feedId;
    }

    public String getFeedText() {
        return feedtext;
    }

    public int getFeedlikecount() {
        return feedlikecount;
    }

    public int getFeedCommentCount() {
        return feedcommentcount;
    }

    public int getFeedUserId() {
        return feeduserid;
    }

    public String getFeedUserName() {
        return feedusername;
    }

    public String getFeedUserImage() {
        return feeduserimage;
    }

    public String getFeedImage() {
        return feedImage;
    }

    /**
     * Changes only the flag and returns the value passed in. feedlikecount is left as it was, so a
     * caller that toggles a like must adjust the count itself.
     */
    public boolean setLiked(boolean isLiked) {
        this.isLiked = isLiked;
        return isLiked;
    }

    /**
     * Gives the same answer as isDirect || isFriend. When both are false every inner branch
     * returns false, so isBlocked does not affect the result.
     */
    public boolean canMessageUser() {
        if (!getIsDirect() && !getIsFriend()) {
            if (getIsBlocked() && getIsFriend()) {
                return getIsDirect();
            } else
                return getIsDirect();
        } else
            return true;

    }


}
