/*
 * Builds a nearby-search URL from coordinates, radius, key and optional types, sends it as a GET
 * with google-http-client, and maps the JSON reply onto PlacesList. The request factory puts a
 * Gson JSON parser on every request it builds, which is what lets parseAs turn the body into
 * objects.
 */
package com.sollario.zonemingle.Google_Places;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.gson.GsonFactory;

import java.io.IOException;

/**
 * Nearby search against the places web service; blocking, so call it off the UI thread.
 */
public class GooglePlaces {

	private static final String API_KEY = "YOUR_PLACES_API_KEY";

	/**
	 * The system property "zonemingle.places" can replace the base address; the search path is
	 * appended to either value.
	 */
	private static final String PLACES_SEARCH_URL = System.getProperty("zonemingle.places",
			"https://maps.googleapis.com/maps/api/place/") + "nearbysearch/json?";

	/**
	 * Built once per instance and reused by every search.
	 */
	private final HttpRequestFactory requestFactory;

	public GooglePlaces() {
		requestFactory = new NetHttpTransport().createRequestFactory(new HttpRequestInitializer() {
			@Override
			public void initialize(HttpRequest request) throws IOException {
				request.setParser(new JsonObjectParser(new GsonFactory()));
			}
		});
	}

	/**
	 * A null types value searches every place type; radius is in meters.
	 */
	public PlacesList search(double latitude, double longitude, double radius, String types) throws Exception {
		// The doubles are joined with Java's default formatting, so a radius of 500 becomes
		// "radius=500.0" and latitude 12.5 becomes "12.5".
		String url = PLACES_SEARCH_URL + "location=" + latitude + "," + longitude
				+ "&radius=" + radius + "&key=" + API_KEY;
		if (types != null) {
			url += "&types=" + types;
		}
		// Transport, HTTP and parse failures are not caught here and reach the caller through the
		// declared exception.
		return requestFactory.buildGetRequest(new GenericUrl(url)).execute().parseAs(PlacesList.class);
	}
}
