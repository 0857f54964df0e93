package com.zenvivik.alarmplus.logic.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvivik.alarmplus.AlarmPlusApplication;

import java.time.LocalDateTime;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import unnamed.CoroutineContexts;
import unnamed.Logger;
import unnamed.ScheduleRepository;
import unnamed.StandaloneCoroutine;
import unnamed.SuspendBlock;

/**
 * Receives the wake that AlarmScheduler registered and runs the group processor for exactly that
 * time (SuspendBlock kind 28), since alerts match listed times exactly.
 */
public final class WakeReceiver extends BroadcastReceiver {
   @Override
   public final void onReceive(Context context, Intent intent) {
      ScheduleRepository repository = ((AlarmPlusApplication) context.getApplicationContext()).getRepository();
      // The target arrives as the text LocalDateTime.toString made; without it only a warning is
      // logged.
      String text = intent.getStringExtra("com.zenvivik.alarmplus.EXTRA_TO_DATE_TIME");
      if (text != null) {
         LocalDateTime time = LocalDateTime.parse(text);
         // Keeps the broadcast open past onReceive; the block finishes the pending result.
         BroadcastReceiver.PendingResult pendingResult = this.goAsync();
         SuspendBlock block = new SuspendBlock(repository, time, pendingResult, null, (byte) 28);
         // Launched in the global scope on the default dispatcher, as the other receivers do.
         CoroutineContext taskContext = CoroutineContexts.newContext(EmptyCoroutineContext.INSTANCE, EmptyCoroutineContext.INSTANCE, true).plus(Dispatchers.getDefault());
         AbstractCoroutine<Unit> coroutine = new StandaloneCoroutine(taskContext, true);
         coroutine.start(CoroutineStart.DEFAULT, coroutine, block);
         return;
      }

      Logger.warn("Wake time not provided.");
   }
}
