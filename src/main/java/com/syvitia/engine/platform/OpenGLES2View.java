/*
 * A GLSurfaceView that creates an OpenGL ES 2 context and renders through a GameRenderer. It
 * forwards touch, key, lifecycle and text events to that renderer with queueEvent, so the renderer
 * handles them on the GL thread. When the scaled buffer is enabled, the surface is drawn at the
 * design size and touch points are scaled to match it. initView must run before the static
 * keyboard and text methods are called. It stores this view and a Handler in static fields, and
 * those methods send their messages through that Handler.
 */
package com.syvitia.engine.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.syvitia.engine.platform.utils.DeviceUtil;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class OpenGLES2View extends GLSurfaceView {
	// Static Variables
	private static final int HANDLER_OPEN_IME_KEYBOARD = 2;
	private static final int HANDLER_CLOSE_IME_KEYBOARD = 3;
	private static final int HANDLER_FORCE_SET_TEXT = 4;
	public static MainEditText mMainEditText;
	private static OpenGLES2View msOpenGLESSurfaceView;
	/** Main thread Handler for the keyboard and text messages. */
	private static Handler msHandler;

	// Fields
	public GameRenderer mRenderer;
	public GameActivity mActivity;
	
	/**
	 * Design resolution of the drawing buffer. It is only applied when mEnableScaledBufferSize is
	 * true.
	 */
	private int mDesignWidth = 640;
	private int mdesignHeight = 1136;
	private boolean mEnableScaledBufferSize = false;
	private float mScaleX = 1f;
	private float mScaleY = 1f;
	/**
	 * Set to -1 until the first touch. onTouchEvent treats a negative value as not yet computed.
	 */
	private float mScaleTouchX = -1;
	private float mScaleTouchY = -1;
	
	
	// Constructors
	@SuppressLint("NewApi")
	public OpenGLES2View(
			GameActivity activity, Context context, GLSurfaceView.EGLConfigChooser eglConfigChooser, 
			boolean enableScaledFrameBuffer, int designWidth, int designHeight,
			float scaleX, float scaleY) {
		super(context);
		mEnableScaledBufferSize = enableScaledFrameBuffer;
		mDesignWidth = designWidth;
		mdesignHeight = designHeight;
		mScaleX = scaleX;
		mScaleY = scaleY;
		mActivity = activity;
		if(mEnableScaledBufferSize){
			// Fixes the surface buffer at the design size, and the system scales it to the view's
			// size. Touch coordinates must then be converted into buffer space in onTouchEvent.
			this.getHolder().setFixedSize(mDesignWidth, mdesignHeight);
		}
		mRenderer = new GameRenderer(mActivity);

		setEGLContextClientVersion(2);
		if (DeviceUtil.isEmulator()) {
			// On an emulator the built-in chooser is used, asking for 8-bit RGBA, a 16-bit depth
			// buffer and an 8-bit stencil buffer. The eglConfigChooser argument is ignored there.
			setEGLConfigChooser(8, 8, 8, 8, 16, 8);
			Log.i("egl", "set emulator egl config chooser");
		} else {
			if (eglConfigChooser == null)
				eglConfigChooser = new MyConfigChooser();
			setEGLConfigChooser(eglConfigChooser);
			Log.i("egl", "set device egl config chooser");
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Asks the platform to keep the EGL context across onPause on API 11 and later, so GL
			// resources may survive a pause.
			setPreserveEGLContextOnPause(true);
		}

		// setRenderer starts the GL thread. The client version and config chooser must already be
		// set, and setRenderMode needs the renderer, so this order is required.
		setRenderer(mRenderer);
		
		if(DeviceUtil.mUseRequestRender){
			setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		}
	}
	
	public void initView() {
		this.setFocusableInTouchMode(true);
		msOpenGLESSurfaceView = this;
		// Handler() binds to the looper of the thread calling initView. All keyboard and text
		// messages are handled there.
		msHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_OPEN_IME_KEYBOARD:
					{
						@SuppressWarnings("unchecked")
						HashMap<String, Object> obj = (HashMap<String, Object>) msg.obj;

						// The edit box state is read from the renderer on this handler's thread
						// and passed to KeyboardActivity with the current text.
						int state = getEditBoxState();
						String text = (String) obj.get("text");
						
						Intent intent = new Intent(OpenGLES2View.this.mActivity, KeyboardActivity.class);
						intent.putExtra("text", text);
						intent.putExtra("state", state);
						OpenGLES2View.this.mActivity.startActivity(intent);
						
						Log.d("GLSurfaceView", "showSoftInput");
					}
					break;
				case HANDLER_CLOSE_IME_KEYBOARD:
					// If no edit text has been registered, the close request is dropped.
					if (null != OpenGLES2View.mMainEditText) {
						OpenGLES2View.mMainEditText.setHeight(0);
						OpenGLES2View.mMainEditText.removetTextChangedListener();
						
						InputMethodManager imm = (InputMethodManager) OpenGLES2View.msOpenGLESSurfaceView
								.getContext()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(OpenGLES2View.mMainEditText
								.getWindowToken(), 0);
						Log.d("GLSurfaceView", "HideSoftInput");
						OpenGLES2View.this.mActivity.hideVirtualKeyboard();
						((Activity) OpenGLES2View.mMainEditText.getContext()).finish();
					}
					break;
					
				case HANDLER_FORCE_SET_TEXT:
					if (null != OpenGLES2View.mMainEditText) {
						@SuppressWarnings("unchecked")
						HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
						String szText = (String) map.get("text");
						// Suppress change notifications while the text is replaced
						OpenGLES2View.mMainEditText.setIgnoreChange(true);
						OpenGLES2View.mMainEditText.setText(szText);
						// Puts the cursor at the end of the new text.
						OpenGLES2View.mMainEditText.setSelection(szText.length());
						OpenGLES2View.mMainEditText.setIgnoreChange(false);
					}
					break;
				default:
					break;
				}
			}
		};
	}
	
	private String getContentText() {
		return this.mRenderer.getContentText();
	}

	/**
	 * Returns the renderer's edit box height plus the navigation bar height when the system
	 * reports that bar as shown, divided by mScaleY and rounded up. Example: 300 + 100 = 400, and
	 * with mScaleY 1.5 that gives 266.67, rounded up to 267.
	 */
	public int getEditBoxHeight(){
		int nH = this.mRenderer.getEditBoxHeight();
		Resources resources = this.getResources();
		int rid = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		boolean bShow = resources.getBoolean(rid); 
		if(bShow){
			int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");  
		    if (resourceId > 0) {  
		    	nH += resources.getDimensionPixelSize(resourceId); 
		    }  
		}
		// nH is an int but mScaleY is a float, so this is float division before ceil.
		return (int) Math.ceil(nH / mScaleY);
	}
	
	public int getEditBoxState() {
		return this.mRenderer.getEditBoxState();
	}
	
	public MainEditText getMainEditText() {
		return mMainEditText;
	}

	public static void setMainEditText(MainEditText pMainEditText) {
		// Static, so the registered edit text is shared across views. The IME options keep the
		// given flag bits combined with IME_ACTION_DONE.
		mMainEditText = pMainEditText;
		if (mMainEditText != null)
			mMainEditText.setImeOptions(301989888
					| EditorInfo.IME_ACTION_DONE);
	}

	@Override
	public void onResume() {
		// The view resumes its GL thread first, then the renderer's resume handler is queued.
		super.onResume();

		this.queueEvent(new Runnable() {

			public void run() {
				OpenGLES2View.this.mRenderer.handlerResume();
			}
		});
	}

	@Override
	public void onPause() {
		// The renderer's pause handler is queued before super.onPause pauses the GL thread.
		this.queueEvent(new Runnable() {
			public void run() {
				OpenGLES2View.this.mRenderer.handlerPause();
			}
		});

		super.onPause();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent pKeyEvent) {
		boolean handled;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			// Back and Menu are consumed and sent to the renderer. A back key that auto-repeats
			// because it is held returns false and is not forwarded. A repeating Menu key is
			// forwarded every time.
			if (pKeyEvent.getRepeatCount() > 0
					&& keyCode == KeyEvent.KEYCODE_BACK) {
				handled = false;
			} else {
				this.queueEvent(new Runnable() {
					public void run() {
						OpenGLES2View.this.mRenderer.handleKeyDown(keyCode);
					}
				});
				handled = true;
			}
			break;
		default:
			// All other keys get GLSurfaceView's default handling.
			handled = super.onKeyDown(keyCode, pKeyEvent);
		}
		return handled;
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		final int pointerNumber = pMotionEvent.getPointerCount();
		
		// New arrays are built for each event, so the arrays captured by queued MOVE and CANCEL
		// runnables are not overwritten by later events.
		final int[] ids = new int[pointerNumber];
		final float[] xs = new float[pointerNumber];
		final float[] ys = new float[pointerNumber];
		
		
		final int idDown;
		final int idUp;
		final float xDown;
		final float yDown;
		final float xUp;
		final float yUp;
		// The touch scale is computed on the first touch, once the view has a size. Example:
		// design 640x1136 on a 1080x1920 view gives 0.5926 for both axes.
		if(mEnableScaledBufferSize && (mScaleTouchX < 0 || mScaleTouchY < 0)){
			mScaleTouchX = (float) mDesignWidth / this.getWidth();
			mScaleTouchY = (float) mdesignHeight / this.getHeight();
		}
		for (int i = 0; i < pointerNumber; i++) {
			ids[i] = pMotionEvent.getPointerId(i);
			xs[i] = pMotionEvent.getX(i);
			ys[i] = pMotionEvent.getY(i);

			if (mEnableScaledBufferSize) {
				xs[i] *= mScaleTouchX;
				ys[i] *= mScaleTouchY;
			}
		}
		
		switch (pMotionEvent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// DOWN and UP carry only one pointer, so index 0 is used.
			idDown = pMotionEvent.getPointerId(0);
			xDown = xs[0];
			yDown = ys[0];
			this.queueEvent(new Runnable() {
				public void run() {
					OpenGLES2View.this.mRenderer.handleActionDown(idDown, xDown, yDown);
				}
			});
			
			break;

		case MotionEvent.ACTION_UP:
			idUp = pMotionEvent.getPointerId(0);
			xUp = xs[0];
			yUp = ys[0];
			this.queueEvent(new Runnable() {
				public void run() {
					OpenGLES2View.this.mRenderer.handleActionUp(idUp, xUp, yUp);
				}
			});
			
			break;

		case MotionEvent.ACTION_MOVE:
			this.queueEvent(new Runnable() {
				public void run() {
					// MOVE and CANCEL send every pointer's id and position at once.
					OpenGLES2View.this.mRenderer.handleActionMove(ids, xs, ys);
				}
			});
			break;

		case MotionEvent.ACTION_CANCEL:
			this.queueEvent(new Runnable() {
				public void run() {
					OpenGLES2View.this.mRenderer.handleActionCancel(ids, xs, ys);
				}
			});
			break;
		// An extra finger going down or lifting while others stay on the screen.
		case MotionEvent.ACTION_POINTER_DOWN:
			// The pointer index is stored in the action's upper bits. For example, action 0x0105
			// (ACTION_POINTER_DOWN for the second finger) shifted by 8 gives index 1.
			int indexPointerDown = pMotionEvent.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int idPointerDown = pMotionEvent.getPointerId(indexPointerDown);
			final float xPointerDown;
			final float yPointerDown;
			if (mEnableScaledBufferSize) {
				xPointerDown = pMotionEvent.getX(indexPointerDown) * mScaleTouchX;
				yPointerDown = pMotionEvent.getY(indexPointerDown) * mScaleTouchY;
			} else {
				xPointerDown = pMotionEvent.getX(indexPointerDown);
				yPointerDown = pMotionEvent.getY(indexPointerDown);
			}
			
			this.queueEvent(new Runnable() {
				public void run() {
					// A second finger is reported through the same down handler as the first, with
					// its own pointer id.
					OpenGLES2View.this.mRenderer.handleActionDown(idPointerDown,
							xPointerDown, yPointerDown);
				}
			});
			
			break;
		case MotionEvent.ACTION_POINTER_UP:
			int indexPointUp = pMotionEvent.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int idPointerUp = pMotionEvent.getPointerId(indexPointUp);
			final float xPointerUp;
			final float yPointerUp;
			if (mEnableScaledBufferSize) {
				xPointerUp = pMotionEvent.getX(indexPointUp) * mScaleTouchX;
				yPointerUp = pMotionEvent.getY(indexPointUp) * mScaleTouchY;
			} else {
				xPointerUp = pMotionEvent.getX(indexPointUp);
				yPointerUp = pMotionEvent.getY(indexPointUp);
			}
			this.queueEvent(new Runnable() {
				public void run() {
					OpenGLES2View.this.mRenderer.handleActionUp(idPointerUp, xPointerUp,
							yPointerUp);
				}
			});
			break;
		}
		// Every touch event is consumed, including action types not handled above.
		return true;
	}

	/**
	 * The current text is read from the renderer on the calling thread. Showing the keyboard then
	 * happens through msHandler, which needs initView to have run.
	 */
	public static void openIMEKeyboard(int iCharLimit) {
		HashMap<String, Object> obj = new HashMap<String, Object>();
		obj.put("text", msOpenGLESSurfaceView.getContentText());
		obj.put("limit", iCharLimit);
		
		// The text and limit travel in a HashMap as msg.obj, and the handler reads the "text"
		// entry back.
		Message msg = new Message();
		msg.what = OpenGLES2View.HANDLER_OPEN_IME_KEYBOARD;
		msg.obj = obj;
		msHandler.sendMessage(msg);
	}
		
	/**
	 * Sends the text through msHandler, which replaces the edit text's content while change
	 * notifications are ignored.
	 */
	public static void forceSetText(String str){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("text", str);

		Message msg = new Message();
		msg.what = OpenGLES2View.HANDLER_FORCE_SET_TEXT;
		msg.obj = map;
		msHandler.sendMessage(msg);
	}
	
	public static void closeIMEKeyboard() {
		Message msg = new Message();
		msg.what = OpenGLES2View.HANDLER_CLOSE_IME_KEYBOARD;
		msHandler.sendMessage(msg);
	}

	public void setText(final String pText) {
		this.queueEvent(new Runnable() {
			public void run() {
				OpenGLES2View.this.mRenderer.handleSetText(pText);
			}
		});
	}
	
	public void applyText(final String pText) {
		
		// Waits 100 ms on the window's decor view, then setText queues the text to the renderer on
		// the GL thread.
		mActivity.getWindow().getDecorView().postDelayed(new Runnable() {
			public void run() {
				setText(pText);
			}
		}, 100);
	}
	
	public void checkOverFlow(final String pText) {
		this.queueEvent(new Runnable() {
			public void run() {
				OpenGLES2View.this.mRenderer.handleCheckOverFlow(pText);
			}
		});
	}

	public void deleteBackward() {
		this.queueEvent(new Runnable() {
			public void run() {
				OpenGLES2View.this.mRenderer.handleDeleteBackward();
			}
		});
	}
	
	// Inner and Anonymous Classes
	class MyConfigChooser implements GLSurfaceView.EGLConfigChooser {
		// Constants
		private static final int EGL_OPENGL_ES2_BIT = 4;

		// Returns the first matching config, or null if none matches
		protected EGLConfig chooseConfig(EGL10 egl, EGLDisplay display,
				int[] configAttribs) {
			// EGL is queried twice. The first call, with a null array, only counts the matching
			// configs. The second fills an array of that size, and the first entry is used. If
			// nothing matches, null is returned.
			EGLConfig eglConfig = null;
			int[] num_config = new int[1];
			egl.eglChooseConfig(display, configAttribs, null, 0, num_config);

			if (num_config[0] != 0) {
				int numConfigs = num_config[0];

				EGLConfig[] eglConfigs = new EGLConfig[numConfigs];
				egl.eglChooseConfig(display, configAttribs, eglConfigs,
						numConfigs, num_config);

				eglConfig = eglConfigs[0];
			}

			return eglConfig;
		}

		@Override
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			// Asks for an ES 2 RGB config with 8-bit colour, no alpha, 16-bit depth, 8-bit
			// stencil, and one 4-sample multisample buffer.
			int[] eglConfigAttribListMsaa = new int[] {
					EGL10.EGL_LEVEL,
					0,
					EGL10.EGL_RENDERABLE_TYPE,
					EGL_OPENGL_ES2_BIT,
					12351,							// EGL_COLOR_BUFFER_TYPE
					12430,							// EGL_RGB_BUFFER
					EGL10.EGL_RED_SIZE,
					8,
					EGL10.EGL_GREEN_SIZE,
					8,
					EGL10.EGL_BLUE_SIZE,
					8,
					EGL10.EGL_ALPHA_SIZE,
					0,
					EGL10.EGL_DEPTH_SIZE,
					16,
					EGL10.EGL_STENCIL_SIZE,
					8,
					EGL10.EGL_SAMPLE_BUFFERS,
					1,
					EGL10.EGL_SAMPLES,
					4,
					EGL10.EGL_NONE
				};
			
			// The same attributes without multisampling, used as the fallback.
			int[] eglConfigAttribList = new int[] {
					EGL10.EGL_LEVEL,				//#1	
					0,								//#2
					EGL10.EGL_RENDERABLE_TYPE,		//#3
					EGL_OPENGL_ES2_BIT,				//#4
					12351,							//#5 EGL_COLOR_BUFFER_TYPE
					12430,							//#6 EGL_RGB_BUFFER
					EGL10.EGL_RED_SIZE,				//#7
					8,								//#8
					EGL10.EGL_GREEN_SIZE,			//#9
					8,								//#10
					EGL10.EGL_BLUE_SIZE,			//#11
					8,								//#12
					EGL10.EGL_ALPHA_SIZE,			//#13
					0,								//#14
					EGL10.EGL_DEPTH_SIZE,			//#15
					16,								//#16					
					EGL10.EGL_STENCIL_SIZE,			//#17
					8,								//#18
					EGL10.EGL_NONE
				};
			
			// The multisampled config is tried first. If none matches, the plain list is tried,
			// and null can still result if that also fails.
			EGLConfig config = chooseConfig(egl, display, eglConfigAttribListMsaa);
			if (config != null) {
				Log.i("egl", "msaa enabled");
			} else {
				config = chooseConfig(egl, display, eglConfigAttribList);
			}
			return config;
		}
	}
}
