/*
 * Drives the alarm service's notifications. handleIntent sends each start command, by its action,
 * to postAlert, postForewarn, cancelForewarn or dismissGroup, and holds the instance lock so their
 * blocking store queries and notification changes never interleave. An alert becomes an AlertEntry
 * that is passed to a database task and then shown by showAlarmNotification, which puts the
 * service in the foreground and starts sound and vibration. dismissGroup removes a group's stored
 * alarms and silences playback if the shown alarm is among them, then either stops the service or
 * shows another entry. Forewarns are low-priority notifications posted under the start id and
 * recorded with it, so cancelForewarn can find them later.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.util.Log;

import com.zenvivik.alarmplus.R;
import com.zenvivik.alarmplus.alert.AlertService;
import com.zenvivik.alarmplus.logic.access.DismissReceiver;
import com.zenvivik.alarmplus.ui.notification.NotificationActivity;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public final class AlarmNotifier {
    public final AlertService alertService;
    public final AlarmSettings alarmSettings;
    public final NotificationResources resources;
    /**
     * Supplies the context and the forewarn channel that postForewarn builds with.
     */
    public final ForewarnRegistry groupRegistry;
    public final SoundPlayer soundPlayer;
    public final VibrationController vibrator;
    /**
     * Wraps the service for channel creation, cancelling and posting; dismissGroup builds its own
     * instance instead of using this one.
     */
    public final NotificationManagerCompat compatManager;

    public AlarmNotifier(AlertService service,
        AlarmSettings settings,
        NotificationResources res,
        ForewarnRegistry registry,
        SoundPlayer player,
        VibrationController controller) {
        this.alertService = service;
        this.alarmSettings = settings;
        this.resources = res;
        this.groupRegistry = registry;
        this.soundPlayer = player;
        this.vibrator = controller;
        this.compatManager = new NotificationManagerCompat(service);
    }

    /**
     * Builds the alarm notification for one entry, makes it the service's foreground notification
     * under the entry id, then starts sound and vibration.
     */
    public final void showAlarmNotification(AlertEntry alarm) {
        String groupName = alarm.groupName;
        boolean shouldVibrate = alarm.shouldVibrate;
        GroupId groupId = alarm.groupId;
        int alarmId = alarm.id;
        // Ten minutes as a duration, 600000 ms, after which the notification times out.
        long timeoutMillis = DurationValues.toLong(DurationKt.toDuration(10, DurationUnit.MINUTES), DurationUnit.MILLISECONDS);
        AlertService alertService = this.alertService;
        PendingIntent snoozePendingIntent;
        // Each optional action gets its own PendingIntent with the alarm id as request code, so
        // entries with different ids keep separate extras.
        if (alarm.snoozeAllowed) {
            Intent snoozeIntent = new Intent(alertService, AlertService.class);
            snoozeIntent.setAction("com.zenvivik.alarmplus.ACTION_SNOOZE");
            snoozeIntent.putExtra("com.zenvivik.alarmplus.EXTRA_GROUP_UUID", groupId);
            // With FLAG_UPDATE_CURRENT a repeat call for the same id refreshes the extras of the
            // existing intent.
            snoozePendingIntent = PendingIntent.getService(alertService, alarmId, snoozeIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            snoozePendingIntent = null;
        }
        PendingIntent dismissPendingIntent;
        if (alarm.dismissAllowed) {
            Intent dismissIntent = new Intent(alertService, DismissReceiver.class);
            dismissIntent.putExtra("com.zenvivik.alarmplus.EXTRA_GROUP_UUID", groupId);
            dismissPendingIntent = PendingIntent.getBroadcast(alertService, alarmId, dismissIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            dismissPendingIntent = null;
        }
        int sdk = Build.VERSION.SDK_INT;
        NotificationManagerCompat notificationHelper = this.compatManager;
        boolean canUseFullScreen;
        // From API 34 the platform decides whether full-screen intents are allowed. On API 29 to
        // 33 the USE_FULL_SCREEN_INTENT permission must be granted (0 is PERMISSION_GRANTED).
        // Older releases need no check.
        if (sdk >= 29) {
            if (sdk >= 34) {
                canUseFullScreen = NotificationPermissions.canUseFullScreenIntent(notificationHelper.manager);
            } else if (notificationHelper.context.checkSelfPermission("android.permission.USE_FULL_SCREEN_INTENT") != 0) {
                canUseFullScreen = false;
            } else {
                canUseFullScreen = true;
            }
        } else {
            canUseFullScreen = true;
        }
        LocalTime time;
        FullScreenRequest fullScreenRequest;
        // An entry without a time gets no full-screen request, so its notification then has
        // neither a full-screen intent nor a content intent.
        if (canUseFullScreen && (time = alarm.time) != null) {
            fullScreenRequest = new FullScreenRequest(alarmId, time, alarmId);
        } else {
            fullScreenRequest = null;
        }
        NotificationResources notificationResources = this.resources;
        AlarmChannels alarmChannels = notificationResources.channels;
        Context context = notificationResources.context;
        // The alarm channel is made sure to exist before the notification is posted under its id.
        notificationHelper.ensureChannel(alarmChannels.alarmChannel.getValue());
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "com.zenvivik.alarmplus.ALARM_CHANNEL");
        // Priority 1 is PRIORITY_HIGH. Sound and vibration are cleared on the notification itself
        // because soundPlayer and the vibrator play them further down. Content type 4 is
        // sonification and usage 5 is notification.
        notificationBuilder.priority = 1;
        Notification notification = notificationBuilder.notification;
        notification.sound = null;
        notification.audioStreamType = -1;
        notification.audioAttributes = new AudioAttributes.Builder().setContentType(4).setUsage(5).build();
        notification.vibrate = null;
        notification.icon = R.drawable.icon_full;

        // A null group name falls back to a string resource, and a title longer than 5120 chars is
        // cut to its first 5120.
        CharSequence contentTitle = groupName;
        if (groupName == null) {
            contentTitle = context.getString(R.string.notifications_emptygroupname);
        }
        if (contentTitle.length() > 5120) {
            contentTitle = contentTitle.subSequence(0, 5120);
        }
        notificationBuilder.contentTitle = contentTitle;
        notificationBuilder.timeoutAfter = timeoutMillis;
        ArrayList actions = notificationBuilder.actions;
        if (snoozePendingIntent != null) {
            actions.add(new NotificationCompat.Action(R.drawable.snooze, context.getString(R.string.notifications_snoozeaction_title), snoozePendingIntent));
        }
        if (dismissPendingIntent != null) {
            actions.add(new NotificationCompat.Action(R.drawable.close, context.getString(R.string.notifications_dismissaction_title), dismissPendingIntent));
        }
        // Swiping the notification away fires snooze when snooze is allowed, and dismiss
        // otherwise. If neither is allowed, no delete intent is set.
        if (snoozePendingIntent != null) {
            notification.deleteIntent = snoozePendingIntent;
        } else if (dismissPendingIntent != null) {
            notification.deleteIntent = dismissPendingIntent;
        }
        if (fullScreenRequest != null) {
            int requestCode = fullScreenRequest.requestCode;
            // The display intent carries the snooze and dismiss PendingIntents, where they exist,
            // so the alarm screen can fire the same actions as the notification buttons.
            Intent displayIntent = new Intent(context, NotificationActivity.class);
            displayIntent.setAction("com.zenvivik.alarmplus.ACTION_DISPLAY");
            displayIntent.putExtra("com.zenvivik.alarmplus.EXTRA_ID", fullScreenRequest.id);
            if (snoozePendingIntent != null) {
                displayIntent.putExtra("com.zenvivik.alarmplus.EXTRA_SNOOZE_PENDING_INTENT", snoozePendingIntent);
            }
            if (dismissPendingIntent != null) {
                displayIntent.putExtra("com.zenvivik.alarmplus.EXTRA_DISMISS_PENDING_INTENT", dismissPendingIntent);
            }
            displayIntent.putExtra("com.zenvivik.alarmplus.EXTRA_GROUP_NAME", groupName);
            displayIntent.putExtra("com.zenvivik.alarmplus.EXTRA_ALARM_TIME", fullScreenRequest.time);
            // New task is needed when starting an activity from a service context.
            displayIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            displayIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            displayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            displayIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            displayIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // The alarm screen opens by itself as the full-screen intent, and on a tap as well.
            notificationBuilder.fullScreenIntent = notificationBuilder.contentIntent = PendingIntent.getActivity(context, requestCode, displayIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            notification.flags |= Notification.FLAG_HIGH_PRIORITY;
        }

        // From API 29 the ServiceCompat helpers also pass serviceTypeFlag. Earlier releases use
        // the plain startForeground call.
        Notification foregroundNotification = notificationBuilder.build();

        int foregroundServiceType = serviceTypeFlag;
        if (sdk >= 34) {
            ServiceCompat.startForegroundApi34(alertService, alarmId, foregroundNotification, foregroundServiceType);
        } else if (sdk >= 29) {
            ServiceCompat.startForegroundApi29(alertService, alarmId, foregroundNotification, foregroundServiceType);
        } else {
            alertService.startForeground(alarmId, foregroundNotification);
        }

        // Sound and vibration each run in their own try block, so a failure in one is only logged
        // and stops neither the other nor the notification already shown.
        Uri soundUri = alarm.soundUri;
        if (soundUri != null) {
            try {
                soundPlayer.play(shouldVibrate, soundUri);
            } catch (Exception e) {
                Log.e(String.valueOf(AlarmNotifier.class), e.getMessage(), e);
            }
        }
        if (shouldVibrate) {
            try {
                VibrationController vibrationController = vibrator;
                // Vibration runs in the service's lifecycle scope with the controller's pattern.
                // When no VibratorCompat is available, nothing happens.
                CoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(alertService);
                VibratorCompat vibratorCompat = vibrationController.compat.getValue();
                if (vibratorCompat != null) {
                    vibratorCompat.vibrate(vibrationController.pattern.getValue(), lifecycleScope);
                }
            } catch (Exception e) {
                Log.e(String.valueOf(AlarmNotifier.class), e.getMessage(), e);
            }
        }
    }

    /**
     * Turns an alert intent's group and alarm data into an AlertEntry for this start id and shows
     * it.
     */
    public final void postAlert(int startId, GroupInfo groupInfo, AlarmTime alarmTime, boolean isLastInGroup) {
        // When the store query returns true, stopForeground(2) (STOP_FOREGROUND_DETACH) leaves the
        // current foreground notification on screen, detached from the service, before the new
        // alert takes over.
        if ((Boolean) Coroutines.runBlocking(EmptyCoroutineContext.INSTANCE, new StoreQuery(this, null, (byte) 5))) {
            alertService.stopForeground(2);
        }
        GroupId groupId = groupInfo.groupId;
        String name = groupInfo.name;
        AlarmDetails details = alarmTime.details;
        Iterable elements = alarmTime.elements;
        LocalTime localTime = details.time;
        // The last alarm of a group cannot be snoozed
        boolean snoozeAllowed = !isLastInGroup;
        // Only the first SoundElement is used. With no such element, or one with a null source,
        // soundUri stays null and no sound is played.
        Object soundObj = null;
        Iterator soundIterator = elements.iterator();
        while (soundIterator.hasNext()) {
            Object element = soundIterator.next();
            if (((AlarmElement) element) instanceof SoundElement) {
                soundObj = element;
                break;
            }
        }
        SoundElement soundElement = soundObj instanceof SoundElement ? (SoundElement) soundObj : null;
        SoundSource source;
        Uri soundUri;
        if (soundElement != null && (source = soundElement.source) != null) {
            soundUri = Uri.parse(source.uri);
        } else {
            soundUri = null;
        }
        // Vibration is on when any VibrationElement is present. Its contents are not read.
        Object vibrationObj = null;
        Iterator vibrationIterator = elements.iterator();
        while (vibrationIterator.hasNext()) {
            Object element = vibrationIterator.next();
            if (((AlarmElement) element) instanceof VibrationElement) {
                vibrationObj = element;
                break;
            }
        }
        boolean vibrate = vibrationObj instanceof VibrationElement;
        // The entry is handed to a blocking database task before it is shown, so that task has
        // finished by the time the notification and playback start.
        AlertEntry alarmEntry = new AlertEntry(groupId, startId, name, localTime, snoozeAllowed, true, soundUri, vibrate);
        Coroutines.runBlocking(EmptyCoroutineContext.INSTANCE, new DatabaseTask(this, alarmEntry, null, (byte) 2));
        showAlarmNotification(alarmEntry);
    }

    /**
     * Posts the forewarn notification for a group under the start id and records the pair in a
     * ForewarnEntry.
     */
    public final void postForewarn(int startId, GroupInfo groupInfo) {
        ForewarnEntry forewarnEntry = (ForewarnEntry) Coroutines.runBlocking(EmptyCoroutineContext.INSTANCE, new DatabaseTask(this, groupInfo, null, (byte) 4));
        // A forewarn already found for the group is cancelled first, so the new one replaces it.
        if (forewarnEntry != null) {
            cancelForewarn(groupInfo.groupId);
        }
        NotificationManagerCompat notificationHelper = compatManager;
        ForewarnRegistry forewarnRegistry = groupRegistry;
        AlertService alertService = this.alertService;
        Intent dismissIntent = new Intent(this.alertService, DismissReceiver.class);
        dismissIntent.putExtra("com.zenvivik.alarmplus.EXTRA_GROUP_UUID", groupInfo.groupId);
        // The dismiss broadcast uses the start id as its request code, the same number the
        // notification is posted under.
        PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(alertService, startId, dismissIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        notificationHelper.ensureChannel(forewarnRegistry.channels.forewarnChannel.getValue());
        Context context = forewarnRegistry.context;
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "com.zenvivik.alarmplus.FOREWARN_CHANNEL");
        // Priority -1 is PRIORITY_LOW. Audio and vibration are set up the same way as for the
        // alarm notification.
        notificationBuilder.priority = -1;
        Notification notification = notificationBuilder.notification;
        notification.sound = null;
        notification.audioStreamType = -1;
        notification.audioAttributes = new AudioAttributes.Builder().setContentType(4).setUsage(5).build();
        notification.vibrate = null;
        notification.icon = R.drawable.icon_full;
        String forewarnTitle = context.getString(R.string.notifications_forewarnnotification_title);
        CharSequence title = forewarnTitle;
        if (forewarnTitle != null && forewarnTitle.length() > 5120) {
            title = forewarnTitle.subSequence(0, 5120);
        }
        notificationBuilder.contentTitle = title;
        String groupName = groupInfo.name;
        CharSequence contentText = groupName;
        if (groupName == null) {
            contentText = context.getString(R.string.notifications_emptygroupname);
        }
        if (contentText.length() > 5120) {
            contentText = contentText.subSequence(0, 5120);
        }
        notificationBuilder.contentText = contentText;
        notificationBuilder.actions.add(new NotificationCompat.Action(R.drawable.close, context.getString(R.string.notifications_dismissaction_title), dismissPendingIntent));
        Notification forewarnNotification = notificationBuilder.build();

        // The ForewarnEntry is recorded before posting. cancelForewarn later reads the id stored
        // in it to cancel this notification.
        Coroutines.runBlocking(EmptyCoroutineContext.INSTANCE, new DatabaseTask(this, new ForewarnEntry(groupInfo.groupId, startId), null, (byte) 3));

        NotificationManagerCompat postingHelper = compatManager;
        BaseBundle extras = forewarnNotification.extras;
        // When the notification asks for the side channel, it is queued on the shared
        // SideChannelManager, which is created once under sideChannelManagerLock. Any platform
        // notification with this id is then cancelled. Otherwise the notification is posted
        // normally under the start id.
        if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
            SideChannelNotification sideChannelNotification = new SideChannelNotification(postingHelper.context.getPackageName(), startId, forewarnNotification);
            synchronized (NotificationManagerCompat.sideChannelManagerLock) {
                SideChannelManager sideChannelManager = NotificationManagerCompat.sideChannelManager;
                if (sideChannelManager == null) {
                    sideChannelManager = new SideChannelManager(postingHelper.context.getApplicationContext());
                    NotificationManagerCompat.sideChannelManager = sideChannelManager;
                }
                sideChannelManager.handler.obtainMessage(0, sideChannelNotification).sendToTarget();
            }
            postingHelper.manager.cancel(null, startId);
            return;
        }
        postingHelper.manager.notify(null, startId, forewarnNotification);
    }

    /**
     * Looks up the group's forewarn record and only logs if there is none. Otherwise it cancels
     * the notification by the recorded forewarnId and then runs the second query for the group.
     */
    public final void cancelForewarn(GroupId groupId) {
        ForewarnEntry forewarnEntry = (ForewarnEntry) Coroutines.runBlocking(EmptyCoroutineContext.INSTANCE, new ForewarnQuery(this, groupId, null, (byte) 1));
        if (forewarnEntry == null) {
            Log.i(String.valueOf(AlarmNotifier.class), "Forewarn for group " + groupId + " already cancelled.");
            return;
        }
        int forewarnId = forewarnEntry.forewarnId;
        compatManager.manager.cancel(null, forewarnId);
        Coroutines.runBlocking(EmptyCoroutineContext.INSTANCE, new ForewarnQuery(this, groupId, null, (byte) 0));
    }

    /**
     * For each entry, removes its notification by id and sends an implicit ACTION_CANCEL broadcast
     * carrying that id under the same extra key the display intent uses. An empty list does
     * nothing.
     */
    public static final void cancelAlarms(List entries, AlarmNotifier alarmNotifier, NotificationManagerCompat notificationHelper) {
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            int id = ((AlertEntry) it.next()).id;
            NotificationResources notificationResources = alarmNotifier.resources;
            notificationHelper.manager.cancel(null, id);
            Context context = notificationResources.context;
            Intent cancelIntent = new Intent("com.zenvivik.alarmplus.ACTION_CANCEL");
            cancelIntent.putExtra("com.zenvivik.alarmplus.EXTRA_ID", id);
            context.sendBroadcast(cancelIntent);
        }
    }

    /**
     * Removes every stored alarm of the group except idToKeep. Bit 4 of flags drops
     * requestedIdToKeep, so callers pass 8 to keep startId and 12 to remove the whole group.
     */
    public static void dismissGroup(AlarmNotifier alarmNotifier, int startId, GroupId groupId, Integer requestedIdToKeep, int flags) {
        // With flag value 4 set, idToKeep is null and no alarm of the group is spared.
        Integer idToKeep;

        if ((flags & 4) != 0) {
            idToKeep = null;
        } else {
            idToKeep = requestedIdToKeep;
        }

        // cancelAlarms below uses this helper.
        NotificationManagerCompat notificationHelper = new NotificationManagerCompat(alarmNotifier.alertService);
        // The shown alarm and the full alarm list are read before RemoveAlarmsTask runs, so the
        // stop check compares against the state before removal.
        AlertEntry shownAlarm = (AlertEntry) Coroutines.runBlocking(EmptyCoroutineContext.INSTANCE, new StoreQuery(alarmNotifier, null, (byte) 3));
        Iterable allAlarms = (Iterable) Coroutines.runBlocking(EmptyCoroutineContext.INSTANCE, new StoreQuery(alarmNotifier, null, (byte) 1));

        // Example: for group alarms 5 and 7, flags 8 with requestedIdToKeep 7 gives removedAlarms
        // [5], and flags 12 gives [5, 7].
        ArrayList groupAlarms = new ArrayList<>();
        for (Object candidate : allAlarms) {
            if (Intrinsics.areEqual(((AlertEntry) candidate).groupId, groupId)) {
                groupAlarms.add(candidate);
            }
        }
        ArrayList otherGroupAlarms = new ArrayList<>();
        for (Object candidate : groupAlarms) {
            int id = ((AlertEntry) candidate).id;
            if (idToKeep == null || id != idToKeep.intValue()) {
                otherGroupAlarms.add(candidate);
            }
        }
        // This read-only copy is used for the stop check, the removal task and the notification
        // cancels.
        List removedAlarms = CollectionsKt.toList(otherGroupAlarms);

        // shouldStop becomes true only when the currently shown alarm is among the removed ones. A
        // null shownAlarm leaves it false.
        boolean shouldStop = false;
        if (!removedAlarms.isEmpty()) {
            Iterator iterator = removedAlarms.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                AlertEntry candidate = (AlertEntry) iterator.next();
                if (shownAlarm != null && candidate.id == shownAlarm.id) {
                    shouldStop = true;
                    break;
                }
            }
        }

        // Stop sound if canceling the active alarm
        if (shouldStop) {
            try {
                SoundPlayer soundPlayer = alarmNotifier.soundPlayer;
                // Playback is stopped while holding the player's monitor. With no playback object
                // there is nothing to stop.
                synchronized (soundPlayer) {
                    AudioPlayback playback = soundPlayer.playback;
                    if (playback != null) {
                        playback.stop();
                    }
                }
            } catch (Exception e) {
                Log.e(String.valueOf(AlarmNotifier.class), e.getMessage(), e);
            }

            try {
                VibratorCompat vibratorCompat = alarmNotifier.vibrator.compat.getValue();
                if (vibratorCompat != null) {
                    VibratorState backend = vibratorCompat.vibrator;
                    // On API 26 and later only the vibrator is cancelled. Older backends also
                    // cancel their job first, if one exists.
                    if (Build.VERSION.SDK_INT >= 26) {
                        ((ModernVibratorState) backend).vibrator.cancel();
                    } else {
                        LegacyVibratorState legacyBackend = (LegacyVibratorState) backend;
                        Job job = legacyBackend.job;
                        if (job != null) {
                            job.cancel(null);
                        }
                        legacyBackend.vibrator.cancel();
                    }
                }
            } catch (Exception e) {
                Log.e(String.valueOf(AlarmNotifier.class), e.getMessage(), e);
            }
        }

        // Removal runs after playback is stopped and before the store is queried again below.
        Coroutines.runBlocking(EmptyCoroutineContext.INSTANCE, new RemoveAlarmsTask(removedAlarms, alarmNotifier, null));

        // When this query returns false, the foreground notification is removed (1 is
        // STOP_FOREGROUND_REMOVE) and the removed alarms' notifications are cancelled. The service
        // is then stopped for this start id, and stopSelf(startId) has no effect if a later start
        // is still pending.
        if (!(Boolean) Coroutines.runBlocking(EmptyCoroutineContext.INSTANCE, new StoreQuery(alarmNotifier, null, (byte) 0))) {
            alarmNotifier.alertService.stopForeground(1);
            cancelAlarms(removedAlarms, alarmNotifier, notificationHelper);
            alarmNotifier.alertService.stopSelf(startId);
        } else {
            // Otherwise, if the shown alarm was removed, another entry from the store is shown in
            // its place. This sets the foreground notification again and restarts sound and
            // vibration.
            if (shouldStop) {
                AlertEntry nextAlarm = (AlertEntry) Coroutines.runBlocking(
                    EmptyCoroutineContext.INSTANCE,                     new StoreQuery(alarmNotifier, null, (byte) 2)
                );
                if (nextAlarm != null) {
                    alarmNotifier.showAlarmNotification(nextAlarm);
                }
            }
            cancelAlarms(removedAlarms, alarmNotifier, notificationHelper);
        }
    }

    /**
     * Each case checks its extras and reports and returns early when one is missing. A null or
     * unrecognised action falls through to the final report.
     */
    public final void handleIntent(Intent intent, int startId) {
        intent.getDataString();
        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case "com.zenvivik.alarmplus.ACTION_ALERT": {
                    GroupInfo groupInfo = IntentCompat.getParcelableExtra(intent, "com.zenvivik.alarmplus.EXTRA_GROUP_INFO", GroupInfo.class);
                    if (groupInfo == null) {
                        ErrorReporter.report("Intent missing group info");
                        return;
                    }
                    AlarmTime alarmTime = IntentCompat.getParcelableExtra(intent, "com.zenvivik.alarmplus.EXTRA_ALARM_DATA", AlarmTime.class);
                    if (alarmTime == null) {
                        ErrorReporter.report("Intent missing alarm data.");
                        return;
                    }
                    boolean isLastInGroup = intent.getBooleanExtra("com.zenvivik.alarmplus.EXTRA_IS_LAST_IN_GROUP", false);
                    // 0 is PERMISSION_GRANTED. Without notification permission, the alert is only
                    // logged and nothing is posted.
                    if (ContextCompat.checkSelfPermission(alertService, "android.permission.POST_NOTIFICATIONS") != 0) {
                        Log.w(String.valueOf(AlarmNotifier.class), "Missing POST_NOTIFICATIONS permission");
                        return;
                    }
                    // The forewarn is cleared, the alert is shown, and then the group's other
                    // alarms are removed with flags 8, keeping startId.
                    synchronized (this) {
                        cancelForewarn(groupInfo.groupId);
                        postAlert(startId, groupInfo, alarmTime, isLastInGroup);
                        dismissGroup(this, startId, groupInfo.groupId, startId, 8);
                    }
                    return;
                }
                case "com.zenvivik.alarmplus.ACTION_SNOOZE": {
                    GroupId groupId = IntentCompat.getSerializableExtra(intent, "com.zenvivik.alarmplus.EXTRA_GROUP_UUID", GroupId.class);
                    if (groupId == null) {
                        ErrorReporter.report("Intent missing group uuid.");
                        return;
                    }
                    synchronized (this) {
                        // Snooze removes the whole group with flags 12 but, unlike dismiss, leaves
                        // any forewarn in place.
                        dismissGroup(this, startId, groupId, null, 12);
                    }
                    return;
                }
                case "com.zenvivik.alarmplus.ACTION_FOREWARN": {
                    GroupInfo groupInfo = IntentCompat.getParcelableExtra(intent, "com.zenvivik.alarmplus.EXTRA_GROUP_INFO", GroupInfo.class);
                    if (groupInfo == null) {
                        ErrorReporter.report("Intent missing group info");
                        return;
                    }
                    if (ContextCompat.checkSelfPermission(alertService, "android.permission.POST_NOTIFICATIONS") != 0) {
                        Log.w(String.valueOf(AlarmNotifier.class), "Missing POST_NOTIFICATIONS permission");
                        return;
                    }
                    synchronized (this) {
                        postForewarn(startId, groupInfo);
                    }
                    // The forewarn paths stop the service for this start id themselves. The alert,
                    // snooze and dismiss paths leave that to dismissGroup.
                    alertService.stopSelf(startId);
                    return;
                }
                case "com.zenvivik.alarmplus.ACTION_DISMISS": {
                    GroupId groupId = IntentCompat.getSerializableExtra(intent, "com.zenvivik.alarmplus.EXTRA_GROUP_UUID", GroupId.class);
                    if (groupId == null) {
                        ErrorReporter.report("Intent missing group uuid.");
                        return;
                    }
                    synchronized (this) {
                        cancelForewarn(groupId);
                        dismissGroup(this, startId, groupId, null, 12);
                    }
                    return;
                }
                case "com.zenvivik.alarmplus.ACTION_CLEAR_FOREWARN":
                    synchronized (this) {
                        // Group ids are collected into a list first and then each forewarn is
                        // cancelled. The list is presized to the entry count, or to 10 when the
                        // result is not a Collection.
                        Iterable forewarnEntries = (Iterable) Coroutines.runBlocking(
                            EmptyCoroutineContext.INSTANCE,                             new StoreQuery(this, null, (byte) 4)
                        );
                        ArrayList allGroupIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(forewarnEntries, 10));
                        for (ForewarnEntry forewarnEntry : (Iterable<ForewarnEntry>) forewarnEntries) {
                            allGroupIds.add(forewarnEntry.groupId);
                        }
                        Iterator groupIdIterator = allGroupIds.iterator();
                        while (groupIdIterator.hasNext()) {
                            cancelForewarn((GroupId) groupIdIterator.next());
                        }
                    }
                    alertService.stopSelf(startId);
                    return;
                default:
                    break;
            }
        }

        ErrorReporter.report("Intent action not expected values.");
    }

    /**
     * Set once when the class initialises: 1024 on API 34 and later, 0 otherwise. It is passed as
     * the foreground service type.
     */
    public static final int serviceTypeFlag = Build.VERSION.SDK_INT >= 34 ? 1024 : 0;
}
