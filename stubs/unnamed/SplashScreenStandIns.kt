/*
 * Stand-ins for the renamed androidx.core splash-screen holder and WindowInsetsCompat builder that
 * SplashScreenListener and MainActivity name. The holder only keeps its activity; the builder
 * hands on to android.view.WindowInsets.Builder.
 */
package unnamed

import android.app.Activity
import android.view.WindowInsets

class ScreenHolder(val activity: Activity)

object InsetsBuilders {
    @JvmStatic
    fun create(): WindowInsets.Builder = WindowInsets.Builder()
}
