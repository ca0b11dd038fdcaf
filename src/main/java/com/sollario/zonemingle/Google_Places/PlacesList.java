/*
 * Holds one parsed place-search reply: a status string and the list of places.
 */
package com.sollario.zonemingle.Google_Places;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.List;

public class PlacesList implements Serializable {
	@Key
	public String status;
	
	@Key
	public List<Place> results;

}
