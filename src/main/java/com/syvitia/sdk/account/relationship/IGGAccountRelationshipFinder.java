package com.syvitia.sdk.account.relationship;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.account.IGGAccountBindType;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.IGGService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Find IGG account relationship with external(Facebook, Twitter, etc) account.
 * 
 * <h3>Obtaining {@link IGGAccountRelationshipFinder} object</h3>
 * 
 * {@code IGGAccountRelationshipFinder} instances are obtained by {@code new}
 * {@link IGGAccountRelationshipFinder}({@link IGGAccountSession}, {@link IGGAccountBindType}).
 * 
 * @see IGGAccountRelationship
 */
public class IGGAccountRelationshipFinder extends IGGService {
	private static final String TAG = "RelationshipFinder";
	private IGGAccountSession session;
	private IGGAccountBindType bindType;
	
	/**
	 * Arguments are stored as given. The session is only validated when find is called.
	 */
	public IGGAccountRelationshipFinder(IGGAccountSession session, IGGAccountBindType bindType) {
		this.session = session;
		this.bindType = bindType;
	}
	
    /**
     * Find relationship with given external account ID.
     * 
     * @param thirdPlatformAccountId	The external account ID.
     * @param listener	Be notified when this operation finishes.
     */
    public void find(String thirdPlatformAccountId, final IGGAccountRelationshipFinderListener listener){
    	//request parameter checking
		if (session == null || session.getLoginType() == null	// loginType is argument invalid
				|| session.getAccesskey() == null) {			// accesskey is argument invalid
			throw new RuntimeException("param session error.");
		}
		// Only null is rejected here; an empty id is sent to the server unchanged.
		if (thirdPlatformAccountId == null) {
			throw new RuntimeException("param thirdPlatformAccountId empty.");
		}
		
		requestRelationships(thirdPlatformAccountId, listener);
	}
    
    /**
     * Find relationships with given external account IDs.
     * 
     * @param thirdPlatformAccountIds	The external account IDs.
     * @param listener	Be notified when this operation finishes.
     */
    public void find(List<String> thirdPlatformAccountIds, final IGGAccountRelationshipFinderListener listener){
    	//request parameter checking
    	if (session == null || session.getLoginType() == null	// loginType is argument invalid
    			|| session.getAccesskey() == null) {			// accesskey is argument invalid
    		throw new RuntimeException("param session error.");
    	}
    	if (thirdPlatformAccountIds == null || thirdPlatformAccountIds.size() == 0) {
    		throw new RuntimeException("param thirdPlatformAccountIds empty.");
    	}
    	// Ids are joined with commas and the trailing comma is removed, so ["a","b"] becomes
    	// "a,b". The non-empty check above guarantees there is a comma to remove.
    	StringBuilder sb = new StringBuilder("");
    	for (String thirdPlatformAccountId : thirdPlatformAccountIds) {
			sb.append(thirdPlatformAccountId).append(",");
		}
    	sb.deleteCharAt(sb.length() - 1);
    	requestRelationships(sb.toString(), listener);
    }
    
    private void requestRelationships(String thirdPlatformAccountId, final IGGAccountRelationshipFinderListener listener){
    	String s_type = "";
		// A bind type outside these four cases leaves s_type empty, and it is sent that way.
		switch (bindType) {
		case GOOGLE_PLAY:{
			s_type = "Google";
			break;
		}
		case FACEBOOK:{
			s_type = "Facebook";
			break;
		}
		case TWITTER:{
			s_type = "Twitter";
			break;
		}
		case INSTAGRAM:{
			s_type = "Instagram";
			break;
		}
		}
		
		final String logTAG = TAG;
		final String URL = IGGURLHelper.getCGIURL("/public/GetMIDBy3rdIdBatch");
		Log.i(logTAG, "URL:"+URL);
		Map<String, String> params;
		
		params = new HashMap<String, String>();
		params.put("access_key", session.getAccesskey());
		params.put("m_game_id", IGGSDK.sharedInstance().getGameId());
		params.put("s_type", s_type);
		params.put("b_key", thirdPlatformAccountId);
		
		// On every path the listener is called exactly once, from this callback, with a null list
		// whenever an error is passed.
		CGIRequest(URL, params, new CGIRequestListener() {
			
			@Override
			public void onCGIRequestFinished(IGGError error, JSONObject response, String responseString) {
				if (error.isOccurred()) {
					Log.w(logTAG, "find thirdPlatformAccountIds request failed: " + responseString);
					listener.onFindingFinished(convertError(error), null);
				} else {
					Log.i(logTAG, "find thirdPlatformAccountIds request : " + responseString);
					
					try {
						JSONObject result = new JSONObject(responseString);
						// The expected body is {"result":{"0":{"x1":"100"}}}, where each key is an
						// external id and its value the IGG id. That example yields one
						// relationship, x1 -> 100.
						JSONObject array = result.getJSONObject("result").getJSONObject("0");
						
						List<IGGAccountRelationship> relationships = new ArrayList<IGGAccountRelationship>();
						Iterator<String> itr = array.keys();
						
						// Only ids present in the response produce entries. The order follows JSON
						// key iteration, not the order of the requested ids.
						while (itr.hasNext()) {
							IGGAccountRelationship relationship = IGGAccountRelationship.relationship(bindType, itr.next());
							relationship.setIGGId(array.getString(relationship.getRelationshipId()));
							relationships.add(relationship);
						}
						
						listener.onFindingFinished(IGGException.noneException(), relationships);
					} catch (JSONException e) {
						Log.w(logTAG, "find thirdPlatformAccountIds JSONException: " + e.getMessage());
						e.printStackTrace();
						IGGException exception = IGGException.exception("1031071003", "20");
						listener.onFindingFinished(exception, null);
					}
				}
			}
		});
    }
    
    /**
     * This protocol listens for the result of finding IGG accounts linked to external accounts.
     */
    public interface IGGAccountRelationshipFinderListener {
    	/**
    	 * This method will be called when finding IGG built-in accounts linked to specific external account.
    	 * 
    	 * @param error
    	 * @param accounts	The search result, if error occurred, {@code accounts} will be null.
    	 */
    	public void onFindingFinished(IGGException error, List<IGGAccountRelationship> accounts);
    }
    
    /**
     * Maps 400, 500 and 501 to their own unique codes and every other code to 1031071000. The raw
     * numeric code is kept as the underlying exception.
     */
    private IGGException convertError(IGGError error) {
    	IGGException e = IGGException.exception("" + error.getErrorCode());
    	switch (error.getErrorCode()) {
		case 400:
			e = IGGException.exception("1031071001", "32")
			  .underlyingException(e);
			break;
		case 500:
			e = IGGException.exception("1031071002", "20")
			  .underlyingException(e);
			break;
		case 501:
			e = IGGException.exception("1031071003", "20")
			  .underlyingException(e);
			break;
		default:
			e = IGGException.exception("1031071000", "10")
			  .underlyingException(e);
			break;
		}
    	return e;
    }
}
