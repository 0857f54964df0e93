/*
 * Stand-in for androidx.core's splash-screen holder (androidx.core.splashscreen.SplashScreen) that
 * MainActivity hands to SplashScreenListener. It only keeps its activity.
 */
package unnamed

import android.app.Activity

class SplashScreen(val activity: Activity)
