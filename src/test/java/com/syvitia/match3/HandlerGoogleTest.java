/*
 * Checks the Google account list and login messages. 10030 lists the device's accounts of type
 * com.google, and 10032 logs in with an account, answering 10033 with result, account, token and
 * an error string. Tests preset tokens and failures on GoogleAuthUtil, and setUp runs AsyncTasks
 * inline so the token lookup has finished when send returns. When login needs a screen, either the
 * account picker or a consent screen, started checks its request code and that nothing has been
 * answered yet, and the answer only comes after returns hands the screen's result back.
 */
package com.syvitia.match3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgJNI.MsgLocGoogleAccountLoginAns;
import com.syvitia.match3.msgs_pb.MsgJNI.MsgLocGoogleAccountLoginAns.RESULT;
import com.syvitia.stub.engine.EngineStub;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

public class HandlerGoogleTest extends Match3TestBase {

	@Before
	public void setUp() {
		// Runs AsyncTask work on the calling thread so no executor has to be drained.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * The Play services package being installed is what lets login proceed; without it login
	 * answers error 8.
	 */
	private void installPlayServices() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.google.android.gms";
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	private static void login(String account) {
		send(10032, MsgJNI.MsgLocGoogleAccountLoginReq.newBuilder().setAccount(account).build());
	}

	private IntentForResult started(int requestCode) {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		assertNull(EngineStub.lastSent(10033));
		return started;
	}

	private void returns(IntentForResult screen, int resultCode, Intent data) {
		shadowOf(activity).receiveResult(screen.intent, resultCode, data);
		idle();
	}

	/**
	 * Resets EngineStub after reading, so a second login in the same test is read fresh.
	 */
	private static void assertLogin(RESULT result, String account, String token, String error) throws Exception {
		MsgLocGoogleAccountLoginAns ans = answer(10033, MsgLocGoogleAccountLoginAns.parser());
		assertEquals(Arrays.asList(result, account, token, error),
				Arrays.asList(ans.getResult(), ans.getAccount(), ans.getAccessToken(), ans.getError()));
		EngineStub.reset();
	}

	private void assertLoggedIn(String account, String token) throws Exception {
		// Even a successful login carries the error string GOOGLE_LOGIN_ERROR0.
		assertLogin(RESULT.RESULT_OK, account, token, "GOOGLE_LOGIN_ERROR0");
	}

	@Test
	public void accountsAreTheDevicesGoogleAccounts() throws Exception {
		AccountManager accounts = AccountManager.get(activity);
		send(10030, MsgJNI.MsgLocGetGoogleAccountReq.getDefaultInstance());
		assertEquals(0, answer(10031, MsgJNI.MsgLocGetGoogleAccountAns.parser()).getMAccountsCount());

		shadowOf(accounts).addAccount(new Account("ann@example.com", "com.google"));
		shadowOf(accounts).addAccount(new Account("bob@example.com", "com.example.other"));
		shadowOf(accounts).addAccount(new Account("cy@example.com", "com.google"));
		send(10030, MsgJNI.MsgLocGetGoogleAccountReq.getDefaultInstance());
		// Only com.google accounts are listed, in the order added; the account of another type is
		// skipped.
		assertEquals(Arrays.asList("ann@example.com", "cy@example.com"),
				answer(10031, MsgJNI.MsgLocGetGoogleAccountAns.parser()).getMAccountsList());
	}

	@Test
	public void loginWithAccountAnswersItsToken() throws Exception {
		installPlayServices();
		GoogleAuthUtil.setAccount("ann@example.com", "token-a");
		login("ann@example.com");
		assertLoggedIn("ann@example.com", "token-a");
	}

	@Test
	public void loginWithoutPlayServicesAnswersError8() throws Exception {
		login("ann@example.com");
		// No screen is opened when Play services are missing.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertLogin(RESULT.RESULT_FAILED, "", "", "GOOGLE_LOGIN_ERROR8");
	}

	@Test
	public void emptyAccountOpensPickerWhoseResultGoesOnOrAnswersError6() throws Exception {
		installPlayServices();
		GoogleAuthUtil.setAccount("cy@example.com", "token-c");
		login("");
		// The name picked in the account picker is the account whose token is looked up.
		returns(started(Match3Activity.REQUEST_CODE_SELECT_GOOGLE_ACCOUNT), Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "cy@example.com"));
		assertLoggedIn("cy@example.com", "token-c");

		login("");
		// Cancelling the picker answers error 6.
		returns(started(Match3Activity.REQUEST_CODE_SELECT_GOOGLE_ACCOUNT), Activity.RESULT_CANCELED, null);
		assertLogin(RESULT.RESULT_FAILED, "", "", "GOOGLE_LOGIN_ERROR6");

		login("");
		// A picker result with an empty name answers error 1.
		returns(started(Match3Activity.REQUEST_CODE_SELECT_GOOGLE_ACCOUNT), Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ""));
		assertLogin(RESULT.RESULT_FAILED, "", "", "GOOGLE_LOGIN_ERROR1");
	}

	@Test
	public void consentOpensScreenWhoseResultRetriesOrAnswersError7() throws Exception {
		installPlayServices();
		Intent consent = new Intent("consent");
		GoogleAuthUtil.setFailure("dee@example.com", new UserRecoverableAuthException("consent", consent));
		login("dee@example.com");
		// A recoverable failure opens the exception's own intent under the recover request code.
		IntentForResult screen = started(Match3Activity.REQUEST_CODE_RECOVER_FROM_AUTH_ERROR);
		assertEquals(consent, screen.intent);
		// The token is set before the screen returns, so the retry after RESULT_OK finds it.
		GoogleAuthUtil.setAccount("dee@example.com", "token-d");
		returns(screen, Activity.RESULT_OK, null);
		assertLoggedIn("dee@example.com", "token-d");

		GoogleAuthUtil.setFailure("dee@example.com", new UserRecoverableAuthException("consent", consent));
		login("dee@example.com");
		returns(started(Match3Activity.REQUEST_CODE_RECOVER_FROM_AUTH_ERROR), Activity.RESULT_CANCELED, null);
		// Cancelling the consent screen answers error 7 instead of retrying.
		assertLogin(RESULT.RESULT_FAILED, "", "", "GOOGLE_LOGIN_ERROR7");
	}

	@Test
	public void unavailablePlayServicesAnswersError2() throws Exception {
		installPlayServices();
		GoogleAuthUtil.setFailure("e2@example.com", new GooglePlayServicesAvailabilityException("old", new Intent()));
		login("e2@example.com");
		// An availability failure answers error 2 at once and opens no screen.
		assertLogin(RESULT.RESULT_FAILED, "", "", "GOOGLE_LOGIN_ERROR2");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
