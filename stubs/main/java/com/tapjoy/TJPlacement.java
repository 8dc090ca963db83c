package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Tapjoy SDK's placement (not available here): a content request is answered on
 * the main looper (as the real SDK answers later) with a blank ad or none, as Tapjoy's runner
 * setter says; a request while not connected fails. Showing the ad reports it as played to the
 * end and dismissed.
 */
public class TJPlacement {
	private final String mName;
	private final TJPlacementListener mListener;
	private TJPlacementVideoListener mVideoListener;
	private boolean mContentAvailable = false;
	private boolean mContentReady = false;

	TJPlacement(String name, TJPlacementListener listener) {
		mName = name;
		mListener = listener;
	}

	public String getName() {
		return mName;
	}

	public void setVideoListener(TJPlacementVideoListener listener) {
		mVideoListener = listener;
	}

	public void requestContent() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!Tapjoy.isConnected()) {
					mListener.onRequestFailure(TJPlacement.this, new TJError("Tapjoy is not connected"));
					return;
				}
				mContentAvailable = Tapjoy.hasContent();
				mContentReady = mContentAvailable;
				mListener.onRequestSuccess(TJPlacement.this);
				if (mContentReady) {
					mListener.onContentReady(TJPlacement.this);
				}
			}
		});
	}

	public boolean isContentAvailable() {
		return mContentAvailable;
	}

	public boolean isContentReady() {
		return mContentReady;
	}

	/** Shows the loaded ad once: shown, video started and completed, dismissed. */
	public void showContent() {
		if (!mContentReady) {
			return;
		}
		mContentAvailable = false;
		mContentReady = false;
		mListener.onContentShow(this);
		if (mVideoListener != null) {
			mVideoListener.onVideoStart(this);
			mVideoListener.onVideoComplete(this);
		}
		mListener.onContentDismiss(this);
	}
}
