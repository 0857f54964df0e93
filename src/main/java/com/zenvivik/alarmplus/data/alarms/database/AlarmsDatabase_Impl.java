/*
 * Concrete AlarmsDatabase whose DAOs are each built once, on first request, by AlarmsDaoFactory:
 * selector 0 for groupDao and 1 for alarmDao. Change tracking covers the "groups" and "alarms"
 * tables, no auto-migrations are declared, and both DAO classes are registered with no required
 * type converters.
 */
package com.zenvivik.alarmplus.data.alarms.database;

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
import kotlin.reflect.KClass;

import unnamed.AlarmRepository;
import unnamed.AlarmsByGroupQuery;
import unnamed.AlarmsDaoFactory;
import unnamed.ConnectionController;
import unnamed.RoomSchemaHelper;

public final class AlarmsDatabase_Impl extends AlarmsDatabase {
   public final Lazy groupDaoLazy;
   public final Lazy alarmDaoLazy;

   public AlarmsDatabase_Impl() {
      // The lazies are created here, but no DAO is built until its getter first runs.
      this.groupDaoLazy = LazyKt.lazy(new AlarmsDaoFactory(this, (byte) 0));
      this.alarmDaoLazy = LazyKt.lazy(new AlarmsDaoFactory(this, (byte) 1));
   }

   @Override
   public final ConnectionController createInvalidationTracker() {
      LinkedHashMap tableMap = new LinkedHashMap<>();
      LinkedHashMap viewMap = new LinkedHashMap<>();
      // Both maps are empty, so the tracker gets only the two table names and no table or view
      // mappings.
      return new ConnectionController(this, tableMap, viewMap, "groups", "alarms");
   }

   @Override
   public final RoomSchemaHelper createOpenHelper() {
      return new RoomSchemaHelper(this);
   }

   @Override
   public final List createAutoMigrations(LinkedHashMap autoMigrationSpecs) {
      // A new empty list is returned whatever specs are passed in.
      return new ArrayList<>();
   }

   @Override
   public final Set getRequiredAutoMigrationSpecs() {
      return new LinkedHashSet<>();
   }

   @Override
   public final Map getRequiredTypeConverters() {
      // A new map on each call, whose two keys share one empty list; getTypeConverters builds the
      // same map again.
      Map map = new LinkedHashMap<>();
      KClass key = Reflection.getOrCreateKotlinClass(AlarmRepository.class);
      List empty = CollectionsKt.emptyList();
      map.put(key, empty);
      map.put(Reflection.getOrCreateKotlinClass(AlarmsByGroupQuery.class), empty);
      return map;
   }

   @Override
   public final Map getTypeConverters() {
      Map map = new LinkedHashMap<>();
      KClass key = Reflection.getOrCreateKotlinClass(AlarmRepository.class);
      List empty = CollectionsKt.emptyList();
      map.put(key, empty);
      map.put(Reflection.getOrCreateKotlinClass(AlarmsByGroupQuery.class), empty);
      return map;
   }

   @Override
   public final AlarmRepository groupDao() {
      // The raw Lazy needs a cast, so a selector-0 result of any other type throws
      // ClassCastException here.
      return (AlarmRepository) this.groupDaoLazy.getValue();
   }

   @Override
   public final AlarmsByGroupQuery alarmDao() {
      return (AlarmsByGroupQuery) this.alarmDaoLazy.getValue();
   }
}
