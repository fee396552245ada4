/*
 * Fetches a URL with HTTP GET and parses the response body as one JSON object. On any failure, or
 * when the response has no body, it returns an empty JSONObject after printing the stack trace.
 */
package com.welnorio.airridebt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class RestJsonClient {
	public static JSONObject connect(String url) {
		JSONObject json = new JSONObject();
		try {
			HttpEntity entity = new DefaultHttpClient().execute(new HttpGet(url)).getEntity();
			if (entity != null) {
				json = new JSONObject(convertStreamToString(entity.getContent()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Reads line by line, ending every line with "\n", and always closes the stream; a read error
	 * returns whatever text was gathered so far.
	 */
	public static String convertStreamToString(InputStream is) {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            sb.append(line + "\n");
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            is.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	
	    return sb.toString();
	}
}
