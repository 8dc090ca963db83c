/*
 * Connects engine messages to Google accounts on Android. A single eagerly created instance
 * registers two request handlers with MsgMgr. One handler lists the device's Google account names.
 * The other gets an OAuth token for a given account, or for one the user picks in the system
 * account picker. Picker and consent-screen results come back through onActivityResult, so the
 * activity must forward them here. The chosen account name sits in a field shared by the handler,
 * onActivityResult and the background task. initialize must run before any message arrives,
 * because every handler uses the stored activity.
 */
package com.syvitia.match3;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.syvitia.engine.platform.network.IMsgHandler;
import com.syvitia.engine.platform.network.MsgMgr;
import com.syvitia.engine.platform.network.ProtocolMsg;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.match3.msgs_pb.MsgJNI.MsgLocGetGoogleAccountAns;
import com.syvitia.match3.msgs_pb.MsgJNI.MsgLocGetGoogleAccountReq;
import com.syvitia.match3.msgs_pb.MsgJNI.MsgLocGoogleAccountLoginAns;
import com.syvitia.match3.msgs_pb.MsgJNI.MsgLocGoogleAccountLoginAns.RESULT;
import com.syvitia.match3.msgs_pb.MsgJNI.MsgLocGoogleAccountLoginReq;
import com.syvitia.match3.msgs_pb.MsgType;
import com.syvitia.match3.utils.DeviceUtilEx;

import java.io.IOException;

public class HandlerGoogle extends IMsgHandler {

	public final static String TAG = "HandlerGoogle";
	public final static String G_PLUS_SCOPE = "oauth2:https://www.googleapis.com/auth/plus.me";
	public final static String USERINFO_SCOPE = "https://www.googleapis.com/auth/userinfo.profile";
	/**
	 * The scopes are joined by a space into one string for GoogleAuthUtil.getToken, so the
	 * "oauth2:" prefix of the first scope applies to the whole request.
	 */
	public final static String SCOPES = G_PLUS_SCOPE + " " + USERINFO_SCOPE;
	
	/**
	 * Building this instance runs the constructor, which registers both handlers; any further
	 * instance would register them again.
	 */
	private static HandlerGoogle s_Instance = new HandlerGoogle();
	private Match3Activity m_Activity = null;
	/**
	 * Holds the account chosen for the current login, so that a retry after the consent screen can
	 * reuse it.
	 */
	private String mSelectedAccount = null;
	
	public HandlerGoogle() {
		// The string arguments name the public handler methods below, so renaming a method
		// requires changing its string here.
		MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_GET_GOOGLE_ACCOUNT_REQ_VALUE, this,
		        "onMsgLocGetGoogleAccountReq");
		MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_GOOGLE_ACCOUNT_LOGIN_REQ_VALUE, this,
		        "onMsgLocGoogleAccountLoginReq");
	}
	
	public static HandlerGoogle getInstance() {
		return s_Instance;
	}

	public boolean initialize(Match3Activity activity) {
		m_Activity = activity;
		return true;
	}
	
	public void onMsgLocGetGoogleAccountReq(int msgID, RawDataInputStream inStream)
    {
        try
        {
            // If parsing throws IOException, only a stack trace is printed and no answer is sent.
            MsgLocGetGoogleAccountReq msgRequest = MsgLocGetGoogleAccountReq.parseFrom(inStream.getData());
            if (msgRequest != null) {
            	// handle request
            	Account[] accounts = AccountManager.get(m_Activity).getAccountsByType("com.google");
            	MsgLocGetGoogleAccountAns.Builder mbuilder = MsgLocGetGoogleAccountAns.newBuilder();
            	for (int i = 0; i < accounts.length; i++) {
            		mbuilder.addMAccounts(accounts[i].name);
            	}
            	// answer
            	MsgLocGetGoogleAccountAns msgResponse = mbuilder.build();
            	MsgMgr.getInstance().sendMessage(new ProtocolMsg(msgResponse.getMsgType().getNumber(), msgResponse));
            }
        }
        catch (IOException e) 
        {
            e.printStackTrace();
        }
    }
	
	public void onMsgLocGoogleAccountLoginReq(int msgID, RawDataInputStream inStream)
    {
        try
        {
        	MsgLocGoogleAccountLoginReq msgReq = MsgLocGoogleAccountLoginReq.parseFrom(inStream.getData());
            if (msgReq != null) {
            	// Without Google Play support the login fails at once with ERROR8, and neither the
            	// picker nor a token request is tried.
            	if (!DeviceUtilEx.isSupportGooglePlay(m_Activity)) {
            		setResult(RESULT.RESULT_FAILED, "", "", "GOOGLE_LOGIN_ERROR8");
            	} else {
            		// 获取选择的账号
            		mSelectedAccount = msgReq.getAccount();
            		// 用户未指定账号，需要先选择帐号
            		if (mSelectedAccount.isEmpty()) {
            			// 调用系统账号选择界面
            			Intent intent = AccountPicker.newChooseAccountIntent(null, null,
            					new String[] { "com.google" }, true, null, null, null, null);
            			// No answer is sent here; it comes later, once onActivityResult receives
            			// this request code.
            			m_Activity.startActivityForResult(intent, Match3Activity.REQUEST_CODE_SELECT_GOOGLE_ACCOUNT);
            		} else {
            			// 指定账号直接后台获取Token进行用户登陆
            			doBackgroundLogin(mSelectedAccount);
            		}
            	}
            }
        }
        catch (IOException e) 
        {
            e.printStackTrace();
        }
    }
	
	/**
	 * Builds and sends one login answer from the given fields; in this class only the Google Play
	 * check uses it.
	 */
	public void setResult(RESULT result, String account, String accessToken, String error)
    {
		MsgLocGoogleAccountLoginAns.Builder mbuilder = MsgLocGoogleAccountLoginAns.newBuilder();
    	mbuilder.setResult(result);
    	mbuilder.setAccount(account);
        mbuilder.setAccessToken(accessToken);
		mbuilder.setError(error);
        
        //answer
        MsgLocGoogleAccountLoginAns msgResponse = mbuilder.build();
        MsgMgr.getInstance().sendMessage(new ProtocolMsg(msgResponse.getMsgType().getNumber(),msgResponse));
    }
	
	/**
	 * Example flow: a request with an empty account opens the picker. RESULT_OK here then starts a
	 * token fetch. If that fetch throws UserRecoverableAuthException, the consent screen opens.
	 * RESULT_OK for that screen retries with the same stored account, and the retry sends the
	 * token. Other request codes are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Match3Activity.REQUEST_CODE_SELECT_GOOGLE_ACCOUNT) {
			// 用户成功选择帐号
			if (resultCode == Activity.RESULT_OK) {
				// The picker returns the chosen name in the KEY_ACCOUNT_NAME extra.
				mSelectedAccount = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				// 调用后台登陆方法
				doBackgroundLogin(mSelectedAccount);
			} else {
				// The user cancelled or left the picker: the login fails with ERROR6.
				MsgLocGoogleAccountLoginAns.Builder mbuilder = MsgLocGoogleAccountLoginAns.newBuilder();
            	mbuilder.setResult(RESULT.RESULT_FAILED);
            	mbuilder.setAccount("");
                mbuilder.setAccessToken("");
        		mbuilder.setError("GOOGLE_LOGIN_ERROR6");
                
                //answer
                MsgLocGoogleAccountLoginAns msgResponse = mbuilder.build();
                MsgMgr.getInstance().sendMessage(new ProtocolMsg(msgResponse.getMsgType().getNumber(),msgResponse));
			}
		} else if (requestCode == Match3Activity.REQUEST_CODE_RECOVER_FROM_AUTH_ERROR) {
			// 用户成功提供对google+登陆的授权
			if (resultCode == Activity.RESULT_OK) {
				// Consent was granted, so the token fetch is retried with the account stored
				// before the consent screen opened.
				doBackgroundLogin(mSelectedAccount);
			} else {
				// Consent was refused: the login fails with ERROR7.
				MsgLocGoogleAccountLoginAns.Builder mbuilder = MsgLocGoogleAccountLoginAns.newBuilder();
            	mbuilder.setResult(RESULT.RESULT_FAILED);
            	mbuilder.setAccount("");
                mbuilder.setAccessToken("");
        		mbuilder.setError("GOOGLE_LOGIN_ERROR7");
                
                //answer
                MsgLocGoogleAccountLoginAns msgResponse = mbuilder.build();
                MsgMgr.getInstance().sendMessage(new ProtocolMsg(msgResponse.getMsgType().getNumber(),msgResponse));
			}
		}
	}	
		
	/**
	 * getToken blocks on network and account work, so it runs in an AsyncTask instead of on the
	 * calling thread.
	 */
	private void doBackgroundLogin(String account) {
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				RESULT result = RESULT.RESULT_FAILED;
				String accessToken = "";
				String errorString = "unknown";
				// When set, this flag stops the finally block from sending an answer, so the
				// consent-screen result can answer instead.
				boolean consentScreenStarted = false;
				try {
					// 说明用户未成功指定帐号，直接返回登陆失败
					if ("".equals(account)) {
						result = RESULT.RESULT_FAILED;
						// The early return still runs the finally block, so a failed answer with
						// ERROR1 is sent.
						errorString = "GOOGLE_LOGIN_ERROR1";
						return null;
					}
					// 获取授权的Token
					accessToken = GoogleAuthUtil.getToken(m_Activity,
                            account,
                            SCOPES);
					result = RESULT.RESULT_OK;
					// ERROR0 is the code string sent on success.
					errorString = "GOOGLE_LOGIN_ERROR0";
				} catch (GooglePlayServicesAvailabilityException playEx) {
					Log.d(TAG, "GooglePlayServicesAvailabilityException error " + playEx.getMessage());
					playEx.printStackTrace();
					result = RESULT.RESULT_FAILED;
					errorString = "GOOGLE_LOGIN_ERROR2";
				} catch (UserRecoverableAuthException recoverEx) {
					consentScreenStarted = true;
					
					// Launches the consent screen from the background thread with the recovery
					// request code, so onActivityResult can pick up the result.
					m_Activity.startActivityForResult(recoverEx.getIntent(),
							Match3Activity.REQUEST_CODE_RECOVER_FROM_AUTH_ERROR);
					recoverEx.printStackTrace();
					result = RESULT.RESULT_FAILED;
					// Because consentScreenStarted is set, this code is never sent.
					errorString = "GOOGLE_LOGIN_ERROR3";
				} catch (GoogleAuthException googleEx) {
					Log.d(TAG, "GoogleAuthException error " + googleEx.getMessage());
					googleEx.printStackTrace();
					result = RESULT.RESULT_FAILED;
					errorString = "GOOGLE_LOGIN_ERROR3";
				} catch (IllegalArgumentException argumentEx) {
					Log.d(TAG, "IllegalArgumentException error ");
					argumentEx.printStackTrace();
					result = RESULT.RESULT_FAILED;
					errorString = "GOOGLE_LOGIN_ERROR4";
				} catch (IOException ex) {
					 Log.d(TAG, "IOException");
					ex.printStackTrace();
					result = RESULT.RESULT_FAILED;
					errorString = "GOOGLE_LOGIN_ERROR5";
				} finally {
					Log.d(TAG, "GooglePlusLoginActivity finish result=" + result);
					// authorization activity was started, the answer follows from onActivityResult
		            if (consentScreenStarted) {
		            	Log.d(TAG, "GooglePlusLoginActivity finish, user cancel");
		            } else {
						// accessToken is assigned only when getToken succeeds, so a failed answer
						// carries an empty token, and the account is filled in only on RESULT_OK.
						MsgLocGoogleAccountLoginAns.Builder mbuilder = MsgLocGoogleAccountLoginAns.newBuilder();
		            	mbuilder.setResult(result);
		        		mbuilder.setAccessToken(accessToken);
		        		if (result == RESULT.RESULT_OK)
		        			mbuilder.setAccount(account);
		        		else
		        			mbuilder.setAccount("");
		        		mbuilder.setError(errorString);
		                //answer
		                MsgLocGoogleAccountLoginAns msgResponse = mbuilder.build();
		                MsgMgr.getInstance().sendMessage(new ProtocolMsg(msgResponse.getMsgType().getNumber(),msgResponse));
		            }
				}					
				return null;
			}
			
		};
		// Each call starts a new task; nothing cancels or guards a fetch that is already running.
		task.execute((Void) null);
	}
}
