/*
 * Concrete NotificationDatabase whose single NotificationDao is built lazily by
 * NotificationDaoFactory with selector 27. The invalidation tracker watches the "alerts" and
 * "forewarns" tables, and the open helper is a RoomSchemaHelper bound to this instance. No
 * auto-migrations exist, and the DAO class is registered with an empty converter list.
 */
package com.zenvivik.alarmplus.data.notifications.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;

import unnamed.ConnectionController;
import unnamed.NotificationDao;
import unnamed.NotificationDaoFactory;
import unnamed.RoomSchemaHelper;

public final class NotificationDatabase_Impl extends NotificationDatabase {
   public final Lazy notificationDaoLazy;

   public NotificationDatabase_Impl() {
      // The factory runs once, on the first notificationDao call, not in this constructor.
      this.notificationDaoLazy = LazyKt.lazy(new NotificationDaoFactory(this, (byte) 27));
   }

   @Override
   public final ConnectionController createInvalidationTracker() {
      LinkedHashMap tableMap = new LinkedHashMap<>();
      LinkedHashMap viewMap = new LinkedHashMap<>();
      // The empty maps mean the tracker gets no table or view mappings, only the two table names.
      return new ConnectionController(this, tableMap, viewMap, "alerts", "forewarns");
   }

   @Override
   public final RoomSchemaHelper createOpenHelper() {
      return new RoomSchemaHelper(this);
   }

   @Override
   public final List createAutoMigrations(LinkedHashMap autoMigrationSpecs) {
      return new ArrayList<>();
   }

   @Override
   public final Set getRequiredAutoMigrationSpecs() {
      return new LinkedHashSet<>();
   }

   @Override
   public final Map getRequiredTypeConverters() {
      Map map = new LinkedHashMap<>();
      // A fresh map on each call; getTypeConverters builds an identical one.
      map.put(Reflection.getOrCreateKotlinClass(NotificationDao.class), CollectionsKt.emptyList());
      return map;
   }

   @Override
   public final Map getTypeConverters() {
      Map map = new LinkedHashMap<>();
      map.put(Reflection.getOrCreateKotlinClass(NotificationDao.class), CollectionsKt.emptyList());
      return map;
   }

   @Override
   public final NotificationDao notificationDao() {
      // The cast is needed because the Lazy is raw; a factory result of another type throws
      // ClassCastException.
      return (NotificationDao) this.notificationDaoLazy.getValue();
   }
}
