/*
 * Runs one of several deferred actions on a compose view, chosen by the type byte given at
 * construction. The actions are draining the out-of-frame queue, finishing a pending hover exit,
 * and dispatching to the root node.
 */
package unnamed;

import android.os.Trace;
import android.view.MotionEvent;

public final class OwnerRunnable implements  Runnable {
    public final AndroidComposeView owner;
    public final byte type;

    public OwnerRunnable(AndroidComposeView owner, byte type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void run() {
        byte type = this.type;
        AndroidComposeView owner = this.owner;
        switch (type) {
            case 0:
                // Items are taken with removeLast and run until the queue is empty, and the
                // finally block ends the trace section even when an item throws.
                Queue queue = owner.outOfFrameQueue;
                Trace.beginSection("AndroidOwner:outOfFrameExecutor");
                try {
                    if (!queue.isEmpty()) {
                        while (true) {
                            ((ValueProvider) queue.removeLast()).run();
                            if (queue.isEmpty()) {
                                break;
                            }
                        }
                    }
                    return;
                } finally {
                    Trace.endSection();
                }
            case 1:
                owner.pendingHoverExit = false;
                MotionEvent motionEvent = owner.lastHoverEvent;
                motionEvent.getClass();
                // Masked action 10 is ACTION_HOVER_EXIT, and only then is the exit handled;
                // otherwise a warning is logged and nothing else happens.
                if (motionEvent.getActionMasked() == 10) {
                    owner.handleHoverExit(motionEvent);
                    return;
                } else {
                    ErrorLogger.warn("The ACTION_HOVER_EXIT event was not cleared.");
                    return;
                }
            case 2:
                AndroidComposeView.dispatchRoot(owner.getRoot());
                return;
            // Any type other than 0 and 1 dispatches to the root, the same as type 2.
            default:
                AndroidComposeView.dispatchRoot(owner.getRoot());
                return;
        }
    }
}
