/*
 * Broadcast receiver that reads a LocalDateTime from the date-time extra and, when one is present,
 * launches a suspend block with selector 2 on a background coroutine. The block gets the
 * application's repository, that time, the context and the broadcast's PendingResult. goAsync lets
 * the broadcast outlive onReceive until finish is called on that result. When the extra is
 * missing, only a warning is logged.
 */
package com.zenvivik.alarmplus.logic.access;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvivik.alarmplus.AlarmPlusApplication;

import java.time.LocalDateTime;

import kotlin.Unit;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import unnamed.CoroutineContexts;
import unnamed.IntentCompat;
import unnamed.LazyStandaloneCoroutine;
import unnamed.Logger;
import unnamed.RecomposerSuspendLambda;
import unnamed.ScheduleRepository;
import unnamed.StandaloneCoroutine;

public final class InitializeReceiver extends BroadcastReceiver {
   @Override
   public final void onReceive(Context context, Intent intent) {
      ScheduleRepository repository = ((AlarmPlusApplication) context.getApplicationContext()).getRepository();
      // A null result skips the launch and falls through to the warning below.
      LocalDateTime time = IntentCompat.getSerializableExtra(intent, "com.zenvivik.alarmplus.EXTRA_DATE_TIME", LocalDateTime.class);
      if (time != null) {
         BroadcastReceiver.PendingResult pendingResult = this.goAsync();
         RecomposerSuspendLambda block = new RecomposerSuspendLambda(repository, time, context, pendingResult, null, (byte) 2);
         // Launch the block in the global scope, on the default dispatcher unless another one is set
         EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
         // 3 & 1 is 1, so the empty context is the one passed on as the extra context.
         EmptyCoroutineContext extraContext = (3 & 1) != 0 ? empty : null;
         CoroutineStart start;
         // 3 & 2 is 2, so start is DEFAULT and the block is queued on its dispatcher at once
         // instead of starting on the receiver's thread.
         if ((3 & 2) != 0) {
            start = CoroutineStart.DEFAULT;
         } else {
            start = CoroutineStart.UNDISPATCHED;
         }

         CoroutineContext newContext = CoroutineContexts.newContext(empty, extraContext, true);
         CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
         // A context without its own ContinuationInterceptor gets Dispatchers.Default added, so
         // the work leaves the thread that called onReceive.
         if (newContext != defaultDispatcher && newContext.get(ContinuationInterceptor.Key) == null) {
            newContext = newContext.plus(defaultDispatcher);
         }

         AbstractCoroutine<Unit> coroutine;
         if (start == CoroutineStart.LAZY) {
            coroutine = new LazyStandaloneCoroutine(newContext, block);
         } else {
            coroutine = new StandaloneCoroutine(newContext, true);
         }

         // The coroutine is started and onReceive returns without waiting for the block to finish.
         coroutine.start(start, coroutine, block);
         return;
      }

      Logger.warn("Group Uuid not provided.");
   }
}
