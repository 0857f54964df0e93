/*
 * Abstract Room database for notification data, with one DAO getter implemented by
 * NotificationDatabase_Impl and a volatile INSTANCE slot for a shared singleton.
 */
package com.zenvivik.alarmplus.data.notifications.database;

import unnamed.RoomDatabase;
import unnamed.Companion;
import unnamed.NotificationDao;

public abstract class NotificationDatabase extends RoomDatabase {
   public static volatile NotificationDatabase INSTANCE;
   public static final Companion companion = new Companion((byte) 25);

   public abstract NotificationDao notificationDao();
}
