/*
 * Copies the signed-in user's stored row from the SQLite handler into fields once, at
 * construction; the getters return those copies, so a fresh instance is needed to see later
 * changes.
 */
package com.sollario.zonemingle.Helpers;

import android.content.Context;

import java.util.HashMap;

public class CurrentUser {

    //private fields
    private int id;
    private String fullName, firstName,
            lastName, email, img, password;

    public CurrentUser(Context context) {
            // SqLite database handler
            SQLiteHandler db = new SQLiteHandler(context);
            try {
                // fetching user details from sqlite
                HashMap user = db.getUserDetails();
                // A null map or a non-numeric uid throws here and is only printed, leaving id 0
                // and every string null.
                id = Integer.parseInt(user.get("uid").toString());
                fullName = user.get("fname")+" "+user.get("lname");
                // Concatenating "" turns a missing value into the text "null" rather than a null
                // reference.
                email = user.get("email")+"";
                img = user.get("image")+"";
                password = user.get("password")+"";
                firstName = user.get("fname")+"";
                lastName = user.get("lname")+"";
            }catch (Throwable th){
                th.printStackTrace();
            }
    }

    public String getEmail() {
        return email;
    }

    public String getImg() {
        return img;
    }

    public String getFullName() {
        return fullName;
    }

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPassword() {
        return password;
    }
}
