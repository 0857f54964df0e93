/*
 * Service that, when created, builds an AlarmNotifier from the container's alarm settings and four
 * alert components, then passes each non-null start intent and its startId to that notifier.
 * Start, stop and destroy calls are forwarded as lifecycle events. Failures while handling an
 * intent are logged and swallowed, and the service asks to be restarted if it is killed.
 */
package com.zenvivik.alarmplus.alert;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.zenvivik.alarmplus.AlarmPlusApplication;

import unnamed.AlarmNotifier;
import unnamed.AlarmSettings;
import unnamed.AlertDeps;
import unnamed.ForewarnRegistry;
import unnamed.LifecycleRegistry;
import unnamed.NotificationResources;
import unnamed.ServiceLifecycleDispatcher;
import unnamed.SoundPlayer;
import unnamed.VibrationController;

/**
 * Hosts the AlarmNotifier and reports its own lifecycle events through the dispatcher, so
 * observers of getLifecycle follow the service.
 */
public final class AlertService extends Service implements LifecycleOwner {
   public final ServiceLifecycleDispatcher dispatcher = new ServiceLifecycleDispatcher(this);
   public AlarmNotifier alarmHandler;

   public final IBinder dispatchOnStart(Intent intent) {
      this.dispatcher.dispatch(Lifecycle.Event.ON_START);
      return null;
   }

   @Override
   public final IBinder onBind(Intent intent) {
      // Binding only emits ON_START, and the null result gives clients no interface to bind to.
      this.dispatchOnStart(intent);
      return null;
   }

   public final void dispatchOnCreate() {
      this.dispatcher.dispatch(Lifecycle.Event.ON_CREATE);
      super.onCreate();
   }

   @Override
   public final void onCreate() {
      this.dispatchOnCreate();
      // getContainer throws if the application's onCreate has not yet built the container.
      AlarmSettings settings = ((AlarmPlusApplication) this.getApplication()).getContainer().alarmSettings.getValue();
      NotificationResources resources = ((AlertDeps) ((AlarmPlusApplication) this.getApplication()).alertDeps.getValue()).notificationResources.getValue();
      ForewarnRegistry forewarns = ((AlertDeps) ((AlarmPlusApplication) this.getApplication()).alertDeps.getValue()).forewarnRegistry.getValue();
      SoundPlayer player = ((AlertDeps) ((AlarmPlusApplication) this.getApplication()).alertDeps.getValue()).soundPlayer.getValue();
      VibrationController vibration = ((AlertDeps) ((AlarmPlusApplication) this.getApplication()).alertDeps.getValue()).vibrationController.getValue();
      // alarmHandler is assigned only here, which is why onStartCommand checks it for null before
      // use.
      this.alarmHandler = new AlarmNotifier(this, settings, resources, forewarns, player, vibration);
   }

   @Override
   public final int onStartCommand(Intent intent, int flags, int startId) {
      super.onStartCommand(intent, flags, startId);
      // With START_STICKY the system may restart the service and call this with a null intent;
      // such calls do nothing beyond the superclass call.
      if (intent != null) {
         try {
            AlarmNotifier handler = this.alarmHandler;
            if (handler != null) {
               handler.handleIntent(intent, startId);
            }
         } catch (Exception exception) {
            // The tag is String.valueOf of the Class, which gives "class " followed by the full
            // class name. The exception is not rethrown, so the START_STICKY result is still
            // returned.
            Log.e(String.valueOf(AlertService.class), exception.getMessage(), exception);
         }
      }

      return Service.START_STICKY;
   }

   @Override
   public final void onStart(Intent intent, int startId) {
      this.dispatcher.dispatch(Lifecycle.Event.ON_START);
      super.onStart(intent, startId);
   }

   @Override
   public final void onDestroy() {
      // ON_STOP is sent before ON_DESTROY so observers pass through the lifecycle states in order.
      this.dispatcher.dispatch(Lifecycle.Event.ON_STOP);
      this.dispatcher.dispatch(Lifecycle.Event.ON_DESTROY);
      super.onDestroy();
   }

   @Override
   public final LifecycleRegistry getLifecycle() {
      return this.dispatcher.lifecycle;
   }

   @Override
   public final void onTimeout(int startId) {
      // stopSelf leads the system to call onDestroy, which sends the final lifecycle events.
      this.stopSelf();
   }
}
