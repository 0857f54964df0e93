/*
 * Reads the alarm's extras once in onCreate, fills the name and time views, and wires the snooze
 * and dismiss buttons to the pending intents it was given. The id extra is kept in a field that
 * the cancel receiver compares against each ACTION_CANCEL broadcast. The receiver is registered at
 * the end of onCreate and unregistered in onDestroy.
 */
package com.zenvivik.alarmplus.ui.notification;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zenvivik.alarmplus.R;

import java.time.LocalTime;

import unnamed.IntentCompat;

/**
 * The full-screen alarm: the group's name and time, with snooze and dismiss buttons that send the
 * notification's own pending intents. It closes when its alarm's notification is cancelled.
 */
public final class NotificationActivity extends Activity {
   private int id;

   private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         // Only a matching id closes the screen: with id 7, a cancel for 7 finishes it and a
         // cancel for 8 is ignored. A broadcast without an id reads as -1 and so matches only a
         // screen also started without one.
         if (intent.getIntExtra("com.zenvivik.alarmplus.EXTRA_ID", -1) == id) {
            finish();
         }
      }
   };

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_notification);
      Intent intent = getIntent();
      id = intent.getIntExtra("com.zenvivik.alarmplus.EXTRA_ID", -1);
      String name = intent.getStringExtra("com.zenvivik.alarmplus.EXTRA_GROUP_NAME");
      ((TextView) findViewById(R.id.group_name)).setText(name != null ? name : getString(R.string.notifications_emptygroupname));
      LocalTime time = IntentCompat.getSerializableExtra(intent, "com.zenvivik.alarmplus.EXTRA_ALARM_TIME", LocalTime.class);
      ((TextView) findViewById(R.id.alarm_time)).setText(time != null ? time.toString() : "");
      bind(R.id.snooze, IntentCompat.getParcelableExtra(intent, "com.zenvivik.alarmplus.EXTRA_SNOOZE_PENDING_INTENT", PendingIntent.class));
      bind(R.id.dismiss, IntentCompat.getParcelableExtra(intent, "com.zenvivik.alarmplus.EXTRA_DISMISS_PENDING_INTENT", PendingIntent.class));
      IntentFilter filter = new IntentFilter("com.zenvivik.alarmplus.ACTION_CANCEL");
      // On API 33 and above the receiver is registered as not exported, so only broadcasts from
      // the app itself reach it.
      if (Build.VERSION.SDK_INT >= 33) {
         registerReceiver(cancelReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
      } else {
         registerReceiver(cancelReceiver, filter);
      }
   }

   /** A button whose pending intent is absent is hidden. */
   private void bind(int buttonId, PendingIntent pendingIntent) {
      View button = findViewById(buttonId);
      if (pendingIntent == null) {
         button.setVisibility(View.GONE);
         return;
      }
      button.setOnClickListener(view -> {
         try {
            // A cancelled pending intent is only logged, and the screen stays open.
            pendingIntent.send();
         } catch (PendingIntent.CanceledException exception) {
            Log.e(String.valueOf(NotificationActivity.class), exception.getMessage(), exception);
         }
      });
   }

   @Override
   protected void onDestroy() {
      // Needed because every onCreate registers the receiver.
      unregisterReceiver(cancelReceiver);
      super.onDestroy();
   }
}
