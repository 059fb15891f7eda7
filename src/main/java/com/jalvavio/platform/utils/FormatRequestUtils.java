/*
 * Builds the request envelope sent by MyHttpUtils. getRequestObject adds the stored user's fields
 * to the caller's parameters and nests them as {"header": ..., "body": {"action": ...,
 * "requestParam": ...}}, taking the header from Utils.getHeader.
 */
package com.jalvavio.platform.utils;

import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

public class FormatRequestUtils {

	/**
	 * 构造请求结构
	 * @param requestParam
	 * @param action
	 * @return
	 */
	public static JSONObject getRequestObject(JSONObject requestParam,String action){
		JSONObject entity = new JSONObject(),
				header = Utils.getHeader(),
				body = new JSONObject();
		// Modifies the caller's requestParam in place before it goes into the body.
		setUser(requestParam);
		try {
			//拼装Body参数
			body.put("action", action);
			body.put("requestParam", requestParam);
			//拼装请求参数
			entity.put("header", header);
			entity.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		entity = encodeBody(entity,body);
		return entity;
	}
	
	public static void setUser(JSONObject requestParam){
		//请求参数中的用户信息
		User user = MyDbUtils.getUser();
		// With no stored user the parameters are sent without user fields.
		if (user != null){
			try {
				requestParam.put("userName", user.getUserName());
				requestParam.put("userId", user.getUserId());
				requestParam.put("userType", user.getUserType());
				requestParam.put("userToken", user.getUserToken());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static JSONObject encodeBody(JSONObject entity, JSONObject body){
		new Blowfish();
		try {
			// Puts the same body back under "body", so the entity is returned as passed in.
			entity.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entity;
	}
}
