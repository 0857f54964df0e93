/*
 * Broadcast receiver that reads a GroupId from the group-UUID extra and, when one is present, runs
 * a suspend block on a background coroutine. The block gets the application's repository, the
 * group, the context and the broadcast's PendingResult. goAsync keeps the broadcast open after
 * onReceive returns, until finish is called on that result. Without the extra, the receiver only
 * logs a warning.
 */
package com.zenvivik.alarmplus.logic.access;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvivik.alarmplus.AlarmPlusApplication;

import kotlin.Unit;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import unnamed.CoroutineContexts;
import unnamed.GroupId;
import unnamed.IntentCompat;
import unnamed.LazyStandaloneCoroutine;
import unnamed.Logger;
import unnamed.RecomposerSuspendLambda;
import unnamed.ScheduleRepository;
import unnamed.StandaloneCoroutine;

public final class DismissReceiver extends BroadcastReceiver {
   @Override
   public final void onReceive(Context context, Intent intent) {
      ScheduleRepository repository = ((AlarmPlusApplication) context.getApplicationContext()).getRepository();
      // A null result sends control to the warning at the end instead of launching anything.
      GroupId groupId = IntentCompat.getSerializableExtra(intent, "com.zenvivik.alarmplus.EXTRA_GROUP_UUID", GroupId.class);
      if (groupId != null) {
         BroadcastReceiver.PendingResult pendingResult = this.goAsync();
         RecomposerSuspendLambda block = new RecomposerSuspendLambda(repository, groupId, context, pendingResult, null, (byte) 1);
         // Launch the block in the global scope, on the default dispatcher unless another one is set
         EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
         // 3 & 1 is 1, so the extra context is the empty context.
         EmptyCoroutineContext extraContext = (3 & 1) != 0 ? empty : null;
         CoroutineStart start;
         // 3 & 2 is 2, so start is DEFAULT: the block is scheduled on the dispatcher right away
         // rather than run on this thread.
         if ((3 & 2) != 0) {
            start = CoroutineStart.DEFAULT;
         } else {
            start = CoroutineStart.UNDISPATCHED;
         }

         CoroutineContext newContext = CoroutineContexts.newContext(empty, extraContext, true);
         CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
         // If the built context carries no ContinuationInterceptor, Dispatchers.Default is added,
         // so the block runs on that dispatcher's threads.
         if (newContext != defaultDispatcher && newContext.get(ContinuationInterceptor.Key) == null) {
            newContext = newContext.plus(defaultDispatcher);
         }

         AbstractCoroutine<Unit> coroutine;
         if (start == CoroutineStart.LAZY) {
            coroutine = new LazyStandaloneCoroutine(newContext, block);
         } else {
            coroutine = new StandaloneCoroutine(newContext, true);
         }

         // onReceive returns while the coroutine may still be running; the PendingResult from
         // goAsync is what keeps the broadcast alive meanwhile.
         coroutine.start(start, coroutine, block);
         return;
      }

      Logger.warn("Group Uuid not provided.");
   }
}
