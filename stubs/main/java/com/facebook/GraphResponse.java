package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph response (not available here): the answer's JSON object,
 * or an error.
 */
public class GraphResponse {
	private final JSONObject mObject;
	private final FacebookRequestError mError;

	public GraphResponse(JSONObject object, FacebookRequestError error) {
		mObject = object;
		mError = error;
	}

	public JSONObject getJSONObject() {
		return mObject;
	}

	public FacebookRequestError getError() {
		return mError;
	}
}
