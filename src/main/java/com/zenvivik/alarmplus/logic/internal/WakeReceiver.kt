package com.zenvivik.alarmplus.logic.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.zenvivik.alarmplus.AlarmPlusApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.Logger
import java.time.LocalDateTime

/**
 * Receives the wake that AlarmScheduler registered and runs the group processor for exactly that
 * time, since alerts match listed times exactly.
 */
class WakeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val text = intent.getStringExtra("com.zenvivik.alarmplus.EXTRA_TO_DATE_TIME")
        if (text == null) {
            Logger.warn("Wake time not provided.")
            return
        }
        val repository = (context.applicationContext as AlarmPlusApplication).getRepository()
        val pendingResult = goAsync()
        CoroutineScope(Dispatchers.Default).launch {
            try {
                repository.processor.iterate(LocalDateTime.parse(text))
            } catch (exception: Exception) {
                Log.e(WakeReceiver::class.java.toString(), exception.message, exception)
            } finally {
                pendingResult.finish()
            }
        }
    }
}
