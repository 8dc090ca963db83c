package com.syvitia.stub.engine;

import android.content.res.AssetManager;

import com.google.protobuf.Descriptors;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.TextFormat;
import com.syvitia.engine.platform.network.MsgMgr;
import com.syvitia.match3.msgs_pb.MsgJNI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native game engine (libgame), which is not built here. The shadows of this
 * package send it what the project's natives hand to the engine: it records and prints each
 * message Java sends, keeps the edit-box text the renderer reports and answers the renderer's
 * queries from it, and records input, pause and resume. Its runner sends engine messages into
 * MsgMgr through the entry the engine calls (send). Renderer calls come on the GL thread, so all
 * state is read and written under the class lock.
 */
public final class EngineStub {

	/** A message Java sent to the engine. */
	public static final class Message {
		public final int id;
		public final byte[] data;

		Message(int id, byte[] data) {
			this.id = id;
			this.data = data;
		}
	}

	/** A touch the renderer passed on; kind is "begin", "end", "move" or "cancel". */
	public static final class Touch {
		public final String kind;
		public final int[] ids;
		public final float[] xs;
		public final float[] ys;

		Touch(String kind, int[] ids, float[] xs, float[] ys) {
			this.kind = kind;
			this.ids = ids;
			this.xs = xs;
			this.ys = ys;
		}
	}

	private static final List<Message> sSent = new ArrayList<Message>();
	private static final List<Touch> sTouches = new ArrayList<Touch>();
	private static final List<Integer> sKeys = new ArrayList<Integer>();
	private static final Map<String, String> sSystemValues = new HashMap<String, String>();
	private static int sPauses;
	private static int sResumes;
	private static String sEditText = "";
	private static int sEditBoxState;
	private static int sEditBoxHeight;
	private static AssetManager sAssets;
	private static String sWritablePath;

	private EngineStub() {
	}

	/**
	 * Forgets everything recorded and empties the edit box; the system values stay, as the engine
	 * keeps them for the process.
	 */
	public static synchronized void reset() {
		sSent.clear();
		sTouches.clear();
		sKeys.clear();
		sPauses = 0;
		sResumes = 0;
		sEditText = "";
		sEditBoxState = 0;
		sEditBoxHeight = 0;
		sAssets = null;
		sWritablePath = null;
	}

	// ---- the runner's side

	/** Sends an engine message to Java, as the engine does; the handler runs when the main looper idles. */
	public static void send(int id, byte[] data) {
		System.out.println("[engine] -> " + id + " " + decode(id, data));
		MsgMgr.onEngineMessage(id, data);
	}

	/** Every message Java sent, oldest first. */
	public static synchronized List<Message> sent() {
		return new ArrayList<Message>(sSent);
	}

	/** The payload of the last message Java sent with this id, or null when there was none. */
	public static synchronized byte[] lastSent(int id) {
		for (int i = sSent.size() - 1; i >= 0; i--) {
			if (sSent.get(i).id == id) {
				return sSent.get(i).data;
			}
		}
		return null;
	}

	/** Sets the engine's edit box: its text, state and height in pixels. */
	public static synchronized void setEditBox(String text, int state, int height) {
		sEditText = text;
		sEditBoxState = state;
		sEditBoxHeight = height;
	}

	/** The edit-box text as the renderer last reported it. */
	public static synchronized String editText() {
		return sEditText;
	}

	public static synchronized List<Touch> touches() {
		return new ArrayList<Touch>(sTouches);
	}

	public static synchronized List<Integer> keys() {
		return new ArrayList<Integer>(sKeys);
	}

	public static synchronized int pauses() {
		return sPauses;
	}

	public static synchronized int resumes() {
		return sResumes;
	}

	/** A value SystemUtil handed over, by its setter's name without "set", e.g. "DeviceModel". */
	public static synchronized String systemValue(String name) {
		return sSystemValues.get(name);
	}

	public static synchronized AssetManager assets() {
		return sAssets;
	}

	public static synchronized String writablePath() {
		return sWritablePath;
	}

	// ---- the shadows' side

	/**
	 * The payload's fields, read with the MsgJNI message whose msgType is this id, or its bytes in
	 * hex when no message has the id or they don't parse (a raw message).
	 */
	public static String decode(int id, byte[] data) {
		for (Descriptors.Descriptor type : MsgJNI.getDescriptor().getMessageTypes()) {
			Descriptors.FieldDescriptor msgType = type.findFieldByName("msgType");
			if (msgType != null && ((Descriptors.EnumValueDescriptor) msgType.getDefaultValue()).getNumber() == id) {
				try {
					return type.getName() + " {" + TextFormat.printer().shortDebugString(DynamicMessage.parseFrom(type, data)) + "}";
				} catch (InvalidProtocolBufferException e) {
					break;
				}
			}
		}
		StringBuilder hex = new StringBuilder("raw");
		for (byte b : data) {
			hex.append(String.format(" %02x", b));
		}
		return hex.toString();
	}

	static synchronized void received(int id, byte[] data) {
		System.out.println("[engine] <- " + id + " " + decode(id, data));
		sSent.add(new Message(id, data));
	}

	static synchronized void touch(String kind, int[] ids, float[] xs, float[] ys) {
		sTouches.add(new Touch(kind, ids, xs, ys));
	}

	static synchronized void key(int keyCode) {
		sKeys.add(keyCode);
	}

	static synchronized void pause() {
		sPauses++;
	}

	static synchronized void resume() {
		sResumes++;
	}

	static synchronized void editText(String text) {
		sEditText = text;
	}

	/** Takes back the last character, as the engine's edit box does for delete-backward. */
	static synchronized void deleteBackward() {
		if (sEditText != null && sEditText.length() > 0) {
			sEditText = sEditText.substring(0, sEditText.offsetByCodePoints(sEditText.length(), -1));
		}
	}

	static synchronized int editBoxState() {
		return sEditBoxState;
	}

	static synchronized int editBoxHeight() {
		return sEditBoxHeight;
	}

	static synchronized void systemValue(String name, String value) {
		sSystemValues.put(name, value);
	}

	static synchronized void assets(AssetManager assets) {
		sAssets = assets;
	}

	static synchronized void writablePath(String path) {
		sWritablePath = path;
	}
}
