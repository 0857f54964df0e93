/*
 * Handles queued video frames one timestamp at a time. renderFrames peeks at the oldest timestamp
 * and updates the stream offset and time source. It then asks the FrameReleaseControl for an
 * action and drops, releases or holds the matching pending codec buffer. Format changes and
 * listener events go through the sink state's executor. The drop and render paths each remove one
 * timestamp and one pending buffer together, so both queues must be filled in the same order.
 */
package unnamed;

import android.os.SystemClock;
import android.os.Trace;

/** Releases queued video frames as decided by the frame release control. */
public final class VideoFrameRenderer {

   
    /**
     * Told the time and frameInfo offset of every frame whose action is neither 4 nor 5.
     */
    public final FrameTimeListener renderer;
   
    public final FrameReleaseInfo frameInfo;
    
    /**
     * Frame sizes looked up by presentation time when a frame is rendered.
     */
    public final TimestampedQueue mediaFormats;
   
    /**
     * Stream offsets looked up by the head timestamp on each pass.
     */
    public final TimestampedQueue streamOffsets;
    public final FrameReleaseControl sink;
    /**
     * Presentation timestamps in microseconds, oldest at head.
     */
    public final LongRingBuffer timestampQueue;
    public final FormatHolder clock;
    public final FrameTimeSource timeSource;
    

    public VideoFrameRenderer(FormatHolder clock, FrameReleaseControl sink, FrameTimeListener renderer, FrameTimeSource timeSource){
        this.clock = clock;
        this.sink = sink;
        this.renderer = renderer;
        this.timeSource = timeSource;

        frameInfo = new FrameReleaseInfo();
        mediaFormats = new TimestampedQueue();
        streamOffsets = new TimestampedQueue();
        LongRingBuffer queue = new LongRingBuffer();
        // The capacity is rounded up to a power of two so that it can be indexed with a mask.
        int capacity = 16;
        // 16 already has one bit set, so the branch is skipped; capacity stays 16 and the mask is
        // 15.
        if (Integer.bitCount(16) != 1) {
            capacity = Integer.highestOneBit(15) << 1;
        }
        // The queue starts empty: head at slot 0, tail at -1 and size 0.
        queue.head = 0;
        queue.tail = -1;
        queue.size = 0;
        queue.data = new long[capacity];
        queue.mask = capacity - 1;
        this.timestampQueue = queue;
        
        this.lastSeekUs = -9223372036854775807L;
        currentFormat = FrameSize.UNKNOWN;
        lastDroppedTime = -9223372036854775807L;
        lastRenderTime = -9223372036854775807L;
    }

    public final void renderFrames(long positionUs, long elapsedRealtimeUs) {
        FormatHolder clock = this.clock;
        // The cast requires clock.sinkState to be a FrameSinkState. Its executor, listeners and
        // pendingFrames queue are used on every release or drop.
        FrameSinkState queuing = (FrameSinkState) clock.sinkState;
        while (true) {
            LongRingBuffer timestampQueue = this.timestampQueue;
            int size = timestampQueue.size;
            // An empty queue ends the call.
            if (size == 0) {
                return;
            }
            if (size == 0) {
                Failures.emptyQueue();
                return;
            }
            // The head is read without removal; only the drop and render paths take it off.
            long nextVideoTimeUs = ((long[]) timestampQueue.data)[timestampQueue.head];
            Long mediaTimeUs = (Long) streamOffsets.pollFloor(nextVideoTimeUs);
            
            // A stream offset that differs from the current one replaces it and resets the release
            // control with 2.
            if (mediaTimeUs != null && mediaTimeUs.longValue() != mediaClockOffset) {
                mediaClockOffset = mediaTimeUs;
                sink.resetState(2);
            }
        
            // Microseconds times 1000, so 40000 becomes 40000000.
            long nextVideoTimeNs = nextVideoTimeUs * 1000;
        
            timeSource.update(nextVideoTimeNs);
        
            // frameInfo is passed in, and its offsetUs and releaseTimeNs are read afterwards.
            int frameReleaseAction =
                    sink.getReleaseAction(
                            nextVideoTimeUs,
                            positionUs,
                            elapsedRealtimeUs,
                            mediaClockOffset,
                            false,
                            false,
                            timeSource.value(),
                            timeSource.previous,
                            frameInfo);
        
            // Every action except 4 and 5 reports the frame time and offset before it is handled.
            if (frameReleaseAction != 5 && frameReleaseAction != 4) {
                renderer.onFrameTime(nextVideoTimeUs, frameInfo.offsetUs);
            }
        
            // Action 5 leaves the frame queued and ends the call.
            if (frameReleaseAction == 5) {
                return;
            } else if (frameReleaseAction == 4) {
                // Action 4 records the time but removes neither the timestamp nor the buffer
                // before the loop repeats.
                lastDroppedTime = nextVideoTimeUs;
            } else if (frameReleaseAction == 2 || frameReleaseAction == 3) {
                // Actions 2 and 3 drop the frame.
                lastDroppedTime = nextVideoTimeUs;
                // Drops take one timestamp and one pending buffer together and queue listener task
                // 1 on the executor.
                timestampQueue.remove();
                queuing.executor.execute(new SinkListenerTask(clock, (byte) 1));
                PendingFrame buffer = (PendingFrame) queuing.pendingFrames.remove();
                VideoCodecRenderer codecRenderer = buffer.renderer;
                CodecAdapter codec = buffer.codec;
                int bufferIndex = buffer.bufferIndex;
                // The drop is wrapped in a trace section, then reported to the codec renderer.
                Trace.beginSection("dropVideoBuffer");
                codec.dropOutputBuffer(bufferIndex);
                Trace.endSection();
                codecRenderer.onBuffersDropped(0, 1);
            } else if (frameReleaseAction == 0 || frameReleaseAction == 1) {
                // Actions 0 and 1 render the frame; 0 renders it immediately.
                lastDroppedTime = nextVideoTimeUs;
                boolean renderImmediately = frameReleaseAction == 0;
                // The removed head becomes the presentation time used for the format lookup and
                // the release.
                long presentationTimeUs = timestampQueue.remove();
        
                // Publish a new output format when the frame size changes.
                FrameSize newOutputResolution = (FrameSize) mediaFormats.pollFloor(presentationTimeUs);
                // A size that is known and differs from the current one becomes a raw-video output
                // format, announced through event task 8.
                if (newOutputResolution != null
                        && !newOutputResolution.equals(FrameSize.UNKNOWN)
                        && !newOutputResolution.equals(this.currentFormat)) {
                    currentFormat = newOutputResolution;
                    FormatBuilder builder = new FormatBuilder();
                    builder.width = newOutputResolution.width;
                    builder.height = newOutputResolution.height;
                    builder.sampleMimeType = MimeTypeUtil.normalize("video/raw");
                    clock.outputFormat = new VideoFormat(builder);
                    queuing.executor.execute(new SinkEventTask(clock, newOutputResolution, (byte) 8));
                }
                // Immediate release uses System.nanoTime now; otherwise it uses the time the
                // release control put in frameInfo.
                long nextFrameInfoAdjustedReleaseTimeNs =
                        renderImmediately ? System.nanoTime() : frameInfo.releaseTimeNs;
        
                // A frame released while the state is not 3 queues listener task 0 if a listener
                // is set; the state is then 3.
                boolean firstFrame = sink.state != 3;
                sink.state = 3;
                // Records when this release happened, as elapsed realtime converted from
                // milliseconds to microseconds.
                sink.lastReleaseRealtimeUs = TimeUtil.msToUs(SystemClock.elapsedRealtime());
                if (firstFrame && queuing.listener != null) {
                    queuing.executor.execute(new SinkListenerTask(clock, (byte) 0));
                }
                // Release the output buffer for rendering.
                VideoFormat formatToUse = (VideoFormat) clock.outputFormat;
                // With no output format published yet, an empty VideoFormat is passed.
                if (formatToUse == null) {
                    formatToUse = new VideoFormat(new FormatBuilder());
                }
                queuing.frameListener.onFrameRelease(presentationTimeUs, nextFrameInfoAdjustedReleaseTimeNs, formatToUse, null);
                // The pending buffer is removed after the frame listener is told, and is rendered
                // at the same release time.
                PendingFrame buffer = (PendingFrame) queuing.pendingFrames.remove();
                buffer.renderer.renderOutputBuffer(
                        buffer.codec, buffer.bufferIndex, nextFrameInfoAdjustedReleaseTimeNs);
                
            } else {
                // An unknown action is logged and ends the call, leaving the frame queued.
                ErrorLogger.unexpected(String.valueOf(frameReleaseAction));
                return;
            }
        }
    }


    public long lastRenderTime;
    /**
     * Stream offset passed to the release control; it changes only when streamOffsets gives a
     * different value.
     */
    public long mediaClockOffset;

    /**
     * Set for actions 0 to 4, not only for dropped frames.
     */
    public long lastDroppedTime;

    public long lastSeekUs;

    /**
     * Last frame size published as the output format; starts as FrameSize.UNKNOWN.
     */
    public FrameSize currentFormat;
}
