/*
 * Post-start and post-resume counterpart to LifecycleActivityCallbacks on the same host. After a
 * start it increments j, and on the step from 0 to 1 with m set it dispatches ON_START and clears
 * m. After a resume it calls host.a.
 */
package unnamed;

import android.app.Activity;

public final class PostActivityCallbacks extends ActivityLifecycleAdapter {
    public PostActivityCallbacks(LifecycleOwnerHost lifecycleOwner) {
        this.host = lifecycleOwner;
    }

    final LifecycleOwnerHost host;

    @Override // unnamed.ActivityLifecycleAdapter
    public void onActivityPostStarted(Activity activity) {
        activity.getClass();
        LifecycleOwnerHost lifecycleOwner = this.host;
        int i = lifecycleOwner.j + 1;
        lifecycleOwner.j = i;
        // m is set by the ON_STOP path in LifecycleActivityCallbacks, so ON_START here follows an
        // earlier ON_STOP.
        if (i == 1 && lifecycleOwner.m) {
            lifecycleOwner.o.d(ul1.ON_START);
            lifecycleOwner.m = false;
        }
    }

    @Override // unnamed.ActivityLifecycleAdapter
    public void onActivityPostResumed(Activity activity) {
        activity.getClass();
        this.host.a();
    }
}
