/*
 * Wraps the Facebook SDK and several other share targets behind one shared instance for the game
 * activity. initialize must run first. It stores the activity and creates the CallbackManager that
 * the share dialog, message dialog, game request dialog and LoginManager all register with. The
 * activity must forward onActivityResult to this class for those callbacks to fire. Graph queries
 * for friends, profile and app requests run asynchronously and parse JSON into the small holder
 * classes before calling the caller's callback. shareFriendsRequest stores the share texts and URL
 * in fields that the per-platform share methods then read.
 */
package com.syvitia.match3;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.syvitia.match3.msgs_pb.MsgJNI;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBUtils {

    //singleton
    private static FBUtils s_instance = new FBUtils();
    public static FBUtils getInstance() {
        return s_instance;
    }

    private Match3Activity  m_activity;
    /**
     * Set true at the end of initialize and checked only around CallbackManager creation. A
     * repeated initialize keeps the same manager while the dialogs are rebuilt for the new
     * activity.
     */
    private boolean         m_init = false;
    /**
     * Shared by every dialog and login callback registered in this class; results reach it only
     * through onActivityResult.
     */
    private CallbackManager m_callbackManager;
    private GameRequestDialog m_requestDialog;
    public static void init() {

    }

    /**
     * Static, so it can be called before initialize. It returns true only when a current access
     * token exists and has not expired, the same test isLogin uses.
     */
    public static boolean hasFacebookCache() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired()) {
            return false;
        } else {
            return true;
        }
    }

    //初始化 facebook
    public boolean initialize(Match3Activity activity) {
        // Order matters here: the callback manager must exist before the dialogs below register
        // with it. The dialogs are recreated against the given activity on every call, and the
        // method always returns true.
        m_activity = activity;
        // The SDK is initialized before any of its dialogs or loggers is constructed below.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        if (!m_init) {
            m_callbackManager = CallbackManager.Factory.create();
        }
        m_requestDialog = new GameRequestDialog(activity);
        shareDialog = new ShareDialog(m_activity);
        // Share results go to whatever ShareCallback the latest shareFriendsRequest stored in
        // shareCallBack. Error details are dropped and reported as the string "fail".
        shareDialog.registerCallback(m_callbackManager, new FacebookCallback<com.facebook.share.Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                // 分享成功
                Log.d(TAG, "success ");
                shareCallBack.onSuccess();
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "cancel ");
                // 分享取消
                shareCallBack.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                // 分享失败
                Log.d(TAG, "error ");
                shareCallBack.onError("fail");
            }
        });
        messageDialog = new MessageDialog(m_activity);
        // Message dialog results are forwarded to msgCallback in the same way, again reporting
        // errors as "fail".
        messageDialog.registerCallback(m_callbackManager, new FacebookCallback<com.facebook.share.Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // 分享成功
                Log.d(TAG, "success ");
                msgCallback.onSuccess();
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "cancel ");
                msgCallback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                // 分享失败
                Log.d(TAG, "error ");
                msgCallback.onError("fail");
            }
        });
        // Logger used by faceLogEvent, so events can only be logged after initialize.
        appLoger = AppEventsLogger.newLogger(m_activity.getApplicationContext());
        m_init = true;
        return true;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Precondition: initialize has run, since m_callbackManager is assigned only there. The
        // returned value tells the activity whether a registered Facebook callback handled this
        // request code.
        return m_callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    //-------------------------------------分享----------------------------------------
    private String m_strName;
    /**
     * The m_str fields are written by shareFriendsRequest and read by the share methods, so each
     * share uses the values from the most recent request.
     */
    private String m_strCaption;
    private String m_strDescription;
    private String m_strPicUrl;

    /**
     * Filled by getAppFriends and getInvitableFriends. It is a non-static inner class, so each
     * instance is bound to the singleton.
     */
    public class AppFriend {
        public String id;
        public String name;
        public String picUrl;
    }

    public class MeInfo {
        public String id;
        public String name;
        public String token;
        public String picUrl;
    }

    public interface GetFriendsCallback {
        public void onSuccess(ArrayList<AppFriend> res);
        public void onError(String error);
    }

    public interface Callback {
        public void onSuccess();
        public void onCancel();
        public void onError(String error);
    }

    public interface DeleteAppRequestCallback {
        public void onSuccess();
        public void onError(String error);
    }

    public interface GetMeInfoCallback {
        public void onSuccess(MeInfo res);
        public void onError(String error);
    }

    /**
     * Asks the friends edge of the current token for id and name only; picture URLs are built from
     * each id rather than requested. A response error gives onError with the error text. Otherwise
     * a malformed element is skipped inside the loop, and every remaining friend is still
     * delivered to onSuccess.
     */
    public void getAppFriends(final GetFriendsCallback callback) {
        GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray objects, GraphResponse response) {
                if (response.getError() != null) {
                    Log.d(TAG, "getAppFriends-onCompleted err: " + response.getError().toString());
                    callback.onError((response.getError().toString()));
                } else {
                    ArrayList<AppFriend> friends = new ArrayList<>();
                    for (int i = 0; i < objects.length(); ++i) {
                        try {
                            JSONObject jo = (JSONObject)objects.get(i);
                            AppFriend friend = new AppFriend();
                            friend.id      = jo.optString("id");
                            friend.name    = jo.optString("name");
                            friend.picUrl  = String.format("http://graph.facebook.com/%s/picture?width=128&height=128", friend.id);
                            friends.add(friend);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    callback.onSuccess(friends);
                }
            }
        });

        Bundle params = new Bundle();
        params.putString("fields", "id,name");
        request.setParameters(params);
        request.executeAsync();
    }

    /**
     * Unlike getAppFriends, this takes each picture URL from the nested picture.data.url of the
     * response, requested at width 128. A JSONException here ends the whole loop, but friends
     * parsed before it are still passed to onSuccess.
     */
    public void getInvitableFriends(final GetFriendsCallback callback) {
        Bundle params = new Bundle();
        params.putString("fields", "id,name,picture.width(128)");

        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/invitable_friends",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        if (response.getError() != null) {
                            callback.onError((response.getError().toString()));
                        } else {
                            ArrayList<AppFriend> friends = new ArrayList<>();
                            try {
                                JSONArray data = response.getJSONObject().getJSONArray("data");
                                for (int i = 0; i < data.length(); ++i) {
                                    JSONObject jo = (JSONObject) data.get(i);
                                    AppFriend friend = new AppFriend();
                                    friend.id = jo.optString("id");
                                    friend.name = jo.optString("name");
                                    JSONObject picture = jo.getJSONObject("picture");
                                    JSONObject picture_data = picture.getJSONObject("data");
                                    friend.picUrl = picture_data.optString("url");
                                    friends.add(friend);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onSuccess(friends);
                        }
                    }
                }
        ).executeAsync();
    }

    public void getMeInfo(final GetMeInfoCallback callback) {
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject objects, GraphResponse response) {
                // The token is read again when the response arrives. If there is no token, onError
                // fires even without a response error, and its text is then "null" from
                // String.valueOf.
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (response.getError() != null || token == null) {
                    Log.d(TAG, "getMeInfo-onCompleted err: " + response.getError());
                    callback.onError(String.valueOf(response.getError()));
                } else {
                    MeInfo meInfo = new MeInfo();
                    meInfo.id = objects.optString("id");
                    meInfo.name = objects.optString("name");
                    meInfo.token = token.getToken();
                    meInfo.picUrl = String.format("http://graph.facebook.com/%s/picture?width=128&height=128", meInfo.id);
                    callback.onSuccess(meInfo);
                }
            }
        });

        Bundle params = new Bundle();
        params.putString("fields", "id,name");
        request.setParameters(params);
        request.executeAsync();
    }

    /**
     * With a valid unexpired token, the callback succeeds at once and synchronously, and no dialog
     * is shown. Otherwise it registers on the shared manager and starts login asking for
     * public_profile and user_friends; the result arrives through onActivityResult.
     */
    public void login(final Callback callback) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired()) {
            LoginManager.getInstance().registerCallback(m_callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    callback.onSuccess();
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.d(TAG, "login-onError: " + exception.toString());
                    callback.onError(exception.toString());
                }
            });

            LoginManager.getInstance().logInWithReadPermissions(m_activity, Arrays.asList("public_profile", "user_friends"));
        }
        else {
            callback.onSuccess();
        }
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    public boolean isLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns null when there is no token or it has expired, so callers must handle null.
     */
    public String getUserId() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired())
            return null;
        return accessToken.getUserId();
    }

    /**
     * Registers the given callback on the shared request dialog before showing it, so results
     * reach this call's callback. Null or empty arguments are left out of the request content
     * rather than set as empty values.
     */
    public void sendAppRequest(String to, String title, String message, String data, final Callback callback) {
        m_requestDialog.registerCallback(m_callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                callback.onSuccess();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onError(error.toString());
            }
        });

        GameRequestContent.Builder builder = new GameRequestContent.Builder();
        if (to != null && !to.isEmpty())
            builder.setTo(to);
        if (title != null && !title.isEmpty())
            builder.setTitle(title);
        if (message != null && !message.isEmpty())
            builder.setMessage(message);
        if (data != null && !data.isEmpty())
            builder.setData(data);

        m_requestDialog.show(builder.build());
    }

    /**
     * Fields are package-private and filled only by getAppRequests.
     */
    public class AppRequest {
        String  id;
        String  from_id;
        String  from_name;
        String  from_icon;
        String  title;
        String  message;
        String  data;
    }

    public interface GetAppRequestsCallback {
        public void onSuccess(ArrayList<AppRequest> res);
        public void onError(String error);
    }

    /**
     * Lists incoming requests with their sender and keeps only those whose data field is
     * non-empty. optString gives "" for a missing field, so those requests are dropped. A request
     * without a from object throws and ends the loop, yet earlier requests are still delivered.
     */
    public void getAppRequests(final GetAppRequestsCallback callback) {
        Bundle params = new Bundle();
        params.putString("fields", "id,title,message,data,from");
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/apprequests", params, HttpMethod.GET, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {
                if (response.getError() != null) {
                    callback.onError(response.getError().toString());
                } else {
                    ArrayList<AppRequest> requests = new ArrayList<>();
                    try {
                        JSONArray data = response.getJSONObject().getJSONArray("data");
                        for (int i = 0; i < data.length(); ++i) {
                            JSONObject jo = (JSONObject) data.get(i);
                            AppRequest request = new AppRequest();
                            request.id = jo.optString("id");
                            JSONObject jfrom = jo.getJSONObject("from");
                            request.from_id =  jfrom.optString("id");
                            request.from_name =  jfrom.optString("name");
                            request.from_icon = String.format("http://graph.facebook.com/%s/picture?width=128&height=128", request.from_id);
                            request.title = jo.optString("title");
                            request.message = jo.optString("message");
                            request.data = jo.optString("data");
                            if (!request.data.isEmpty())
                                requests.add(request);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(requests);
                }
            }
        }).executeAsync();
    }

    /**
     * Sends a DELETE to the path "/" + id with no parameters. onSuccess fires whenever the
     * response carries no error.
     */
    public void deleteAppRequest(String id, final DeleteAppRequestCallback callback) {
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + id, null, HttpMethod.DELETE, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {
                if (response.getError() != null) {
                    callback.onError(response.getError().toString());
                } else {
                    callback.onSuccess();
                }
            }
        }).executeAsync();
    }

    //--------------------------------------------------------- 分享 -----------------------------------------
    private ShareDialog shareDialog;
    private ShareCallback shareCallBack;
    private MessageDialog messageDialog;
    private MessageCallback msgCallback;
    /**
     * m_strPicUrl is shared as the link. When the dialog cannot show link content, nothing happens
     * and no callback fires from here.
     */
    public void facebookShare() {
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(m_strPicUrl))
                .build();
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            shareDialog.show(linkContent);
        }
    }

    /**
     * wechatShare and wechatFriShare differ only in the first argument passed to
     * HandlerWeChat.share.
     */
    public void wechatShare() {
        HandlerWeChat.getInstance().share(0, m_strCaption, m_strPicUrl, m_strDescription, m_strName);
    }

    public void wechatFriShare() {
        HandlerWeChat.getInstance().share(1, m_strCaption, m_strPicUrl, m_strDescription, m_strName);
    }

    public void googlePlusShare() {
        // The link is URL-encoded into a query parameter, so its own ? and & characters cannot
        // break the outer URL. It then opens in whatever app handles ACTION_VIEW.
        String url = "https://plus.google.com/share?url="+Uri.encode(m_strPicUrl);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        m_activity.startActivity(intent);
    }

    /**
     * Sends plain text with m_strName as the subject and m_strDescription as the body, and
     * m_strCaption becomes the chooser title.
     */
    public void systemShare() {
        Uri imageUri = Uri.parse(m_strPicUrl);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, m_strName);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, m_strDescription);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        m_activity.startActivity(Intent.createChooser(share, m_strCaption));
    }

    public interface ShareCallback {
        public void onSuccess();
        public void onCancel();
        public void onUninstall();
        public void onError(String error);
    }

    public void shareFriendsRequest(MsgJNI.MsgLocFBShareReq.SHARE_TPY m_shareTpy, MsgJNI.MsgLocFBShareReq.SHARE_PLATFORM_TPY platType, String name, String caption, String description, String pictureUrl, ShareCallback callBack) {

        // The callback and texts are stored before dispatch because the share methods read them
        // from fields. Any platform type not matched below falls through to systemShare.
        shareCallBack = callBack;
        m_strName        = name;
        m_strCaption     = caption;
        m_strDescription = description;
        m_strPicUrl      = pictureUrl;


        if (platType == MsgJNI.MsgLocFBShareReq.SHARE_PLATFORM_TPY.SHARE_P_TPY_Facebook) {
            facebookShare();
        } else if (platType == MsgJNI.MsgLocFBShareReq.SHARE_PLATFORM_TPY.SHARE_P_TPY_Wechat) {
            // When HandlerWeChat reports WeChat unavailable, onUninstall fires and the method
            // returns, skipping the final onSuccess.
            if(!HandlerWeChat.getInstance().isWebchatAvaliable()) {
                shareCallBack.onUninstall();
                return;
            }
            wechatShare();
        } else if (platType == MsgJNI.MsgLocFBShareReq.SHARE_PLATFORM_TPY.SHARE_P_TPY_Wechat_fri) {
            if(!HandlerWeChat.getInstance().isWebchatAvaliable()) {
                shareCallBack.onUninstall();
                return;
            }
            wechatFriShare();
        } else if (platType == MsgJNI.MsgLocFBShareReq.SHARE_PLATFORM_TPY.SHARE_P_TPY_Google) {
            googlePlusShare();
        } else {
            systemShare();
        }
        // Reached on every path except an unavailable WeChat, right after the share was started.
        shareCallBack.onSuccess();
    }

    public interface MessageCallback {
        public void onSuccess();
        public void onCancel();
        public void onError(String error);
    }

    /**
     * Uses the same request dialog as sendAppRequest and registers this call's callback on it.
     * Unlike sendAppRequest, it never sets a data field.
     */
    public void sendPushMessage(String title, String contentUrl, String message, ArrayList<String> peopleids, final MessageCallback callback) {
        m_requestDialog.registerCallback(m_callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                callback.onSuccess();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onError(error.toString());
            }
        });

        String ids = "";
        // Joins the ids with commas: ["a","b","c"] gives "a,b,c", and a single id gets no comma.
        // An empty list leaves "", so no recipients are set.
        for(int i = 0; i < peopleids.size(); i++) {
            ids += peopleids.get(i);
            if(i!= peopleids.size()-1) {
                ids += ",";
            }
        }

        GameRequestContent.Builder builder = new GameRequestContent.Builder();
        if (ids != null && !ids.isEmpty())
            builder.setTo(ids);
        if (title != null && !title.isEmpty())
            builder.setTitle(title);
        if (message != null && !message.isEmpty())
            builder.setMessage(message);
        m_requestDialog.show(builder.build());
    }

    private static final String TAG = "FBUtils";
    private AppEventsLogger appLoger;

    public void faceLogEvent(String eKey, String eValue) {
        appLoger.logEvent(eKey);
    }

    public static final int MESSAGE_REQUEST_CODE = 8897;
}
