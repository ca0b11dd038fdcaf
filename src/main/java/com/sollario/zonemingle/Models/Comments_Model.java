/*
 * Holds one comment with its author's name, image, numeric id and date. It also carries three
 * flags that decide whether the viewer may message the author. The flag getters are private and
 * are read only by canMessageUser.
 */
package com.sollario.zonemingle.Models;

public class Comments_Model {

    public String commenttername;
    public boolean isDirect;
    public String comments;
    public String commentterImage;
    public int commentterId;
    public boolean isFriend;
    public boolean isUserBlocked;
    public String commentDate;

    /**
     * The id arrives as text and is parsed here, so a null or non-numeric id throws
     * NumberFormatException and no object is built. isCommentterFriend is stored as isFriend.
     */
    public Comments_Model(String commenttername, boolean isDirect, String comments, String commentterImage, String commentterId, boolean isCommentterFriend, boolean isUserBlocked, String commentDate) {
        this.commenttername = commenttername;
        this.isDirect = isDirect;
        this.comments = comments;
        this.commentterImage = commentterImage;
        this.commentterId = Integer.parseInt(commentterId);
        this.isFriend = isCommentterFriend;
        this.isUserBlocked = isUserBlocked;
        this.commentDate = commentDate;
    }

    public int getCommentterId() {
        return commentterId;
    }

    public String getComments() {
        return comments;
    }

    public String getCommentterName() {
        return commenttername;
    }

    public String getCommentterImage() {
        return commentterImage;
    }

    private boolean getIsDirect() {
        return isDirect;
    }

    private boolean getIsFriend() {
        return isFriend;
    }

    private boolean getIsUserBlocked() {
        return isUserBlocked;
    }

    public String getCommentDate() {
        return commentDate;
    }

    /**
     * The result reduces to isDirect || isFriend. With both false, both inner branches return
     * false, so isUserBlocked never changes the answer. For example, direct=false, friend=false,
     * blocked=true gives false, and setting friend=true gives true.
     */
    public boolean canMessageUser() {
        if (!getIsDirect() && !getIsFriend()) {
            if (getIsUserBlocked() && getIsFriend()) {
                return getIsDirect();
            } else
                return getIsDirect();
        } else
            return true;

    }
}
