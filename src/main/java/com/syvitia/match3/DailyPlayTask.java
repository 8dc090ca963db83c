package com.syvitia.match3;

import java.util.Calendar;
import java.util.Date;

/**
 * The daily play reminder: posted once a day from notifyPlayHour on, unless the game was played or
 * the reminder was already posted that day. The two flags belong to the day lastPlayDay; on the
 * next day checkIsChangeDay clears them.
 */
class DailyPlayTask extends BaseTask {
    /**
     * The game was played on lastPlayDay.
     */
    public boolean hasPlayedGameToday = false;

    /**
     * The reminder was posted on lastPlayDay.
     */
    public boolean hasPushedToday = false;

    /**
     * Day of the month (1 to 31) the flags refer to: the day of the last play, moved on to the
     * current day by checkIsChangeDay. 0 until a day is known.
     */
    public int lastPlayDay = 0;

    /**
     * Local hour (0 to 23) from which the reminder may be posted.
     */
    public int notifyPlayHour = 20;

    public DailyPlayTask() {
        super.name = "DailyPlayTask";
    }

    /**
     * On a day other than lastPlayDay, clears both flags and makes that day lastPlayDay.
     * Returns true if it did, i.e. the task changed.
     */
    public boolean checkIsChangeDay(Date currentDate) {
        int today = dayOfMonth(currentDate);
        if (today == lastPlayDay) {
            return false;
        }
        lastPlayDay = today;
        hasPlayedGameToday = false;
        hasPushedToday = false;
        return true;
    }

    /**
     * Called while the game is in front: the game counts as played today. Returns true if that
     * was not known yet, i.e. the task changed.
     */
    public boolean checkTodayIsPlayed(Date currentDate) {
        if (hasPlayedGameToday) {
            return false;
        }
        hasPlayedGameToday = true;
        lastPlayDay = dayOfMonth(currentDate);
        return true;
    }

    private static int dayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
