package com.zenvivik.alarmplus.logic.access;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvivik.alarmplus.AlarmPlusApplication;

import unnamed.ContextKeys;
import unnamed.CoroutineContexts;
import unnamed.CoroutineTask;
import unnamed.DefaultScheduler;
import unnamed.DispatcherPool;
import unnamed.EmptyContext;
import unnamed.GroupId;
import unnamed.IntentExtras;
import unnamed.LazyTask;
import unnamed.Logger;
import unnamed.RecomposerSuspendLambda;
import unnamed.ScheduleRepository;
import unnamed.StandaloneTask;
import unnamed.StartMode;
import unnamed.TaskContext;

public final class DismissReceiver extends BroadcastReceiver {
   @Override
   public final void onReceive(Context context, Intent intent) {
      ScheduleRepository repository = ((AlarmPlusApplication) context.getApplicationContext()).getRepository();
      // Without a group id, nothing is launched and the receiver only logs a warning.
      GroupId groupId = (GroupId) IntentExtras.getExtra(intent, "com.zenvivik.alarmplus.EXTRA_GROUP_UUID", GroupId.class);
      if (groupId != null) {
         // goAsync keeps the broadcast alive after onReceive returns. The pending result goes to
         // the block and must be finished, or the system holds the broadcast until it times out.
         BroadcastReceiver.PendingResult pendingResult = this.goAsync();
         RecomposerSuspendLambda block = new RecomposerSuspendLambda(repository, groupId, context, pendingResult, null, (byte) 1);
         // Launch the block in the global scope, on the default dispatcher unless another one is set
         EmptyContext empty = EmptyContext.INSTANCE;
         // 3 & 1 is 1 and 3 & 2 is 2, so the empty context and DEFAULT start are chosen.
         EmptyContext extraContext = (3 & 1) != 0 ? empty : null;
         StartMode start;
         if ((3 & 2) != 0) {
            start = StartMode.DEFAULT;
         } else {
            start = StartMode.UNDISPATCHED;
         }

         TaskContext newContext = CoroutineContexts.newContext(empty, extraContext, true);
         DefaultScheduler defaultDispatcher = DispatcherPool.DEFAULT;
         // The default dispatcher is added only when the context has no interceptor of its own.
         if (newContext != defaultDispatcher && newContext.get(ContextKeys.INTERCEPTOR) == null) {
            newContext = newContext.plus(defaultDispatcher);
         }

         CoroutineTask coroutine;
         if (start == StartMode.LAZY) {
            coroutine = new LazyTask(newContext, block);
         } else {
            coroutine = new StandaloneTask(newContext, true);
         }

         // The work starts right away; onReceive returns without waiting for it.
         coroutine.start(start, coroutine, block);
         return;
      }

      Logger.warn("Group Uuid not provided.");
   }
}
