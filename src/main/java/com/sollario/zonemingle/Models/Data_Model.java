/*
 * Wraps a single image string, set once and read back through getImage.
 */
package com.sollario.zonemingle.Models;

public class Data_Model {
    private String image;

    public Data_Model(String image) {
        this.image = image;

    }

    public String getImage(){
        return image;
    }

}
