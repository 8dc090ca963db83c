/*
 * Drives the Facebook, sharing and platform-share message handlers end to end. Each test sends an
 * encoded engine message through EngineStub, lets the main looper run with idle, and parses the
 * answer the handler sent back, usually under the request id plus one. Facebook state is preset
 * through static setters on AccessToken, LoginManager, GraphRequest and the dialog classes.
 * Because those setters are static, resetFacebook clears them after every test. Flows that open a
 * Facebook screen answer only after screenReturns feeds the started activity's result back, so
 * tests send, then return the screen, then read the answer.
 */
package com.syvitia.match3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.FacebookDialogBase;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI.*;
import com.syvitia.match3.msgs_pb.MsgJNI.MsgLocFBShareReq.SHARE_PLATFORM_TPY;
import com.syvitia.sdk.account.socialcircle.IGGSocialCircle;
import com.syvitia.stub.engine.EngineStub;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Facebook, sharing (but WeChat) and platform share. */
public class HandlerFacebookTest extends Match3TestBase {
	/**
	 * Shared LoginManager whose preset user or error decides how the login screen returns; a null
	 * user makes it cancel.
	 */
	private static final LoginManager FB = LoginManager.getInstance();
	/**
	 * Login and logout requests for platform id 1, the id the Facebook answers echo back in
	 * getPlatformId.
	 */
	private static final MessageLite LOGIN = MsgLocPlatformLoginRequest.newBuilder().setPlatformId(1).build();
	private static final MessageLite LOGOUT = MsgLocPlatformLogoutRequest.newBuilder().setPlatformId(1).build();

	/**
	 * Clears every static Facebook setting the tests touch: the token, the login user and error,
	 * and the data and errors of the four graph paths. It also sets both dialog outcomes back to
	 * cancel, which the share test relies on when its first answer after the screen returns is 2.
	 */
	@After
	public void resetFacebook() {
		AccessToken.setCurrentAccessToken(null);
		FB.setUser(null, null, null);
		FB.setError(null);
		for (String path : new String[] {"/me", "/me/friends", "/me/invitable_friends", "/me/apprequests"}) {
			GraphRequest.setGraphData(path, null);
			GraphRequest.setGraphError(path, null);
		}
		GameRequestDialog.setOutcome(FacebookDialogBase.OUTCOME_CANCEL);
		ShareDialog.setOutcome(FacebookDialogBase.OUTCOME_CANCEL);
	}

	/** Sends the engine message (no payload when null) and reads the fresh answer, id + 1. */
	private static <T> T ask(int id, MessageLite msg, Parser<T> parser) throws Exception {
		// Dropping earlier sent messages first means answer cannot pick up a stale reply from a
		// previous step.
		EngineStub.reset();
		EngineStub.send(id, msg == null ? new byte[0] : msg.toByteArray());
		// Runs the looper so handlers that post to the main thread have answered before the reply
		// is read.
		idle();
		return answer(id + 1, parser);
	}

	/** Hands the result of the Facebook screen the program started back to it, as Android does. */
	private void screenReturns() {
		// Clears sent messages so the answer read afterwards is the one produced by the returning
		// screen; for example the Facebook share's first 0 answer is gone and only the later 10020
		// answer remains.
		EngineStub.reset();
		// Pops the last screen started for a result and hands its own intent back with RESULT_OK;
		// the reported outcome still follows the preset dialog outcome, so a cancel outcome
		// answers 2 despite RESULT_OK.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		idle();
	}

	private static void signIn(String id, long lifeMs) {
		// lifeMs is relative to now, so a negative value such as -1000 gives an already expired
		// token, which status reports as not logged in.
		AccessToken.setCurrentAccessToken(new AccessToken("tok-" + id, id, new Date(System.currentTimeMillis() + lifeMs)));
	}

	private static String pic(String id) {
		// Picture URL the handlers are expected to build from a user id, 128 by 128 pixels.
		return "http://graph.facebook.com/" + id + "/picture?width=128&height=128";
	}

	private static void graph(String path, String json) throws Exception {
		// Single quotes in the fixture text become double quotes so the JSON can be written
		// without escaping.
		GraphRequest.setGraphData(path, new JSONArray(json.replace('\'', '"')));
	}

	/** A login through the login screen: nothing is answered before the screen returns. */
	private MsgLocPlatformLoginResponse login() throws Exception {
		EngineStub.reset();
		send(10001, LOGIN);
		assertNull(EngineStub.lastSent(10002));
		screenReturns();
		return answer(10002, MsgLocPlatformLoginResponse.parser());
	}

	private int loginResult() throws Exception {
		// As the tests below use them: 0 success, 1 cancelled, 2 error.
		return login().getResult().getNumber();
	}

	private static String status() throws Exception {
		MsgLocPlatformStatusResponse ans = ask(10009, MsgLocPlatformStatusRequest.newBuilder().setPlatformId(1).build(),
				MsgLocPlatformStatusResponse.parser());
		// Joins status number and vendor id as "status:id", so "0:" is status 0 with an empty id
		// and "1:9" is a signed-in user 9.
		return ans.getStatus().getNumber() + ":" + ans.getVendorId();
	}

	private static MsgLocFBGetAllFriendsAns allFriends() throws Exception {
		// A null message is sent as an empty payload.
		return ask(10011, null, MsgLocFBGetAllFriendsAns.parser());
	}

	private static List<AppRequest> appRequests() throws Exception {
		return ask(10015, null, MsgLocFBGetAppRequestsAns.parser()).getRequestsList();
	}

	private static MessageLite shareRequest(SHARE_PLATFORM_TPY platform) {
		// The picture URL is also what gets shared: both the Facebook content URL and the Google+
		// link are built from it.
		return MsgLocFBShareReq.newBuilder().setMStrName("Sweet").setMStrCaption("Play").setMStrDescription("Level 12")
				.setMStrPicUrl("https://example.com/s").setPlatformTpy(platform).build();
	}

	private static int share(SHARE_PLATFORM_TPY platform) throws Exception {
		// Only the immediate answer; for Facebook it is 0 once the dialog opens, and the outcome
		// follows in a second 10020 answer after the screen returns.
		return ask(10019, shareRequest(platform), MsgLocFBShareAns.parser()).getResult().getNumber();
	}

	private static Object lastShown() {
		List<Object> shown = FacebookDialogBase.getShownContents();
		// Content of the most recent dialog shown; an empty list makes get throw.
		return shown.get(shown.size() - 1);
	}

	@Test
	public void loginAnswersProfileAndLogoutEndsIt() throws Exception {
		FB.setUser("42", "tok-42", "Ann");
		MsgLocPlatformLoginResponse ans = login();
		// Order: platform id, result, vendor id, token, name, picture URL.
		assertEquals(Arrays.asList(1, 0, "42", "tok-42", "Ann", pic("42")),
				Arrays.asList(ans.getPlatformId(), ans.getResult().getNumber(), ans.getVendorId(), ans.getVendorAccessToken(), ans.getName(), ans.getPicUrl()));

		MsgLocPlatformLogoutResponse out = ask(10007, LOGOUT, MsgLocPlatformLogoutResponse.parser());
		assertEquals(1, out.getPlatformId());
		assertEquals(MsgLocPlatformLogoutResponse.RESULT.RESULT_SUCCESS, out.getResult());
		// Logout leaves no current access token.
		assertNull(AccessToken.getCurrentAccessToken());
	}

	@Test
	public void loginCancelErrorAndKeptSession() throws Exception {
		// No user preset, so the login screen cancels and the result is 1.
		assertEquals(1, loginResult());
		FB.setError("denied");
		assertEquals(2, loginResult());
		FB.setError(null);
		FB.setUser("42", "tok-42", "Ann");
		// The screen succeeds but the profile lookup fails, which is also reported as error 2.
		GraphRequest.setGraphError("/me", "profile down");
		assertEquals(2, loginResult());
		GraphRequest.setGraphError("/me", null);

		// A valid token signs in without the login UI (which would cancel: no user given).
		FB.setUser(null, null, null);
		signIn("7", 60000);
		// ask reads 10002 at once, which works only because no login screen is opened for a valid
		// token.
		assertEquals("tok-7", ask(10001, LOGIN, MsgLocPlatformLoginResponse.parser()).getVendorAccessToken());

		// Logged out while the profile is on its way: an error, not a crash.
		AccessToken.setCurrentAccessToken(null);
		FB.setUser("42", "tok-42", "Ann");
		EngineStub.reset();
		send(10001, LOGIN);
		// The screen returns and logout runs before idle, so the profile step finishes with no
		// session.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		FBUtils.getInstance().logout();
		idle();
		assertEquals(2, answer(10002, MsgLocPlatformLoginResponse.parser()).getResult().getNumber());
	}

	@Test
	public void statusCarriesUserIdOnlyWhenLoggedIn() throws Exception {
		// No token at all: status 0 and an empty id.
		assertEquals("0:", status());
		signIn("9", -1000);
		assertEquals("0:", status());
		signIn("9", 60000);
		assertEquals("1:9", status());
	}

	@Test
	public void friendsAnsweredAndRegistered() throws Exception {
		graph("/me/friends", "[{'id':'f1','name':'Ann'},{'id':'f2','name':'Bob'}]");
		MessageLite req = MsgPlatformFriendsRequest.newBuilder().setPlatformId(1).setIggId("77").build();
		// Without a token the answer echoes the igg id but lists no friends, although graph data
		// is set.
		MsgPlatformFriendsResponse ans = ask(10003, req, MsgPlatformFriendsResponse.parser());
		assertEquals("77", ans.getIggId());
		assertEquals(0, ans.getFriendListCount());

		signIn("9", 60000);
		ans = ask(10003, req, MsgPlatformFriendsResponse.parser());
		assertEquals(1, ans.getPlatformId());
		assertEquals(2, ans.getFriendListCount());
		FriendInfo bob = ans.getFriendList(1);
		assertEquals(Arrays.asList("f2", "Bob", pic("f2")),
				Arrays.asList(bob.getVendorId(), bob.getName(), bob.getPicUrl()));
		// The same friends go to IGGSocialCircle in order, so index 1 is f2.
		assertEquals("f2", IGGSocialCircle.getLastUsers().get(1).uniqueId);
	}

	@Test
	public void allFriendsAuthorisedThenInvitable() throws Exception {
		signIn("9", 60000);
		graph("/me/friends", "[{'id':'f1','name':'Ann'}]");
		graph("/me/invitable_friends", "[{'id':'i1','name':'Cy','picture':{'data':{'url':'https://pic/i1'}}},"
				+ "{'id':'i2','name':'Di'},{'id':'i3','name':'Ed','picture':{'data':{'url':'https://pic/i3'}}}]");
		MsgLocFBGetAllFriendsAns ans = allFriends();
		assertEquals("f1", ans.getAuthFriends(0).getVendorId());
		// i2 has no picture: the list stops there and keeps what came before.
		assertEquals(1, ans.getUnauthFriendsCount());
		assertEquals("Cy", ans.getUnauthFriends(0).getName());
		assertEquals("https://pic/i1", ans.getUnauthFriends(0).getPicUrl());

		// An invitable-friends error keeps the authorised friends and empties only the
		// unauthorised list.
		GraphRequest.setGraphError("/me/invitable_friends", "gone");
		ans = allFriends();
		assertEquals(1, ans.getAuthFriendsCount());
		assertEquals(0, ans.getUnauthFriendsCount());
		GraphRequest.setGraphError("/me/invitable_friends", null);
		// A friends error leaves both lists empty, even though invitable data is still set.
		GraphRequest.setGraphError("/me/friends", "gone");
		ans = allFriends();
		assertEquals(0, ans.getAuthFriendsCount() + ans.getUnauthFriendsCount());
	}

	@Test
	public void appRequestSentCancelledOrFailed() throws Exception {
		// The empty recipient is dropped from the dialog, as the check below on a and b shows.
		MessageLite req = MsgLocFBSendAppRequestReq.newBuilder()
				.addAllTo(Arrays.asList("a", "", "b")).setTitle("Help").setMessage("Lives").setData("life:1").build();
		// Each outcome's index is its expected result: success 0, error 1, cancel 2.
		int[] outcomes = {FacebookDialogBase.OUTCOME_SUCCESS, FacebookDialogBase.OUTCOME_ERROR, FacebookDialogBase.OUTCOME_CANCEL};
		for (int result = 0; result < 3; result++) {
			GameRequestDialog.setOutcome(outcomes[result]);
			send(10013, req);
			screenReturns();
			assertEquals(result, answer(10014, MsgLocFBSendAppRequestAns.parser()).getResult().getNumber());
		}
		// Only the last dialog's content is checked; every round shows the same request.
		GameRequestContent shown = (GameRequestContent) lastShown();
		assertEquals(Arrays.asList(Arrays.asList("a", "b"), "Help", "Lives", "life:1"),
				Arrays.asList(shown.getRecipients(), shown.getTitle(), shown.getMessage(), shown.getData()));
	}

	@Test
	public void appRequestsListedThenDeleted() throws Exception {
		graph("/me/apprequests", "[{'id':'r1','from':{'id':'u1','name':'Bo'},'title':'T','message':'M','data':'gift'},"
				+ "{'id':'r2','from':{'id':'u2'},'data':''},{'id':'r3','from':{'id':'u3'},'data':'life'},"
				+ "{'id':'r4','data':'x'},{'id':'r5','from':{'id':'u5'},'data':'y'}]");
		// Without a token nothing is listed, whatever graph data is set.
		assertEquals(0, appRequests().size());
		signIn("9", 60000);
		// r2 has no data and is left out; r4 has no sender, which ends the list.
		List<AppRequest> list = appRequests();
		assertEquals(2, list.size());
		AppRequest first = list.get(0);
		assertEquals(Arrays.asList("r1", "u1", "Bo", pic("u1"), "T", "M", "gift"), Arrays.asList(first.getId(),
				first.getFromId(), first.getFromName(), first.getFromIcon(), first.getTitle(), first.getMessage(), first.getData()));
		assertEquals("r3", list.get(1).getId());

		MessageLite del = MsgLocFBDelAppRequestReq.newBuilder().setId("r1").build();
		// Deleting an existing request answers 0 and removes it, so r3 becomes the first.
		assertEquals(0, ask(10017, del, MsgLocFBDelAppRequestAns.parser()).getResult().getNumber());
		assertEquals("r3", appRequests().get(0).getId());
		// Deleting the same id again answers 1.
		assertEquals(1, ask(10017, del, MsgLocFBDelAppRequestAns.parser()).getResult().getNumber());
	}

	@Test
	public void facebookShareOpensDialogThenReportsItsOutcome() throws Exception {
		// Opening the share dialog answers 0 at once, before any outcome is known.
		assertEquals(0, share(SHARE_PLATFORM_TPY.SHARE_P_TPY_Facebook));
		assertEquals("https://example.com/s", ((ShareLinkContent) lastShown()).getContentUrl().toString());
		screenReturns();
		// The default cancel outcome answers 2 after the screen returns.
		assertEquals(2, answer(10020, MsgLocFBShareAns.parser()).getResult().getNumber());
		ShareDialog.setOutcome(FacebookDialogBase.OUTCOME_ERROR);
		share(SHARE_PLATFORM_TPY.SHARE_P_TPY_Facebook);
		screenReturns();
		// An error outcome answers 1.
		assertEquals(1, answer(10020, MsgLocFBShareAns.parser()).getResult().getNumber());
	}

	@Test
	public void googlePlusShareOpensTheLink() throws Exception {
		assertEquals(0, share(SHARE_PLATFORM_TPY.SHARE_P_TPY_Google));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The shared link is URL-encoded into the url parameter.
		assertEquals("https://plus.google.com/share?url=https%3A%2F%2Fexample.com%2Fs", view.getDataString());
	}

	@Test
	public void otherPlatformSharesThroughTheSystemChooser() throws Exception {
		// The request is encoded, and then its last byte, holding the platform value, is
		// overwritten so the handler receives platform 4.
		byte[] other = shareRequest(SHARE_PLATFORM_TPY.SHARE_P_TPY_Google).toByteArray();
		other[other.length - 1] = 4; // platform_tpy, the last field: a platform with no share of its own
		EngineStub.send(10019, other);
		idle();
		assertEquals(0, answer(10020, MsgLocFBShareAns.parser()).getResult().getNumber());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser's title is the caption; the wrapped send intent carries the name as subject
		// and the description as text.
		assertEquals("Play", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Arrays.asList("text/plain", "Sweet", "Level 12"),
				Arrays.asList(send.getType(), send.getStringExtra(Intent.EXTRA_SUBJECT), send.getStringExtra(Intent.EXTRA_TEXT)));
	}

	@Test
	public void gameRequestMessageAnsweredAndEventLogged() throws Exception {
		// As with app requests, the empty recipient is dropped from the dialog.
		MessageLite req = MsgLocFBMessageReq.newBuilder().addAllTo(Arrays.asList("11", "", "22"))
				.setTitle("Come back").setMessage("Lives refilled").setContentUrl("https://example.com/c").build();
		int[] outcomes = {FacebookDialogBase.OUTCOME_SUCCESS, FacebookDialogBase.OUTCOME_ERROR, FacebookDialogBase.OUTCOME_CANCEL};
		for (int result = 0; result < 3; result++) {
			GameRequestDialog.setOutcome(outcomes[result]);
			send(10038, req);
			screenReturns();
			assertEquals(result, answer(10039, MsgLocFBMessageAns.parser()).getResult().getNumber());
		}
		GameRequestContent shown = (GameRequestContent) lastShown();
		assertEquals(Arrays.asList(Arrays.asList("11", "22"), "Come back", "Lives refilled"),
				Arrays.asList(shown.getRecipients(), shown.getTitle(), shown.getMessage()));

		// Cleared so the check below sees only what the event message sends.
		EngineStub.reset();

		send(10044, MsgLocFacebookEventReq.newBuilder().setLogKey("fb_level").setLogValue("3").build());
		List<String> events = AppEventsLogger.getLoggedEvents();
		assertEquals("fb_level", events.get(events.size() - 1));
		// Logging an event sends no answer.
		assertEquals(0, EngineStub.sent().size());
	}

	/**
	 * Encodes the raw request as a platform int followed by five strings; the assertions show the
	 * third string is the text and the fourth is the shared link.
	 */
	private static void platformShare(int platform) {
		RawDataOutputStream out = new RawDataOutputStream();
		out.writeInt(platform);
		for (String text : new String[] {"Sweet", "Play", "Level 12", "https://example.com/l", "https://example.com/p.png"}) {
			out.writeString(text);
		}
		EngineStub.send(10100, out.toByteArray());
		idle();
	}

	@Test
	public void platformShareGoesToGoogleFacebookOrTwitterShareAndIsAnswered() {
		platformShare(LoginPlatforms.LOGIN_PLATFORM_TWITTER);
		Intent tweet = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		// Twitter gets the description as text and the link as url, both URL-encoded, and the
		// answer is 0 at once.
		assertEquals("https://twitter.com/intent/tweet?text=Level%2012&url=https%3A%2F%2Fexample.com%2Fl", tweet.getDataString());
		assertEquals(0, new RawDataInputStream(EngineStub.lastSent(10101)).readInt());

		EngineStub.reset();
		platformShare(LoginPlatforms.LOGIN_PLATFORM_GOOGLE);
		assertEquals("https://plus.google.com/share?url=https%3A%2F%2Fexample.com%2Fl", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(0, new RawDataInputStream(EngineStub.lastSent(10101)).readInt());

		EngineStub.reset();
		platformShare(LoginPlatforms.LOGIN_PLATFORM_FACEBOOK);
		assertEquals("https://example.com/l", ((ShareLinkContent) lastShown()).getContentUrl().toString());
		RawDataInputStream ans = new RawDataInputStream(EngineStub.lastSent(10101));
		assertEquals(0, ans.readInt());
		// The immediate Facebook answer is 0 with no message, sent while the dialog is still open.
		assertNull(ans.readString());
		screenReturns();
		ans = new RawDataInputStream(EngineStub.lastSent(10101));
		// After the screen returns with the default cancel outcome, a second answer carries 1 and
		// "cancelled".
		assertEquals(1, ans.readInt());
		assertEquals("cancelled", ans.readString());
	}
}
