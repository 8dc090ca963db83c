package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Stand-in for the Facebook SDK's Graph request (not available here); nothing goes to a network.
 * Answers are computed from the Graph data the runner put in, by path: "/me" holds a JSONObject,
 * an edge such as "/me/friends", "/me/invitable_friends" or "/me/apprequests" holds a JSONArray
 * of objects. A GET answers the object, or an edge as {"data": [...]}; an unset "/me" answers the
 * token's user id, an unset "/me/..." edge an empty list. A DELETE of "/{id}" removes the object with that id from whichever edge holds it. Without
 * a valid token, for a path the runner made fail, or for an unknown path or id the answer is an
 * error. As in the SDK, the callback comes later on the main thread.
 */
public class GraphRequest {
	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	public interface GraphJSONArrayCallback {
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	private static final HashMap<String, Object> s_graph = new HashMap<String, Object>();
	private static final HashMap<String, String> s_errors = new HashMap<String, String>();

	/** Runner: the Graph data at a path (JSONObject for "/me", JSONArray for an edge); null removes it. */
	public static void setGraphData(String path, Object value) {
		if (value == null) {
			s_graph.remove(path);
		} else {
			s_graph.put(path, value);
		}
	}

	/** Runner: requests on this path fail with this message; null makes them work again. */
	public static void setGraphError(String path, String message) {
		if (message == null) {
			s_errors.remove(path);
		} else {
			s_errors.put(path, message);
		}
	}

	private final AccessToken mToken;
	private final String mPath;
	private final HttpMethod mMethod;
	private final Callback mCallback;

	public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		mToken = token;
		mPath = graphPath;
		mMethod = httpMethod;
		mCallback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken token, final GraphJSONObjectCallback callback) {
		return new GraphRequest(token, "/me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(GraphResponse response) {
				callback.onCompleted(response.getJSONObject(), response);
			}
		});
	}

	public static GraphRequest newMyFriendsRequest(AccessToken token, final GraphJSONArrayCallback callback) {
		return new GraphRequest(token, "/me/friends", null, HttpMethod.GET, new Callback() {
			public void onCompleted(GraphResponse response) {
				JSONObject object = response.getJSONObject();
				callback.onCompleted(object == null ? null : object.optJSONArray("data"), response);
			}
		});
	}

	/** The parameters (the fields to answer) change nothing here: the whole objects are answered. */
	public void setParameters(Bundle parameters) {
	}

	/** The answer is computed now (a deletion takes effect now) and delivered on the main looper. */
	public void executeAsync() {
		final GraphResponse response = execute();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mCallback.onCompleted(response);
			}
		});
	}

	private GraphResponse execute() {
		if (mToken == null || mToken.isExpired()) {
			return error("no valid access token");
		}
		if (s_errors.containsKey(mPath)) {
			return error(s_errors.get(mPath));
		}
		try {
			if (mMethod == HttpMethod.DELETE) {
				String id = mPath.substring(1);
				for (Object value : s_graph.values()) {
					if (value instanceof JSONArray) {
						JSONArray edge = (JSONArray) value;
						for (int i = 0; i < edge.length(); ++i) {
							JSONObject object = edge.optJSONObject(i);
							if (object != null && id.equals(object.optString("id"))) {
								edge.remove(i);
								return new GraphResponse(new JSONObject().put("success", true), null);
							}
						}
					}
				}
				return error("no object " + id);
			}
			Object value = s_graph.get(mPath);
			if (value == null && mPath.equals("/me")) {
				value = new JSONObject().put("id", mToken.getUserId());
			} else if (value == null && mPath.startsWith("/me/")) {
				value = new JSONArray();
			}
			if (value instanceof JSONObject) {
				return new GraphResponse((JSONObject) value, null);
			}
			if (value instanceof JSONArray) {
				// A copy, so a later deletion does not change an answer on its way.
				return new GraphResponse(new JSONObject().put("data", new JSONArray(value.toString())), null);
			}
			return error("unknown path " + mPath);
		} catch (JSONException e) {
			return error(e.toString());
		}
	}

	private static GraphResponse error(String message) {
		return new GraphResponse(null, new FacebookRequestError(message));
	}
}
