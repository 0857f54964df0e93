package com.zenvivik.alarmplus.logic.access;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvivik.alarmplus.AlarmPlusApplication;

import java.time.LocalDateTime;

import unnamed.ContextKeys;
import unnamed.CoroutineContexts;
import unnamed.CoroutineTask;
import unnamed.DefaultScheduler;
import unnamed.DispatcherPool;
import unnamed.EmptyContext;
import unnamed.IntentExtras;
import unnamed.LazyTask;
import unnamed.Logger;
import unnamed.RecomposerSuspendLambda;
import unnamed.ScheduleRepository;
import unnamed.StandaloneTask;
import unnamed.StartMode;
import unnamed.TaskContext;

public final class InitializeReceiver extends BroadcastReceiver {
   @Override
   public final void onReceive(Context context, Intent intent) {
      ScheduleRepository repository = ((AlarmPlusApplication) context.getApplicationContext()).getRepository();
      // A missing date-time extra means no work is launched, only a warning is logged.
      LocalDateTime time = (LocalDateTime) IntentExtras.getExtra(intent, "com.zenvivik.alarmplus.EXTRA_DATE_TIME", LocalDateTime.class);
      if (time != null) {
         // Keeps the broadcast open past onReceive. The block receives the pending result, which
         // has to be finished when the work ends.
         BroadcastReceiver.PendingResult pendingResult = this.goAsync();
         RecomposerSuspendLambda block = new RecomposerSuspendLambda(repository, time, context, pendingResult, null, (byte) 2);
         // Launch the block in the global scope, on the default dispatcher unless another one is set
         EmptyContext empty = EmptyContext.INSTANCE;
         // With 3 & 1 = 1 and 3 & 2 = 2, the empty context and the DEFAULT start mode are the ones
         // used.
         EmptyContext extraContext = (3 & 1) != 0 ? empty : null;
         StartMode start;
         if ((3 & 2) != 0) {
            start = StartMode.DEFAULT;
         } else {
            start = StartMode.UNDISPATCHED;
         }

         TaskContext newContext = CoroutineContexts.newContext(empty, extraContext, true);
         DefaultScheduler defaultDispatcher = DispatcherPool.DEFAULT;
         // The default dispatcher is added only when no interceptor is already present.
         if (newContext != defaultDispatcher && newContext.get(ContextKeys.INTERCEPTOR) == null) {
            newContext = newContext.plus(defaultDispatcher);
         }

         CoroutineTask coroutine;
         if (start == StartMode.LAZY) {
            coroutine = new LazyTask(newContext, block);
         } else {
            coroutine = new StandaloneTask(newContext, true);
         }

         // The block is launched without blocking; onReceive returns immediately after.
         coroutine.start(start, coroutine, block);
         return;
      }

      Logger.warn("Group Uuid not provided.");
   }
}
