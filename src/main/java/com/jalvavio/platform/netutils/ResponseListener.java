/*
 * Callbacks through which MyHttpUtils reports success, server-side failure, forced re-login or
 * transport error for each request.
 */
package com.jalvavio.platform.netutils;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;

public interface ResponseListener {
	
	public void reLoginResponse();

	public void successfulResponse(String action,JsonObject jsonObject);
	
	public void failResponse(String action,JsonObject jsonObject);
	
	public void errorResponse(VolleyError error);

}
