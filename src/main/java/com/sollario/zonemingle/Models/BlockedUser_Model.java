/*
 * One blocked user as four strings: id, name, image and status, set once in the constructor and
 * read through getters.
 */
package com.sollario.zonemingle.Models;

/**
 * One row of the blocked users list.
 */
public class BlockedUser_Model {
    private String id;
    private String name;
    private String image;
    private String status;

    public BlockedUser_Model(String id, String name, String image, String status) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getStatus() {
        return status;
    }
}
