/*
 * Sets up a daily check-in reminder in the device calendar through the CalendarContract provider.
 * addCalendarEventOrNotify first looks for an event with the same title. If there is none, it
 * picks the first calendar, inserts an event that repeats daily at 10:00, then inserts a reminder
 * row linked to the new event id. Finally it shows a toast saying whether the reminder is on. The
 * permission check is a separate call; without the permissions, the provider calls throw and the
 * catch reports failure.
 */
package com.daltedex.module_idiomhero.crosswords.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The daily reminder of the lottery check-in, as a repeating event in the phone's calendar.
 */
public class LotteryNotifyUtil {

    /**
     * The title is also the key hasEvent searches for, so changing it would leave earlier events
     * unseen and add a second one.
     */
    private static final String EVENT_TITLE = "成语签到抽奖提醒";
    private static final String EVENT_DESCRIPTION = "今天还没有签到哦，签到可获得抽奖机会";
    private static final int REMIND_HOUR = 10;
    /**
     * Zero minutes means the alert fires at the event's start.
     */
    private static final int REMIND_MINUTES_BEFORE = 0;

    /**
     * Both permissions are needed: hasEvent and findCalendarId query the provider, and addEvent
     * inserts into it.
     */
    public static boolean checkCalendarPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Adds the daily event with its reminder unless it is there already, then tells the player
     * whether the reminder is on.
     */
    public static void addCalendarEventOrNotify(Context context) {
        boolean on;
        try {
            // Short-circuit: an existing event means nothing is inserted. Any exception, such as a
            // SecurityException for a missing permission, counts as off.
            on = hasEvent(context) || addEvent(context);
        } catch (Exception e) {
            on = false;
        }
        Toast.makeText(context, on ? "已开启签到提醒" : "签到提醒设置失败", Toast.LENGTH_SHORT).show();
    }

    private static boolean hasEvent(Context context) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID},
                CalendarContract.Events.TITLE + " = ?", new String[]{EVENT_TITLE}, null);
        // A null cursor is treated as no event, so addEvent then runs.
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    private static boolean addEvent(Context context) {
        long calendarId = findCalendarId(context);
        if (calendarId < 0) {
            return false;
        }
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, REMIND_HOUR);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        // If 10:00 today has passed, the first occurrence moves to tomorrow; at 11:30, for
        // example, the start becomes 10:00 the next day.
        if (start.getTimeInMillis() < System.currentTimeMillis()) {
            start.add(Calendar.DAY_OF_MONTH, 1);
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, EVENT_TITLE);
        event.put(CalendarContract.Events.DESCRIPTION, EVENT_DESCRIPTION);
        event.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
        // A recurring event with an RRULE takes a DURATION instead of a DTEND; PT10M is ten
        // minutes.
        event.put(CalendarContract.Events.DURATION, "PT10M");
        event.put(CalendarContract.Events.RRULE, "FREQ=DAILY");
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // HAS_ALARM marks that the event carries the reminder inserted below.
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            return false;
        }
        ContentValues reminder = new ContentValues();
        // The inserted event's id is the last segment of its URI; a URI ending in /events/42 gives
        // 42.
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
        reminder.put(CalendarContract.Reminders.MINUTES, REMIND_MINUTES_BEFORE);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // True only when both the event row and the reminder row were inserted.
        return resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
    }

    /**
     * The first calendar on the phone, or -1 when it has none.
     */
    private static long findCalendarId(Context context) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // moveToFirst is false on an empty result, which gives -1. Which calendar comes first
            // follows the provider's row order.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
