/*
 * Activity lifecycle callbacks that update shared counters on a LifecycleOwnerHost. Pausing
 * decrements k, and when k reaches zero it posts host.p after 700 ms. Stopping decrements j, and
 * when j reaches zero with l set it dispatches ON_STOP and sets m. Before creation it passes a
 * PostActivityCallbacks for the same host to s7.t; that class does the matching increment of j.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

public final class LifecycleActivityCallbacks extends ActivityLifecycleAdapter {
    public LifecycleActivityCallbacks(LifecycleOwnerHost lifecycleOwner) {
        this.host = lifecycleOwner;
    }

    final LifecycleOwnerHost host;

    @Override // unnamed.ActivityLifecycleAdapter
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        activity.getClass();
        s7.t(activity, new PostActivityCallbacks(this.host));
    }

    @Override // unnamed.ActivityLifecycleAdapter
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activity.getClass();
        // Below API 29 the report fragment is looked up by its tag and must already exist, since
        // getClass fails on null; it then receives host.q in its j field.
        if (Build.VERSION.SDK_INT < 29) {
            int i = yp2.k;
            yp2 fragment = (yp2) activity.getFragmentManager().findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag");
            fragment.getClass();
            fragment.j = this.host.q;
        }
    }

    @Override // unnamed.ActivityLifecycleAdapter
    public void onActivityPaused(Activity activity) {
        activity.getClass();
        LifecycleOwnerHost lifecycleOwner = this.host;
        int i = lifecycleOwner.k - 1;
        lifecycleOwner.k = i;
        // Only the step down to zero posts p; pauses that leave k above zero post nothing.
        if (i == 0) {
            Handler handler = lifecycleOwner.n;
            handler.getClass();
            handler.postDelayed(lifecycleOwner.p, 700L);
        }
    }

    @Override // unnamed.ActivityLifecycleAdapter
    public void onActivityStopped(Activity activity) {
        activity.getClass();
        LifecycleOwnerHost lifecycleOwner = this.host;
        int i = lifecycleOwner.j - 1;
        lifecycleOwner.j = i;
        // m is set here so that PostActivityCallbacks dispatches ON_START when j next goes from 0
        // to 1.
        if (i == 0 && lifecycleOwner.l) {
            lifecycleOwner.o.d(ul1.ON_STOP);
            lifecycleOwner.m = true;
        }
    }
}
