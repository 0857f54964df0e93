/*
 * Supplies the system animator duration scale as a context element. On the first read it gets or
 * creates a shared per-context state flow of the global setting and copies the current value into
 * a float state. It then launches a job in the bound scope over that flow and this object. Later
 * reads return the float state without further setup. The scope must be set before the first read;
 * otherwise the read reports an error and returns 0.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public final class MotionDurationScaleImpl implements DurationScale {
    public BoundScope scope;
    public TaskHandle animationJob;
    public final Context context;
    public final FloatState scaleState;

    @Override
    public final float getCurrentScale() {
        // A non-null job marks setup as done, so later reads skip straight to the stored state.
        if (this.animationJob == null) {
            Context appContext = this.context;
            ContextCache cache = DurationScaleCache.INSTANCES;
            ValueFlow scaleFlow;
            // Locking the shared cache means at most one settings flow is created per context,
            // even when several instances read at the same time.
            synchronized (cache) {
                Object cached = cache.lookup(appContext);
                if (cached == null) {
                    ContentResolver contentResolver = appContext.getContentResolver();
                    Uri uriFor = Settings.Global.getUriFor("animator_duration_scale");
                    EventChannel channel = NodeCoordinator.newChannel(-1, 6, null);
                    Handler handler = ContextOps.createAsyncHandler(Looper.getMainLooper());
                    SettingObserver observer = new SettingObserver(channel, handler);
                    // The settings flow is built from the resolver, the setting's URI, and an
                    // observer that feeds the channel through an async handler on the main looper.
                    ScaleSettingFlow settingFlow = new ScaleSettingFlow(contentResolver, uriFor, observer, channel, appContext, null);
                    ValueSource source = new ValueSource(settingFlow, (byte) 5);
                    ParentJob parentJob = new ParentJob(null);
                    ExecContext scopeContext = ContextOps.plus(parentJob, MainDispatch.MAIN);
                    // The shared state starts from the current setting, or 1.0 when it is unset.
                    // It lives in its own scope, with a new parent job on the main dispatcher, so
                    // it is independent of this instance's scope.
                    cached = SharedFunctions.toState(source, new BoundScope(scopeContext), new SharingPolicy(0L, Long.MAX_VALUE),
                            Settings.Global.getFloat(appContext.getContentResolver(), "animator_duration_scale", 1.0f));
                    cache.store(appContext, cached);
                }
                scaleFlow = (ValueFlow) cached;
            }
            float floatValue = ((Number) scaleFlow.getValue()).floatValue();
            this.scaleState.set(floatValue);
            BoundScope boundScope = this.scope;
            // Without a scope the float state is still updated, but 0 is returned and no job
            // starts, so the next read repeats this whole setup.
            if (boundScope == null) {
                ErrorLogger.report("MotionDurationScale scale factor requested before recomposer loop start");
                return 0.0f;
            }
            this.animationJob = Launchers.launch(boundScope, (ExecContext) null, new CoroutineTask(scaleFlow, this, null, (byte) 26), 3);
        }
        return this.scaleState.get();
    }

    public MotionDurationScaleImpl(Context context2) {
        this.context = context2;
        // Starts at 1.0, the same default used when the setting is missing.
        this.scaleState = new FloatState(1.0f);
    }

    @Override
    public final ExecContext wrapContent(ExecContext context) {
        // This method and the three below treat this object as a context element. They delegate
        // combine, remove and lookup to the shared context helpers, and fold invokes the given
        // function with this object.
        return ContextOps.plus(this, context);
    }

    @Override
    public final ExecContext wrapProvider(ContextKey key) {
        return ContextOps.minus(this, key);
    }

    @Override
    public final Object applyTo(ContentSource contentSource, Object obj) {
        return contentSource.invoke(obj, this);
    }

    @Override
    public final ContextElement createProvider(ContextKey key) {
        return ContextOps.get(this, key);
    }
}
