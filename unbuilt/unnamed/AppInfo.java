/*
 * Supplies fixed app identity values and tracks, through a state flow, whether the version code
 * saved in shared preferences is older than the running one. The flow starts from that comparison
 * at construction. migrateVersionPreference stores the current code and then swaps the recomputed
 * result into the flow, so collectors see the change.
 */
package unnamed;

import android.content.SharedPreferences;

import com.zenvivik.alarmplus.AlarmPlusApplication;
import com.zenvivik.alarmplus.R;

public final class AppInfo implements AppInfoSource {
    public final AlarmPlusApplication application;
    public final String appName;
    public final String packageName;
    public final String versionName;
    public final short versionCode;
    public final MutableStateFlow versionStateFlow;
    public final MutableStateFlow versionStateCopy;


    public AppInfo(AlarmPlusApplication application) {
        this.application = application;
        String string = application.getString(R.string.app_name);
        // getClass() acts as a null check and throws NullPointerException if the resource lookup
        // gave null.
        string.getClass();
        this.appName = string;
        this.packageName = "com.zenvivik.alarmplus";
        this.versionName = "1.0.5";
        // Held as a short; 10005 fits within its maximum of 32767.
        this.versionCode = (short) 10005;
        MutableStateFlow MutableStateFlow = StateFlows.create(isUpgradeNeeded());
        this.versionStateFlow = MutableStateFlow;
        // One flow object backs both fields, and the getter exposes it only as a read-only
        // StateFlow.
        this.versionStateCopy = MutableStateFlow;
    }

    @Override
    public final String getAppName() {
        return this.appName;
    }

    @Override
    public final String getVersionName() {
        return this.versionName;
    }

    @Override
    public final String getPackageName() {
        return this.packageName;
    }

    @Override
    public final int getVersionCode() {
        return this.versionCode;
    }

    @Override
    public final void migrateVersionPreference() {
        SharedPreferences sharedPreferences = this.application.getSharedPreferences("com.zenvivik.alarmplus.VERSION_PREFERENCES", 0);
        sharedPreferences.getClass();
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.getClass();
        edit.putInt("com.zenvivik.alarmplus.PREFERENCE_VERSION_CODE", this.versionCode);
        // apply() updates the in-memory preferences at once, so the recomputation below already
        // reads the new code and yields false.
        edit.apply();
        MutableStateFlow mutableStateFlow;
        Object value;
        Object obj;
        // Retries until the flow's value is swapped for the recomputed one.
        do {
            mutableStateFlow = this.versionStateFlow;
            value = mutableStateFlow.getValue();
            Boolean current = (Boolean) value;
            obj = isUpgradeNeeded();
            Marker s = Sentinels.UNSET;
            // A null on either side, current or new, is replaced with Sentinels.UNSET before
            // compareAndSet.
            if (value == null) {
                value = s;
            }
            if (obj == null) {
                obj = s;
            }
        } while (!mutableStateFlow.compareAndSet(value, obj));
    }

    @Override
    public final StateFlow getVersionStateFlow() {
        return this.versionStateCopy;
    }

    public final Boolean isUpgradeNeeded() {
        AlarmPlusApplication alarmPlusApplication = this.application;
        Integer valueOf = Integer.valueOf(alarmPlusApplication.getSharedPreferences("com.zenvivik.alarmplus.VERSION_PREFERENCES", 0).getInt("com.zenvivik.alarmplus.PREFERENCE_VERSION_CODE", -1));

        // A missing key reads as -1, and any negative stored code means no version was saved,
        // which gives null. Otherwise a stored 10004 gives true and a stored 10005 gives false.
        if (valueOf.intValue() < 0) {
            valueOf = null;
        }
        if (valueOf != null) {
            return this.versionCode > valueOf.intValue() ? true : false;
        }
        return null;
    }
}
