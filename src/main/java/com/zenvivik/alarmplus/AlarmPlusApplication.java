/*
 * Android Application subclass that owns the app-wide AppContainer, built in onCreate, plus two
 * lazy values (a ScheduleRepository and the alert dependencies) made by ApplicationInitializer
 * with selectors 0 and 1. Other components reach this shared state by casting their application to
 * this class.
 */
package com.zenvivik.alarmplus;

import android.app.Application;

import java.time.Duration;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;
import unnamed.AppContainer;
import unnamed.AppContainerFactory;
import unnamed.ApplicationInitializer;
import unnamed.DurationValues;
import unnamed.ScheduleRepository;

public final class AlarmPlusApplication extends Application {
   public AppContainer container;
   public final Lazy repository;
   public final Lazy alertDeps;
   public static final Duration timeout;

   /**
    * Throws UninitializedPropertyAccessException when called before onCreate has set the container.
    */
   public final AppContainer getContainer() {
      AppContainer container = this.container;
      if (container == null) {
         Intrinsics.throwUninitializedPropertyAccessException("container");
         throw null;
      }

      return container;
   }

   public final ScheduleRepository getRepository() {
      // The first call runs the selector-0 initializer. Kotlin's default lazy is synchronized, so
      // every later call, from any thread, gets that same instance.
      return (ScheduleRepository) this.repository.getValue();
   }

   @Override
   public final void onCreate() {
      super.onCreate();
      this.container = new AppContainer(this, new AppContainerFactory(this, (byte) 1));
   }

   // One hour, converted to a java.time.Duration
   static {
      long hour = DurationKt.toDuration(1, DurationUnit.HOURS);
      // Duration.ofSeconds takes a seconds count and a nanosecond adjustment, so the Kotlin
      // duration is passed to it as those two parts.
      Duration duration = Duration.ofSeconds(DurationValues.toLong(hour, DurationUnit.SECONDS), DurationValues.nanosecondsComponent(hour));
      timeout = duration;
   }

   public AlarmPlusApplication() {
      this.repository = LazyKt.lazy(new ApplicationInitializer(this, (byte) 0));
      this.alertDeps = LazyKt.lazy(new ApplicationInitializer(this, (byte) 1));
   }
}
