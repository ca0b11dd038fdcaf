/*
 * Holds one parsed place-details reply, status plus place; toString shows the place when present,
 * otherwise Object's default text.
 */
package com.sollario.zonemingle.Google_Places;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class PlaceDetails implements Serializable {
	
	@Key
	public Place result;
	
	@Key
	public String status;
	
	@Override
	public String toString() {
		if (result != null) {
			return result.toString();
		} 
		return super.toString();
	}

}
