/*
 * A sink for timed events. It has start, shutdown, flush and release steps, restores state from a
 * bundle, and offers event-writing and recording calls.
 */
package unnamed;

import android.os.Bundle;

public interface EventSink {

    void start();

    void writeEvent(int eventCode, EventPayload samplerContent, long eventTimestamp, int wakeLockLevel);

    void shutdown();

    void restoreState(Bundle savedState);

    void recordEvent(int uid, int state, int packageUid, long timestamp);

    void release();

    void flush();
}
