/*
 * Abstract Room database for alarm groups and alarms; AlarmsDatabase_Impl supplies both DAO
 * getters, and INSTANCE is volatile so a stored singleton is seen by all threads.
 */
package com.zenvivik.alarmplus.data.alarms.database;

import unnamed.AlarmRepository;
import unnamed.AlarmsByGroupQuery;
import unnamed.AlarmsCompanion;
import unnamed.RoomDatabase;

public abstract class AlarmsDatabase extends RoomDatabase {
   public static volatile AlarmsDatabase INSTANCE;
   public static final AlarmsCompanion companion = new AlarmsCompanion((byte) 2);

   public abstract AlarmRepository groupDao();

   public abstract AlarmsByGroupQuery alarmDao();
}
