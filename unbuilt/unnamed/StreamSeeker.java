/*
 * Locates frames in a stream to decide where a target sample lies. seek finds the first frame
 * header at the current peek position, skips at least one minimum frame size, and finds the next
 * header. It then reports whether the target falls inside the first frame, at or after the second,
 * or before the first. findSyncPosition scans byte by byte for a two-byte big-endian marker equal
 * to targetMarker and checks the header with FrameHeaders.check. It returns result's sampleNumber
 * and leaves the peek at that frame's start.
 */
package unnamed;

import java.nio.ByteOrder;

public final class StreamSeeker implements SeekSource {
    public final SampleHolder result;
    public final StreamInfo streamInfo;
    public final int targetMarker;

    public StreamSeeker(StreamInfo streamInfo, int targetMarker) {
        super();
        this.streamInfo = streamInfo;
        this.targetMarker = targetMarker;
        this.result = new SampleHolder(0);
    }

    @Override
    public final SearchResult seek(InputReader input, long targetSample) {
        long position = input.getPosition();
        long firstSample = findSyncPosition(input);
        long firstPeek = input.peekPosition();
        input.advancePeek(Math.max(6, this.streamInfo.minFrameSize));
        long nextSample = findSyncPosition(input);
        long nextPeek = input.peekPosition();
        // Target inside the first frame gives type 0 with that frame's peek position.
        if (firstSample <= targetSample && nextSample > targetSample) {
            return new SearchResult(0, -9223372036854775807L, firstPeek);
        }
        // Target at or past the second frame gives type -2 with its sample and position; otherwise
        // type -1 points back at the original read position.
        if (nextSample <= targetSample) {
            return new SearchResult(-2, nextSample, nextPeek);
        }
        return new SearchResult(-1, firstSample, position);
    }

    public final long findSyncPosition(InputReader input) {
        boolean found;
        while (true) {
            long peekPosition = input.peekPosition();
            // A header check needs at least 6 more bytes, so scanning stops once fewer remain
            // after the peek position.
            if (peekPosition >= input.length() - 6) {
                break;
            }
            long framePeekPosition = input.peekPosition();
            ParsableBytes scratch = new ParsableBytes(17);
            input.peekFully(scratch.data, 0, 2);
            if (scratch.readChar(0, ByteOrder.BIG_ENDIAN) != this.targetMarker) {
                // After a mismatch the peek is reset and re-advanced to where this attempt began;
                // the loop then moves on by one byte.
                input.resetPeek();
                input.advancePeek((int) (framePeekPosition - input.getPosition()));
                found = false;
            } else {
                // Peek the rest of the frame header, up to 15 more bytes.
                int total = 0;
                int read;
                // peek may return fewer bytes than asked, so this loops until 15 are read or input
                // ends with -1. Adding the 2 marker bytes gives at most 17, the scratch size.
                for (; total < 15; total += read) {
                    read = input.peek(scratch.data, 2 + total, 15 - total);
                    if (read == -1) {
                        break;
                    }
                }
                total += 2;
                scratch.setLimit(total);
                input.resetPeek();
                input.advancePeek((int) (framePeekPosition - input.getPosition()));
                found = FrameHeaders.check(scratch, this.streamInfo, this.targetMarker, this.result);
            }
            if (found) {
                break;
            }
            input.advancePeek(1);
        }
        // If the scan ran out of input, the peek moves to the end and the stream's total sample
        // count is returned instead.
        if (input.peekPosition() < input.length() - 6) {
            return this.result.sampleNumber;
        }
        input.advancePeek((int) (input.length() - input.peekPosition()));
        return this.streamInfo.totalSamples;
    }
}
