/*
 * Waits for a splash screen view to be added to the observed view group and reads its root view's
 * system window insets. It then sets the activity decor view's hierarchy listener to null, so that
 * view reports no further child changes.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.window.SplashScreenView;

import com.zenvivik.alarmplus.ui.main.MainActivity;

public final class SplashScreenListener implements ViewGroup.OnHierarchyChangeListener{
    public final MainActivity activity;

    public SplashScreenListener(SplashScreen holder, MainActivity activity) {
        this.activity = activity;
    }

    @Override  // android.view.ViewGroup$OnHierarchyChangeListener
    public final void onChildViewAdded(View parent, View child) {
        // Non-splash children are ignored, and the first splash view seen ends further callbacks
        // from the decor view.
        if (child instanceof SplashScreenView) {
            SplashScreenView splashView = (SplashScreenView) child;
            WindowInsets windowInsets = new WindowInsets.Builder().build();
            Rect rect = new Rect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
            if (windowInsets == splashView.getRootView().computeSystemWindowInsets(windowInsets, rect)) {
                rect.isEmpty();
            }
            View decorView = activity.getWindow().getDecorView();
            ((ViewGroup) decorView).setOnHierarchyChangeListener(null);
        }
    }

    @Override  // android.view.ViewGroup$OnHierarchyChangeListener
    public final void onChildViewRemoved(View parent, View child) {
    }
}
