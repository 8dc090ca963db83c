package com.syvitia.sdk.push;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the maker's push SDK message reports (not available here). The real one tells the
 * push server which state a message reached (arrived, opened); this one records each report in a
 * list that a test can read. No network.
 */
public class IGGGCMPushNotification {
	/**
	 * One report: the message's id and the state it reached.
	 */
	public static class Report {
		public final String messageId;
		public final String state;

		Report(String messageId, String state) {
			this.messageId = messageId;
			this.state = state;
		}

		@Override
		public String toString() {
			return messageId + " " + state;
		}
	}

	private static final List<Report> s_Reports = Collections.synchronizedList(new ArrayList<Report>());

	/**
	 * Reports the message a notification's intent carries in its extras "messageId" and
	 * "messageState".
	 */
	public static void onMessage(Intent intent) {
		onMessageRead(intent.getStringExtra("messageId"), intent.getStringExtra("messageState"));
	}

	public static void onMessageRead(String messageId, String state) {
		s_Reports.add(new Report(messageId, state));
	}

	/**
	 * The reports so far, oldest first (the list itself, so a test may clear it).
	 */
	public static List<Report> getReports() {
		return s_Reports;
	}
}
