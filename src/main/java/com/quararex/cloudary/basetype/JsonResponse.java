/*
 * Parses the raw text of a server reply into a status object and reacts to status codes that
 * affect the session. parseResponse handles a single reply: it keeps the whole JSON, the
 * stat.systime server time (also copied to ApiRequest.serverTime) and the code and message of the
 * first stat.response entry. parseResponseList handles a batch reply by pairing the i-th
 * stat.response entry with the i-th content entry in a child JsonResponse, and it wraps the
 * children in a JsonResponseList. Both methods broadcast or clear the token for the same codes.
 */
package com.quararex.cloudary.basetype;

import android.content.Intent;
import android.text.TextUtils;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.ApiRequest;

public class JsonResponse {

	private JSONObject json; // 响应数据

	/**
	 * Stays -1 when the reply has no response entry; getMessage then returns a fixed retry prompt
	 * instead of the server message.
	 */
	public int code = -1; // 响应码

	public long systime = 0; // 服务器时间

	private String message; // 响应消息

	/**
	 * success and hasResult differ: success is false only for codes -1050, -1040 and -1020 or a
	 * missing response entry, while hasResult needs code 0. For example, code 5 gives success true
	 * and hasResult false.
	 */
	public boolean success = false; // 请求是否成功

	private String url; // 请求url

	/**
	 * 获取响应消息
	 * 
	 * @return
	 */
	public final String getMessage() {
		if (this.code == -1) {
			return "请求失败,请重试";
		}

		return this.message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 请求是否成功
	 * 
	 * @return
	 */
	public boolean isSuccess() {
		return success;
	}	

	/** Whether the call itself succeeded (code 0), so the reply holds its result. */
	public final boolean hasResult() {
		return code == 0;
	}

	/**
	 * 获取响应数据
	 * 
	 * @return
	 */
	public final JSONObject getJson() {
		return json;
	}

	/**
	 * 解析请求响应
	 * 
	 * @param json
	 * @param url
	 * @return
	 * @throws JSONException
	 */
	public static JsonResponse parseResponse(String json, String url)
			throws JSONException {
		JsonResponse resp = new JsonResponse();
		resp.url = url;
		JSONObject jsonObj = null;

		// The text must hold a JSON object at its top level: nextValue throws JSONException on
		// malformed text, and the cast fails for an array or a bare value.
		jsonObj = (JSONObject) new JSONTokener(json).nextValue();
		if (jsonObj == null) {
			Logger.getInstance().error(
					"JSONResponse",
					String.format("responseFromJson: jsonObj is null. URL=%s. JSONString=%s.",
									url, json));
			resp.success = false;
		} else {
			resp.json = jsonObj;
			JSONObject stat = jsonObj.optJSONObject("stat");
			JSONObject response = null;
			// The server time is updated only when stat exists; otherwise systime stays 0 and
			// ApiRequest.serverTime keeps its old value.
			if (stat != null) {
				JSONArray jarray = stat.optJSONArray("response");
				if (jarray != null) {
					if (jarray.length() > 0) {
						response = jarray.getJSONObject(0);
					}
				}

				// 取服务器时间
				ApiRequest.serverTime = resp.systime = stat.optLong("systime");
			}

			if (response != null) {
				resp.code = response.optInt("code");

				// Code -1100 only broadcasts action "cloudary" with notify type 1009; -1110 first
				// logs the user out and then broadcasts type 1010; -1060 clears the API token.
				// None of these codes changes success.
				if (resp.code == -1100) {
					Intent intent = new Intent();
					intent.putExtra("action_notify_type", 1009);
					intent.setAction("cloudary");
					CloudaryApplication.getInstance().sendBroadcast(intent);
				} else if (resp.code == -1110) {
				    UserAccount.logout();
				    
					Intent intent = new Intent();
					intent.putExtra("action_notify_type", 1010);
					intent.setAction("cloudary");
					CloudaryApplication.getInstance().sendBroadcast(intent);
				} else if (resp.code == -1060) {
	                ApiRequest.setToken(null);
				}

				resp.message = response.optString("message");

				// Codes -1050, -1040 and -1020 clear the token and mark failure, and -1020 also
				// logs out an account whose sdid is "guest". Every other code, including nonzero
				// ones, counts as success.
				if (resp.code == -1050 || resp.code == -1040 || resp.code == -1020) {
			        ApiRequest.setToken(null);		        
				    
					resp.success = false;
					
					if (resp.code == -1020 && "guest".equals(UserAccount.getSdid())) {
					    UserAccount.logout();
					}
				} else {
					resp.success = true;
				}
			} else {
				Logger.getInstance().error(
						"JSONResponse",
						String.format("responseFromJson: no mapping for response. URL=%s. JSONString=%s.",
										url, json));
				resp.success = false;
			}
		}

		return resp;
	}

	/**
	 * 解析为JsonResponseList,用于处理返回内容中json对象数组
	 * 
	 * @param json
	 * @param url
	 * @return
	 * @throws JSONException
	 */
	public static JsonResponseList parseResponseList(String json, String url) throws JSONException {
		JsonResponseList respList = null;
		
		// Empty or null text yields a JsonResponseList whose response and responses are both null,
		// so its isSuccess is false.
		if (TextUtils.isEmpty(json)) {
			respList = new JsonResponseList();
		} else {		
			ArrayList<JsonResponse> list = new ArrayList<JsonResponse>();
			respList = new JsonResponseList();
			respList.responses = list;
			
			JSONObject jsonObj = null;
			JsonResponse resp = null;
	
			jsonObj = (JSONObject) new JSONTokener(json).nextValue();
			resp = new JsonResponse();
			respList.response = resp;
			resp.url = url;
			// The wrapper starts as successful; a non-empty batch succeeds only if some entry does.
			// With no stat, responses stays empty yet success remains true.
			resp.success = true;
	
			if (jsonObj == null) {
				Logger.getInstance().error(
						"JSONResponse",
						String.format("responseFromJson: jsonObj is null. URL=%s. JSONString=%s.",
										url, json));
				resp.success = false;
			} else {
				resp.json = jsonObj;
				JSONObject stat = jsonObj.optJSONObject("stat");
				JSONArray jarrResponse = null;
				JSONArray jarrContent = null;
				if (stat != null) {
					jarrResponse = stat.optJSONArray("response");
					jarrContent = jsonObj.optJSONArray("content");
					
					// 取服务器时间
					ApiRequest.serverTime = resp.systime = stat.optLong("systime");
					
					int jarrResponseSize = 0;
					if (jarrResponse != null) {
						jarrResponseSize = jarrResponse.length();
					}
					
					int jarrContentSize = 0;
					if (jarrContent != null) {
						jarrContentSize = jarrContent.length();
					}
					
					// The batch length is the longer of the two arrays, and a missing partner
					// becomes a null response (a failed child) or a null json. For example, 3
					// response entries and 2 content entries give 3 children, the last with json
					// null.
					int jarrSize = Math.max(jarrResponseSize, jarrContentSize);
					// An empty batch counts as success; a non-empty one starts as failure and
					// becomes true as soon as any child succeeds.
					resp.success = (jarrSize == 0);
					
					JsonResponse childResp = null;
					JSONObject response = null;
					for (int index=0; index<jarrSize; index++) {
						childResp = new JsonResponse();
						
						if (index < jarrResponseSize) {							
							// getJSONObject throws JSONException if an entry is not an object,
							// which aborts the whole batch.
							response = jarrResponse.getJSONObject(index);
						}else {
							response = null;
						}
						
						if (response != null) {
							childResp.code = response.optInt("code");
	
							if (childResp.code == -1100) {
								Intent intent = new Intent();
								intent.putExtra("action_notify_type", 1009);
								intent.setAction("cloudary");
								CloudaryApplication.getInstance().sendBroadcast(intent);
							} else if (childResp.code == -1110) {
							    UserAccount.logout();
							    
								Intent intent = new Intent();
								intent.putExtra("action_notify_type", 1010);
								intent.setAction("cloudary");
								CloudaryApplication.getInstance().sendBroadcast(intent);
							} else if (childResp.code == -1060) {
				                ApiRequest.setToken(null);
							}
							
							childResp.message = response.optString("message");
	
							// The same codes clear the token here, but unlike parseResponse, code
							// -1020 does not log out a guest account.
							if (childResp.code == -1050 || childResp.code == -1020 || 
									   childResp.code == -1040) {
		                        ApiRequest.setToken(null);								
							    
								childResp.success = false;
							} else {
								childResp.success = true;
								resp.success = true;
							}
						} else {
							Logger.getInstance().error(
									"JSONResponse",
									String.format("responseFromJson: no mapping for response. URL=%s. JSONString=%s.",
													url, json));
							childResp.success = false;
						}
						
						if (index < jarrContentSize) {
							childResp.json = jarrContent.getJSONObject(index);
						}else {
							childResp.json = null;
						}
						
						list.add(childResp);
					}
				}				
			}
		}
		
		return respList;
	}	
}
