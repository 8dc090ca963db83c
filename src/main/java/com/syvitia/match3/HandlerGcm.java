/*
 * Registers the device for Google Cloud Messaging and reports the registration, with device
 * details, to a web endpoint by HTTP POST. initialize does this only when Google Play is
 * supported. It loads the saved id from PreferencesMgr, gets the GoogleCloudMessaging instance,
 * then starts registerBackground, which runs registration and the post on an AsyncTask worker
 * thread. The new id is written back to preferences after the post returns. registerGcmFromPost is
 * a static, blocking helper that retries on timeouts.
 */
package com.syvitia.match3;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.syvitia.engine.platform.utils.NetTool;
import com.syvitia.engine.platform.utils.PreferencesMgr;
import com.syvitia.match3.utils.DeviceUtilEx;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeoutException;

public class HandlerGcm {
	public static final String TAG = "HandlerGcm";
	private static HandlerGcm s_Instance = new HandlerGcm();
	public static final String PROPERTY_REG_ID = "registration_id";
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    /** Where registerBackground posts the registration; a run or test may point it elsewhere. */
    public static String s_RegisterUrl = "https://push.example/api/register_device.php";
    private Match3Activity m_Activity = null;
    private GoogleCloudMessaging m_gcm = null;
    /**
     * Starts as the saved id and is replaced from the worker thread by the result of register.
     */
    private String m_regId = null;
	
	public static HandlerGcm getInstance() {
		return s_Instance;
	}
	
	public HandlerGcm() {
	}
	
	public boolean initialize(Match3Activity activity) {
        m_Activity = activity;
        if(DeviceUtilEx.isSupportGooglePlay(activity)){
        	// The saved id is loaded first, but registerBackground still calls register on every
        	// initialize and overwrites it.
        	m_regId =PreferencesMgr.getInstance().getString(PROPERTY_REG_ID, null);
            m_gcm = GoogleCloudMessaging.getInstance(m_Activity);
            registerBackground();
        }
		return true;
	}
	
	public void terminate() {
	}
	
	/**
	 * Posts nine URL-encoded form fields and returns the response body decoded as UTF-8 when the
	 * status is 200, or null for any other status. Every value goes through URLEncoder.encode, so
	 * none may be null.
	 */
	public static String registerGcmFromPost(String path,String iggid,String g_id,String d_type, String d_regid,String tz_timezone,String d_country,String d_language,String d_adid, String d_serial_id) throws Exception{
	      URL url;
	      String strResult=null;
	      // Allows up to 50 attempts; only timeouts count down and retry, and any other exception
	      // leaves the method at once.
	      int repeatTime = 50;
	      while(repeatTime > 0)
	 {
	         try {
	        	 Log.d(TAG,path);
	             url = new URL(path);
	             HttpURLConnection  conn = (HttpURLConnection)url.openConnection(); 
	             conn.setDoInput(true);
	             conn.setDoOutput(true);
	             conn.setRequestMethod("POST");     
	             conn.setUseCaches(false);
	             // Connect and read time out after 5 seconds each, and the attempt is retried.
	             conn.setConnectTimeout(5*1000);
	             conn.setReadTimeout(5*1000);
	             conn.connect();
	             DataOutputStream dos= new DataOutputStream(conn.getOutputStream());
	             String content=URLEncoder.encode("iggid", "UTF-8")+"="+URLEncoder.encode(iggid, "UTF-8");       
	             content+="&"+URLEncoder.encode("g_id", "UTF-8")+"="+URLEncoder.encode(g_id, "UTF-8");           
	             content+="&"+URLEncoder.encode("d_type", "UTF-8")+"="+URLEncoder.encode(d_type, "UTF-8");
	             content+="&"+URLEncoder.encode("d_regid", "UTF-8")+"="+URLEncoder.encode(d_regid, "UTF-8");   
	             content+="&"+URLEncoder.encode("tz_timezone", "UTF-8")+"="+URLEncoder.encode(tz_timezone, "UTF-8"); 
	             content+="&"+URLEncoder.encode("d_country","UTF-8")+"="+URLEncoder.encode(d_country, "UTF-8"); 
	             content+="&"+URLEncoder.encode("d_language", "UTF-8")+"="+URLEncoder.encode(d_language, "UTF-8");
	             content+="&"+URLEncoder.encode("d_adid", "UTF-8")+"="+URLEncoder.encode(d_adid, "UTF-8");  
	             content+="&"+URLEncoder.encode("d_serial_id", "UTF-8")+"="+URLEncoder.encode(d_serial_id, "UTF-8");  
	             dos.write(content.getBytes());
	             dos.flush();
	             dos.close();
	             if(conn.getResponseCode() == 200)
	             {
	                InputStream inputStream = conn.getInputStream();
	                byte[] data = NetTool.readStream(inputStream);
	                strResult = new String(data,"UTF-8"); 
	             }
	             // Any completed exchange, whether its status is 200 or not, ends the loop.
	             repeatTime = 0; 
	            
	      }catch(TimeoutException e)//超时
	      {
	         // Pre-decrement: after the 50th timeout the counter reaches 0 and the exception is
	         // rethrown to the caller.
	         if (--repeatTime<= 0)
	         {
	             throw e;         
	         }  
	      }catch(SocketTimeoutException e)//超时
	      {
	         if (--repeatTime<= 0)
	         {
	             throw e;         
	         }  
	      }//catch
	}//while
	    Log.d(TAG,String.valueOf(strResult));
	    return strResult;
	    
	}
	private void registerBackground() {
		 AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>() {
	            @Override
	            protected Object doInBackground(Object... params) {
	                String msg = "";
	                    try {
	                        m_regId = m_gcm.register(GCM_SENDER_ID);
	                        msg = "Device registered, registration id=" + m_regId;
	                        TimeZone timezone = TimeZone.getDefault();
	                        // The cast before dividing keeps fractional hours: a raw offset of
	                        // 19800000 ms gives 5.5 and -18000000 gives -5.0, sent as "5.5" or
	                        // "-5.0". getRawOffset leaves out daylight saving.
	                        float offsetTime =(float) timezone.getRawOffset()/(60*60*1000);
	                        String timeZoneHours =String.valueOf(offsetTime);
	                        AdvertisingIdClient.Info adInfo = null;
	                    	// A failed advertising id lookup is not fatal; it only overwrites msg
	                    	// and leaves advid as an empty string.
	                    	try {
								adInfo = AdvertisingIdClient.getAdvertisingIdInfo(m_Activity);
	                    	} catch (Exception e) {
								msg = "Error :" + e.getMessage();
								e.printStackTrace();
	                    	}

	                    	Locale locale = Locale.getDefault();
	                    	String countryCode = locale.getCountry();// 获取国家代码
	                    	String langCode = locale.getLanguage();//语言代码
	                    	String advid =(adInfo!=null)?adInfo.getId():"";
	                    	String serialNUM = Build.SERIAL;
	                    	
	                        Log.d(TAG,msg);
	                        // Blocks the worker thread; if it throws, the catches below skip
	                        // saving the id, and its returned body is discarded.
	                        registerGcmFromPost(s_RegisterUrl, 
	                        		HandlerMisc.getInstance().getCurrentIggId(), 
	                        		HandlerMisc.getInstance().getGameId(), 
	                        		"3", 
	                        		m_regId, 
	                        		timeZoneHours,
	                        		countryCode,
	                        		langCode,
	                        		advid,
	                        		serialNUM);
	                        
	                         
	                        // Reached only when both register and the post returned without
	                        // throwing.
	                        PreferencesMgr.getInstance().setString(PROPERTY_REG_ID, m_regId);

	                    } catch (IOException ex) {
	                        msg = "Error :" + ex.getMessage();
	                        ex.printStackTrace();
	                    } catch (Exception e) {
	                        msg = "Error :" + e.getMessage();
	                        e.printStackTrace();
	                    }
	                return msg;
	            }

	        };
	        // The null parameters are ignored, because doInBackground takes everything it needs
	        // from fields.
	        asyncTask.execute(null, null, null);

    }
	
}
