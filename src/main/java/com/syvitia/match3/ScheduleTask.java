/*
 * Task that fires once a target time, in epoch seconds, has passed.
 */
package com.syvitia.match3;

class ScheduleTask extends BaseTask {
    /**
     * Zero means no pending target.
     */
    public long targetTimestamp = 0;

    public ScheduleTask() {
        super.name = "ScheduleTask";
    }
}
