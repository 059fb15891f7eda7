/*
 * Volley JSON request that can decrypt its response before parsing. The body is read in the
 * charset named by the response headers, falling back to UTF-8, run through Blowfish.deCode when
 * isEncode is set, and parsed into a JSONObject with Volley cache headers; charset and JSON errors
 * become a ParseError delivered to the error listener.
 */
package com.jalvavio.platform.netutils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvavio.platform.utils.Blowfish;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJsonRequest extends JsonObjectRequest {
	
	private Blowfish blowfish = new Blowfish();

	/**
	 * Fixed at construction; MyHttpUtils passes false.
	 */
	private boolean isEncode;

	public MyJsonRequest(boolean isEncode,int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		this.isEncode = isEncode;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "utf-8"));
			if(isEncode)
				jsonString = blowfish.deCode(jsonString);
			return Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

}
