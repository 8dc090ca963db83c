package com.syvitia.match3;

import com.google.gson.Gson;

import java.util.Date;

/**
 * What every task PushService keeps has: its name, its id, the text of its notification and when
 * that was last posted. Tasks are stored as Gson JSON, so the field names are the JSON keys.
 */
class BaseTask {
    /**
     * The task's kind, for the logs; each subclass sets its own.
     */
    public String name = "BaseTask";

    /**
     * One of PushService's TASK_ID_* values; the notification is posted with it.
     */
    public int taskId = 0;

    /**
     * Text of the notification.
     */
    public String content = null;

    /**
     * When this task's notification was last posted; null until then.
     */
    public Date mLastNotifyTime = null;

    public BaseTask() {
    }

    /**
     * JSON of the task's own class, the form PushServiceTask reads back.
     */
    public String toJsonString() {
        Gson gSon = new Gson();
        return gSon.toJson(this);
    }
}
