package com.sollario.zonemingle.PhotoView;

/**
 * Exception to throw if a photos list is not provided
 */
public class PhotoListIsEmptyException extends NullPointerException {
    /**
     * Subclasses NullPointerException, so handlers catching NullPointerException also catch this.
     */
    public PhotoListIsEmptyException() {
        super("Impossible init the photos without some photo added!");
    }
}
