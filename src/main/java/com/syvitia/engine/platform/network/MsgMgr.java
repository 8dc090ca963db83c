package com.syvitia.engine.platform.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Carries messages between Java and the engine. The engine calls onEngineMessage with an id and
 * its bytes; the handler method registered for that id runs on the main thread. Java's messages
 * go to the engine through the native sendToEngine.
 */
public class MsgMgr {
	private static final String TAG = "MsgMgr";
	private static MsgMgr s_Instance = new MsgMgr();

	private final HashMap<Integer, Object> mHandlers = new HashMap<Integer, Object>();
	private final HashMap<Integer, Method> mMethods = new HashMap<Integer, Method>();
	private Handler mMainHandler;

	public static MsgMgr getInstance() {
		return s_Instance;
	}

	public void initialize() {
		mMainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * The method is looked up by name with the parameters (int, RawDataInputStream).
	 */
	public synchronized void registerMessage(int msgId, IMsgHandler handler, String methodName) {
		try {
			Method method = handler.getClass().getMethod(methodName, int.class, RawDataInputStream.class);
			mHandlers.put(msgId, handler);
			mMethods.put(msgId, method);
		} catch (NoSuchMethodException e) {
			Log.e(TAG, "no handler method " + methodName + " for message " + msgId);
		}
	}

	public void sendMessage(IMsgBase msg) {
		RawDataOutputStream ros = new RawDataOutputStream();
		if (msg.pack(ros)) {
			sendToEngine(msg.getId(), ros.toByteArray());
		} else {
			Log.e(TAG, "message " + msg.getId() + " could not be packed");
		}
	}

	public void sendMessage(ProtocolMsg msg) {
		sendToEngine(msg.getId(), msg.toByteArray());
	}

	/**
	 * The engine's entry for its messages; it may call from any thread.
	 */
	public static void onEngineMessage(final int msgId, final byte[] data) {
		final MsgMgr mgr = getInstance();
		if (mgr.mMainHandler == null) {
			mgr.initialize();
		}
		mgr.mMainHandler.post(new Runnable() {
			public void run() {
				mgr.dispatch(msgId, data);
			}
		});
	}

	private void dispatch(int msgId, byte[] data) {
		Object handler;
		Method method;
		synchronized (this) {
			handler = mHandlers.get(msgId);
			method = mMethods.get(msgId);
		}
		if (method == null) {
			Log.w(TAG, "no handler for message " + msgId + ", dropped");
			return;
		}
		try {
			method.invoke(handler, msgId, new RawDataInputStream(data));
		} catch (InvocationTargetException e) {
			Log.e(TAG, "handler of message " + msgId + " failed", e.getCause());
		} catch (IllegalAccessException e) {
			Log.e(TAG, "handler of message " + msgId + " not callable", e);
		}
	}

	/**
	 * Implemented in libgame.
	 */
	private static native void sendToEngine(int msgId, byte[] data);
}
