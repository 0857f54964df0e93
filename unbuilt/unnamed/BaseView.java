/*
 * Abstract Android View that also serves as a DrawLayer; its static setup fixes defaultFlags at 0
 * and creates a LayerCallback.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public abstract class BaseView extends View implements DrawLayer {
    public static final int defaultFlags;

    static {
        defaultFlags = 0;
        new LayerCallback((byte) 4);
    }

    public BaseView(Context context) {
        super(context);
    }
}
