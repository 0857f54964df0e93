/*
 * A ViewGroup that holds one LayerView child and always measures itself at zero by zero. It lays
 * out nothing itself, and its requestLayout does nothing, so changes in children never schedule a
 * layout pass through this view.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.zenvivik.alarmplus.R;

import java.util.ArrayList;

public final class EmptyLayoutContainer extends ViewGroup {
    public final byte kind;

    @Override
    public final void requestLayout() {
    }

    public final ArrayList items;
    public final ArrayList layoutItems;
    public int visibleCount;
    public final NodeMeasurePolicy pool;

    public EmptyLayoutContainer(Context context) {
        super(context);
        this.kind = 5;
        this.items = new ArrayList();
        this.layoutItems = new ArrayList();
        this.pool = new NodeMeasurePolicy((byte) 10);
        // With clipping off, children can still draw outside this view's zero-sized bounds.
        setClipChildren(false);
        LayerView view = new LayerView(context);
        addView(view);
        this.items.add(view);
        this.layoutItems.add(view);
        this.visibleCount = 1;
        setTag(R.id.hide_in_inspector_tag, Boolean.TRUE);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
