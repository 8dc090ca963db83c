/*
 * Groups the four task slots the push service tracks and converts them to and from JSON with Gson.
 * The service stores the whole object as one preference string, and tasks arriving through intents
 * are parsed one at a time.
 */
package com.syvitia.match3;

import com.google.gson.Gson;

public class PushServiceTask {
    /**
     * Slots are declared with concrete task types so Gson restores the subclass fields, such as
     * targetTimestamp.
     */
    ScheduleTask energyTask = null; // 行动力
    DailyPlayTask dailyTask = null; // UGC 每日闯关
    ScheduleTask ugcTicketTask = null;
    ScheduleTask ugcTicketFullTask = null;

    public PushServiceTask() {

    }

    /**
     * Matches on each task's own taskId, which comes from its JSON, not on the slot. Slots are
     * checked in a fixed order and the first match wins; returns null when nothing matches.
     */
    public BaseTask getTask(int taskId) {

        if (energyTask != null && energyTask.taskId == taskId)
            return energyTask;

        if (dailyTask != null && dailyTask.taskId == taskId)
            return dailyTask;

        if (ugcTicketTask != null && ugcTicketTask.taskId == taskId)
            return ugcTicketTask;
        
        if (ugcTicketFullTask != null && ugcTicketFullTask.taskId == taskId)
            return ugcTicketFullTask;
        
        return null;
    }

    public static PushServiceTask fromJsonString(String strJson) {
        Gson gSon = new Gson();
        return gSon.fromJson(strJson, PushServiceTask.class);
    }

    public static ScheduleTask fromJsonStringScheduleTask(String strJson) {
        Gson gSon = new Gson();
        return gSon.fromJson(strJson, ScheduleTask.class);
    }

    public static DailyPlayTask fromJsonStringDailyPlayTask(String strJson) {
        Gson gSon = new Gson();
        return gSon.fromJson(strJson, DailyPlayTask.class);
    }

    public String toJsonString() {
        Gson gSon = new Gson();
        return gSon.toJson(this);
    }
}
