/*
 * Forwards push-notification settings and reminders from engine messages to PushService. The
 * constructor registers five handlers with MsgMgr, and each handler parses its protobuf payload
 * from dataReader. Four handlers package the result as a JSON string in an Intent extra and start
 * PushService. The new-comment handler instead writes straight into PushService's shared
 * preferences. Every handler uses m_Activity, so initialize must run before the first message, and
 * a malformed payload reaches the caller as an IOException.
 */
package com.syvitia.match3;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.syvitia.engine.platform.network.IMsgHandler;
import com.syvitia.engine.platform.network.MsgMgr;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

import java.io.IOException;
import java.util.Calendar;

public class HandlerPushService extends IMsgHandler{
	public static final String TAG = "HandlerPushService";
	
	/**
	 * Built when the class loads, so the registrations in the constructor happen before initialize
	 * supplies the activity.
	 */
	private static HandlerPushService s_Instance = new HandlerPushService();
	
	private Match3Activity m_Activity = null;
	public static HandlerPushService getInstance() {
		return s_Instance;
	}
	
	public boolean initialize(Match3Activity activity) {
		m_Activity = activity;
				
		return true;
	}

	public HandlerPushService() {
		// Each message type is bound by method-name string to one of the public handlers below.
		MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_PUSH_SETTING_VALUE, this, "onPushSetting");
		MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_PUSH_SERVICE_ENERGY_VALUE, this, "onPushServiceEnergy");
		MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_PUSH_SERVICE_DAILY_VALUE, this, "onPushServiceDaily");
		MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_PUSH_SERVICE_NEW_COMMENT_VALUE, this, "onPushServiceNewCommentCfg");
		MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_PUSH_SERVICE_UGC_TICKET_VALUE, this, "onPushServiceUgcTicket");
	}
	
	public void onPushSetting(int msgId, RawDataInputStream dataReader) throws IOException {
		MsgJNI.MsgLocPushSetting msg = MsgJNI.MsgLocPushSetting.parseFrom(dataReader.getData());
		// Gson serializes the parsed message object reflectively, so PushService receives JSON
		// text rather than protobuf bytes.
		Gson gson = new Gson();
		String  jsonValue = gson.toJson(msg);
		Bundle bundle = new Bundle();
		bundle.putString(PushService.PUSH_SERVICE_SETTING, jsonValue);
		Intent intent=new Intent(m_Activity,PushService.class);
        intent.putExtras(bundle);
        // Each handler uses its own extra key, which is what distinguishes the payload kinds sent
        // to the one service class.
        m_Activity.startService(intent); 
	}
	
	public void onPushServiceEnergy(int msgId, RawDataInputStream dataReader) throws IOException {
		MsgJNI.MsgLocPushServiceEnergy msg = MsgJNI.MsgLocPushServiceEnergy.parseFrom(dataReader.getData());
		ScheduleTask energyTask = new ScheduleTask();
		energyTask.content = msg.getContent();
		// The timestamp is copied as received, unlike the UGC ticket handler, which adds the
		// current time to it.
		energyTask.targetTimestamp = msg.getTimeStamp();
		energyTask.taskId = PushService.TASK_ID_RECOVER_ENERGY;
		Bundle bundle = new Bundle();
		bundle.putString(PushService.PUSH_ENERGY_TASK, energyTask.toJsonString());
		Intent intent=new Intent(m_Activity,PushService.class);
        intent.putExtras(bundle);
        m_Activity.startService(intent); 
	}
	
	public void onPushServiceDaily(int msgId, RawDataInputStream dataReader) throws IOException {
		MsgJNI.MsgLocPushServiceDaily msg = MsgJNI.MsgLocPushServiceDaily.parseFrom(dataReader.getData());
		DailyPlayTask dailyPlayTask = new DailyPlayTask();
		dailyPlayTask.content = msg.getContent();
		dailyPlayTask.taskId = PushService.TASK_ID_DAILY_ENERGY;
		// Records that a game was played today, together with the day of month (1 to 31) from the
		// device's default calendar and time zone.
		dailyPlayTask.hasPlayedGameToday = true;
		dailyPlayTask.lastPlayDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		Bundle bundle = new Bundle();
		bundle.putString(PushService.PUSH_DAILY_PLAY_TASK, dailyPlayTask.toJsonString());
		Intent intent=new Intent(m_Activity,PushService.class);
        intent.putExtras(bundle);
        m_Activity.startService(intent); 
	}
	
	public void onPushServiceNewCommentCfg(int msgId, RawDataInputStream dataReader) throws IOException {
		MsgJNI.MsgLocPushNewComment msg = MsgJNI.MsgLocPushNewComment.parseFrom(dataReader.getData());
		// Stores the content and trace value under PushService's preference name and keys instead
		// of starting the service.
		SharedPreferences sharepreferences = m_Activity.getSharedPreferences(PushService.REFERENCE_NAME, Service.MODE_PRIVATE);
		if(null != sharepreferences){
			SharedPreferences.Editor editor = sharepreferences.edit();
			editor.putString(PushService.KEY_NEW_COMMENT_CONTENT, msg.getContent());
			editor.putString(PushService.KEY_UGC_MAX_TRACE, msg.getUgcMaxTrace());
			// commit writes to storage synchronously before returning.
			editor.commit();
		}	
	}
	
	public void onPushServiceUgcTicket(int msgId, RawDataInputStream dataReader) throws IOException {
		MsgJNI.MsgLocPushUgcTicket msg = MsgJNI.MsgLocPushUgcTicket.parseFrom(dataReader.getData());
		// Seconds since the epoch, the unit the received offset is added to.
		long nowTimeStamp = System.currentTimeMillis()/1000;
		ScheduleTask ugcTicketTask = new ScheduleTask();
		ugcTicketTask.content = msg.getContent();
		// Zero stays zero rather than becoming "now": offset 0 gives target 0, while offset 3600
		// at now 1,000,000 gives 1,003,600.
		if(msg.getTimeStamp() == 0){
			ugcTicketTask.targetTimestamp = 0;
		}else{
			ugcTicketTask.targetTimestamp = msg.getTimeStamp() + nowTimeStamp;
		}
		Bundle bundle = new Bundle();
		// A full ticket count and a pending ticket get different task ids and extra keys, so
		// PushService receives them under distinct names.
		if(msg.getIsFull()){
			ugcTicketTask.taskId = PushService.TASK_ID_UGC_TICKET_FULL;
			bundle.putString(PushService.PUSH_UGC_TICKET_FULL, ugcTicketTask.toJsonString());
		}else{
			ugcTicketTask.taskId = PushService.TASK_ID_UGC_TICKET;
			bundle.putString(PushService.PUSH_UGC_TICKET, ugcTicketTask.toJsonString());
		}
		Intent intent=new Intent(m_Activity,PushService.class);
        intent.putExtras(bundle);
        m_Activity.startService(intent); 
	}
	

	
}
