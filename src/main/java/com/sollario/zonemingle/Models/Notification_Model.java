/*
 * Holds one notification: title, text, type, date, the id of the related item, the view it belongs
 * to, and the sender's name, id and image. Every value is a String fixed at construction and only
 * read through getters.
 */
package com.sollario.zonemingle.Models;

public class Notification_Model {

    private String title;
    private String date;
    private String text;
    private String type;
    private String data_id;
    private String userimage;
    private String view;
    private String from_userId;
    private String from_userFullname;
    private String notification_id;

    /**
     * Parameters run title, text, type, data_id, date, userImage, view, from_userId,
     * from_userFullname, notification_id, an order unlike the fields. Since all ten are Strings, a
     * swapped argument still compiles and lands in the wrong field.
     */
    public Notification_Model(String title, String text, String type, String data_id, String date, String userImage, String view, String from_userId, String from_userFullname, String notification_id){
        this.type = type;
        this.title = title;
        this.data_id = data_id;
        this.date = date;
        this.text = text;
        this.notification_id = notification_id;
        this.userimage = userImage;
        this.view = view;
        this.from_userFullname = from_userFullname;
        this.from_userId = from_userId;
    }

    public String getTitle(){
        return title;
    }

    public String getDate(){
        return date;
    }

    public String gettext(){
        return text;
    }

    public String getType(){
        return type;
    }

    public String getdata_id(){
        return data_id;
    }

    public String getUserImage(){
        return userimage;
    }

    public String getView(){
        return view;
    }



    public String getFrom_userId(){
        return from_userId;
    }
    public String getFrom_userFullname(){
        return from_userFullname;
    }
    public String getNotification_id(){
        return notification_id;
    }

}
