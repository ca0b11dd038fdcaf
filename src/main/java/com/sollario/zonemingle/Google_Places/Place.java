package com.sollario.zonemingle.Google_Places;

import com.google.api.client.util.Key;

import java.io.Serializable;

/**
 * One place of a nearby search result; only the fields the app reads are mapped.
 */
public class Place implements Serializable {

	@Key
	public String reference;

	@Key
	public String name;

	@Key
	public String vicinity;

}
