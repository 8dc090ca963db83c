/*
 * Bridges the engine's message bus to FBUtils. The constructor binds message ids to handler
 * methods. A handler that carries parameters decodes them from the RawDataInputStream, then starts
 * an asynchronous FBUtils call, and the callback builds the matching answer and sends it back
 * through MsgMgr. Login and logout are public methods that take already parsed requests; they are
 * not registered as handlers here. The only state shared across calls is the nickname captured on
 * login, which later friend lookups pass to HandlerMisc with the friend list. Platform status and
 * friends requests are served only when their platform id is Facebook.
 */
package com.syvitia.match3;

import android.util.Log;

import com.syvitia.engine.platform.network.IMsgHandler;
import com.syvitia.engine.platform.network.MsgMgr;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.match3.msgs.MsgLocFBDelAppRequestAns;
import com.syvitia.match3.msgs.MsgLocFBDelAppRequestReq;
import com.syvitia.match3.msgs.MsgLocFBGetAllFriendsAns;
import com.syvitia.match3.msgs.MsgLocFBGetAppRequestsAns;
import com.syvitia.match3.msgs.MsgLocFBMessageAns;
import com.syvitia.match3.msgs.MsgLocFBMessageReq;
import com.syvitia.match3.msgs.MsgLocFBSendAppRequestAns;
import com.syvitia.match3.msgs.MsgLocFBSendAppRequestReq;
import com.syvitia.match3.msgs.MsgLocFBShareAns;
import com.syvitia.match3.msgs.MsgLocFBShareReq;
import com.syvitia.match3.msgs.MsgLocFacebookEventReq;
import com.syvitia.match3.msgs.MsgPlatformFriendsRequest;
import com.syvitia.match3.msgs.MsgPlatformFriendsResponse;
import com.syvitia.match3.msgs.MsgPlatformLoginRequest;
import com.syvitia.match3.msgs.MsgPlatformLoginResponse;
import com.syvitia.match3.msgs.MsgPlatformLogoutRequest;
import com.syvitia.match3.msgs.MsgPlatformLogoutResponse;
import com.syvitia.match3.msgs.MsgPlatformStatusRequest;
import com.syvitia.match3.msgs.MsgPlatformStatusResponse;
import com.syvitia.match3.msgs_pb.MsgType;

import java.util.ArrayList;

/**
 * Routes engine messages by id to Facebook calls and answers each one with a response message
 * through MsgMgr, on error and cancel paths as well, except for logged events.
 */
public class HandlerFacebook extends IMsgHandler {
	public static final String TAG = "HandlerFacebook";
	/**
	 * Created eagerly when the class loads, so the constructor's registrations happen at that
	 * moment; any further instance made through the public constructor registers its own methods
	 * again.
	 */
	private static HandlerFacebook s_Instance = new HandlerFacebook();

	public static HandlerFacebook getInstance() {
		return s_Instance;
	}

	private Match3Activity m_Activity = null;
	
	/**
	 * Each handler is bound by its method name given as a string, so every string here must match
	 * a public method below that takes (int, RawDataInputStream).
	 */
	public HandlerFacebook() {
		MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_PLATFORM_STATUS_REQUEST_VALUE, this, "onRequestPlatformStatus");
		MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_PLATFORM_FRIENDS_REQUEST_VALUE, this, "onRequestPlatformFriends");
		MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_FB_GET_ALL_FRIENDS_REQ_VALUE, this, "onMsgLocFBGetAllFriendsReq");
		MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_FB_SEND_APP_REQUEST_REQ_VALUE, this, "onMsgLocFBSendAppRequestReq");
		MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_FB_GET_APP_REQUESTS_REQ_VALUE, this, "onMsgLocFBGetAppRequestsReq");
		MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_FB_DEL_APP_REQUEST_REQ_VALUE, this, "onMsgLocFBDelAppRequestReq");
		MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_FB_SHARE_FRIEND_REQUEST_REQ_VALUE, this, "onMsgLocFBShareRequestReq");
		MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_FB_MESSAGE_REQUEST_REQ_VALUE, this, "onMsgLocFBMessageReq");
		MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_LOG_FB_EVENT_REQ_VALUE, this, "onMsgLocFacebookEventReq");
	}
	
	/**
	 * Display name saved by a successful login; it stays null until then and is passed to
	 * HandlerMisc with the friend list in getFacebookAppFriends.
	 */
	private String fbNickName;
	
	/**
	 * Only stores the activity; the result is always true.
	 */
	public boolean initialize(Match3Activity activity) {
		m_Activity = activity;

		return true;
	}

	public void onRequestPlatformStatus(int msgId, RawDataInputStream dataReader) {
		MsgPlatformStatusRequest msg = new MsgPlatformStatusRequest(dataReader);
		// Any platform id other than Facebook falls through the switch and no response is sent.
		switch (msg.m_platformId) {
		case LoginPlatforms.LOGIN_PLATFORM_FACEBOOK:
			facebookStatus(msg);
			break;
		}
	}

	public void onRequestPlatformFriends(int msgId,
			RawDataInputStream dataReader) {
		MsgPlatformFriendsRequest msg = new MsgPlatformFriendsRequest(dataReader);
		// As with status, only the Facebook platform id gets a reply; other ids are silently
		// dropped.
		switch (msg.m_platformId) {
		case LoginPlatforms.LOGIN_PLATFORM_FACEBOOK:
			getFacebookAppFriends(msg);
			break;
		}
	}
	
	private void getFacebookAppFriends(final MsgPlatformFriendsRequest msg) {
		FBUtils.getInstance().getAppFriends(new FBUtils.GetFriendsCallback() {
			@Override
			public void onSuccess(ArrayList<FBUtils.AppFriend> appFriends) {
				final MsgPlatformFriendsResponse msgResp = new MsgPlatformFriendsResponse(LoginPlatforms.LOGIN_PLATFORM_FACEBOOK, msg.m_iggId);
				for (FBUtils.AppFriend friend : appFriends) {
					msgResp.addFriend(friend);
				}
				// The answer goes out before friend registration, and any exception from
				// HandlerMisc is caught and printed, so a registration failure never withholds the
				// response already sent.
				MsgMgr.getInstance().sendMessage(msgResp);
				
				try {
					HandlerMisc.getInstance().registerFBFriends(appFriends, fbNickName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(final String errStr) {
				// On failure the same response type is sent with no friends added, so the engine
				// sees an error as an empty list; errStr is dropped.
				final MsgPlatformFriendsResponse msgResp = new MsgPlatformFriendsResponse(LoginPlatforms.LOGIN_PLATFORM_FACEBOOK, msg.m_iggId);
				MsgMgr.getInstance().sendMessage(msgResp);
			}
		});
	}

	/**
	 * Login runs in two steps: FBUtils.login, then getMeInfo on its success. Exactly one response
	 * is sent for whichever path ends the chain, carrying id, token, name and picture only on full
	 * success and nulls otherwise.
	 */
	public void loginFacebook(final MsgPlatformLoginRequest msg) {
		FBUtils.getInstance().login(new FBUtils.Callback() {
			@Override
			public void onSuccess() {
				FBUtils.getInstance().getMeInfo(new FBUtils.GetMeInfoCallback() {
					@Override
					public void onSuccess(FBUtils.MeInfo meInfo) {
						MsgPlatformLoginResponse response = 
								new MsgPlatformLoginResponse(msg.m_platformId, 
										MsgPlatformLoginResponse.RESULT_SUCCESS, 
										null, meInfo.id, meInfo.token, meInfo.name, meInfo.picUrl);
						// Written only on this path and before the response is sent, so a failed
						// or cancelled login leaves any earlier name in place.
						fbNickName=meInfo.name;
						MsgMgr.getInstance().sendMessage(response);
					}
					@Override
					public void onError(String errStr) {
						// Login itself succeeded here but fetching the profile failed, and the
						// engine gets the same RESULT_FAILED as for a failed login.
						MsgPlatformLoginResponse response = 
								new MsgPlatformLoginResponse(msg.m_platformId, 
										MsgPlatformLoginResponse.RESULT_FAILED, 
										null, null, null, null, null);
						MsgMgr.getInstance().sendMessage(response);
					}
				});
			}
			
			public void onError(String errStr) {
				MsgPlatformLoginResponse response = 
						new MsgPlatformLoginResponse(msg.m_platformId, 
								MsgPlatformLoginResponse.RESULT_FAILED, 
								null, null, null, null, null);
				MsgMgr.getInstance().sendMessage(response);
			}
			
			@Override
			public void onCancel() {
				// A user cancel has its own result code, distinct from failure.
				MsgPlatformLoginResponse response = 
						new MsgPlatformLoginResponse(msg.m_platformId, 
								MsgPlatformLoginResponse.RESULT_USER_CANCEL, 
								null, null, null, null, null);
				MsgMgr.getInstance().sendMessage(response);
			}
		});
	}

	/**
	 * Replies with success straight away, without any outcome from logout.
	 */
	public void logoutFacebook(final MsgPlatformLogoutRequest msg) {
		FBUtils.getInstance().logout();
		MsgPlatformLogoutResponse response = 
				new MsgPlatformLogoutResponse(msg.m_platformId, 
						MsgPlatformLogoutResponse.RESULT_SUCCESS);
		MsgMgr.getInstance().sendMessage(response);
	}

	private void facebookStatus(MsgPlatformStatusRequest msg) {
		// A logged-out status carries null in place of the user id; a logged-in status reads the
		// id from FBUtils at the moment of the request.
		if (!FBUtils.getInstance().isLogin()) {
			MsgPlatformStatusResponse res = new MsgPlatformStatusResponse(
					msg.m_platformId, MsgPlatformStatusResponse.STATUS_LOGOUT, null);
			MsgMgr.getInstance().sendMessage(res);
		} else {
			MsgPlatformStatusResponse response = new MsgPlatformStatusResponse(
					msg.m_platformId, MsgPlatformStatusResponse.STATUS_LOGIN,
					FBUtils.getInstance().getUserId());
			MsgMgr.getInstance().sendMessage(response);
		}
	}

	public void onMsgLocFBGetAllFriendsReq(int msgId,
			RawDataInputStream dataReader) {
		// The answer is created before any call so both stages fill the same object: authorized
		// friends from getAppFriends first, then invitable friends in a nested call. Every branch
		// sends it exactly once, and the request stream is never read. Example: if getAppFriends
		// returns 3 friends and getInvitableFriends fails, the engine gets 3 authorized and 0
		// unauthorized entries; if getAppFriends fails, invitable friends are never requested and
		// the answer is empty.
		final MsgLocFBGetAllFriendsAns ans = new MsgLocFBGetAllFriendsAns();
		FBUtils.getInstance().getAppFriends(new FBUtils.GetFriendsCallback() {
			@Override
			public void onSuccess(ArrayList<FBUtils.AppFriend> appFriends) {
				for (FBUtils.AppFriend friend : appFriends) {
					ans.addAuthFriend(friend.id, friend.name, friend.picUrl);
				}
				
				FBUtils.getInstance().getInvitableFriends(new FBUtils.GetFriendsCallback() {
					@Override
					public void onSuccess(ArrayList<FBUtils.AppFriend> appFriends) {
						for (FBUtils.AppFriend friend : appFriends) {
							ans.addUnauthFriend(friend.id, friend.name, friend.picUrl);
						}
						
						MsgMgr.getInstance().sendMessage(ans);
					}

					@Override
					public void onError(String errStr) {
						Log.e(TAG, "FB.getInvitableFriends error: " + errStr);
						
						MsgMgr.getInstance().sendMessage(ans);
					}
				});
			}

			@Override
			public void onError(String errStr) {
				Log.e(TAG, "FB.getAppFriends error: " + errStr);
				
				MsgMgr.getInstance().sendMessage(ans);
			}
		});
	}

	public void onMsgLocFBSendAppRequestReq(int msgId,
			RawDataInputStream dataReader) {
		MsgLocFBSendAppRequestReq msg = new MsgLocFBSendAppRequestReq(dataReader);
		// Success, error and cancel each map to their own result code; errStr is not forwarded.
		FBUtils.getInstance().sendAppRequest(msg.m_to, msg.m_title, msg.m_message, msg.m_data, new FBUtils.Callback() {
			@Override
			public void onSuccess() {
				MsgMgr.getInstance().sendMessage(new MsgLocFBSendAppRequestAns(MsgLocFBSendAppRequestAns.RESULT_SUCCESS));
			}

			@Override
			public void onError(String errStr) {
				MsgMgr.getInstance().sendMessage(new MsgLocFBSendAppRequestAns(MsgLocFBSendAppRequestAns.RESULT_ERROR));
			}

			@Override
			public void onCancel() {
				MsgMgr.getInstance().sendMessage(new MsgLocFBSendAppRequestAns(MsgLocFBSendAppRequestAns.RESULT_CANCEL));
			}
		});
	}

	public void onMsgLocFBGetAppRequestsReq(int msgId,
			RawDataInputStream dataReader) {
		// The request carries no fields, so the stream is not read.
		FBUtils.getInstance().getAppRequests(new FBUtils.GetAppRequestsCallback() {
			@Override
			public void onSuccess(ArrayList<FBUtils.AppRequest> requests) {
				MsgLocFBGetAppRequestsAns ans = new MsgLocFBGetAppRequestsAns();
				
				for (FBUtils.AppRequest request : requests) {
					ans.addRequest(request.id, 
							request.from_id, 
							request.from_name, 
							request.from_icon, 
							request.title,
							request.message,
							request.data);
				}
				
				MsgMgr.getInstance().sendMessage(ans);
			}

			@Override
			public void onError(String errStr) {
				// An error is sent as an answer with no requests, the same shape as having no
				// pending requests.
				MsgMgr.getInstance().sendMessage(new MsgLocFBGetAppRequestsAns());
			}
		});
	}

	public void onMsgLocFBDelAppRequestReq(int msgId,
			RawDataInputStream dataReader) {
		MsgLocFBDelAppRequestReq msg = new MsgLocFBDelAppRequestReq(dataReader);
		// Delete has only success and error outcomes; an error is logged before RESULT_ERROR is
		// sent.
		FBUtils.getInstance().deleteAppRequest(msg.m_id, new FBUtils.DeleteAppRequestCallback() {
			@Override
			public void onSuccess() {
				MsgMgr.getInstance().sendMessage(new MsgLocFBDelAppRequestAns(MsgLocFBDelAppRequestAns.RESULT_SUCCESS));
			}

			@Override
			public void onError(String errStr) {
				Log.e(TAG, "FB.deleteAppRequest error: " + errStr);
				
				MsgMgr.getInstance().sendMessage(new MsgLocFBDelAppRequestAns(MsgLocFBDelAppRequestAns.RESULT_ERROR));
			}
		});
	}

	public void onMsgLocFBShareRequestReq(int msgId,
			RawDataInputStream dataReader) {
		MsgLocFBShareReq msg = new MsgLocFBShareReq(dataReader);
		// Four outcomes map to four result codes; onUninstall yields RESULT_UNINSTALL, kept apart
		// from a plain failure.
		FBUtils.getInstance().shareFriendsRequest(msg.m_shareTpy, //分享类型
				msg.m_paltShareTpy, //平台分享类型
				msg.m_strName, //消息标题
				msg.m_strCaption, //可点消息标题
				msg.m_strDescription, //消息描述
				msg.m_strPicUrl, //图片地址
				new FBUtils.ShareCallback() {
					@Override
					public void onSuccess() {
						MsgMgr.getInstance().sendMessage(
								new MsgLocFBShareAns(MsgLocFBShareAns.RESULT_SUCCESS));
					}

					@Override
					public void onError(String errStr) {
						MsgMgr.getInstance().sendMessage(
								new MsgLocFBShareAns(MsgLocFBShareAns.RESULT_FAILED));
					}

					@Override
					public void onUninstall() {
						MsgMgr.getInstance().sendMessage(
								new MsgLocFBShareAns(MsgLocFBShareAns.RESULT_UNINSTALL));
					}

					@Override
					public void onCancel() {
						MsgMgr.getInstance().sendMessage(
								new MsgLocFBShareAns(MsgLocFBShareAns.RESULT_CANCEL));
					}
				}
		);
	}
	
	public void onMsgLocFBMessageReq(int msgId,
			RawDataInputStream dataReader) {
		MsgLocFBMessageReq msg = new MsgLocFBMessageReq(dataReader);
		FBUtils.getInstance().sendPushMessage(
				msg.m_title, 	  // 消息标题
				msg.m_contentUrl, // 消息点击内容链接
				msg.m_message, 	  // 消息
				msg.m_to, 		  // 发送对象
				new FBUtils.MessageCallback() {
					// Success, error and cancel each produce one MsgLocFBMessageAns with its own
					// result code.
					@Override
					public void onSuccess() {
						MsgMgr.getInstance().sendMessage(
								new MsgLocFBMessageAns(MsgLocFBMessageAns.RESULT_SUCCESS));
					}

					@Override
					public void onError(String errStr) {
						MsgMgr.getInstance().sendMessage(
								new MsgLocFBMessageAns(MsgLocFBMessageAns.RESULT_ERROR));
					}

					@Override
					public void onCancel() {
						MsgMgr.getInstance().sendMessage(
								new MsgLocFBMessageAns(MsgLocFBMessageAns.RESULT_CANCEL));
					}
				}
		);
	}

	public void onMsgLocFacebookEventReq(int msgId,
			RawDataInputStream dataReader) {
		MsgLocFacebookEventReq msg = new MsgLocFacebookEventReq(dataReader);
		FBUtils.getInstance().faceLogEvent(msg.m_strKey, msg.m_strValue);
	}

}
