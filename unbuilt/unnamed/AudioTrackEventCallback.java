/*
 * Forwards AudioTrack stream events to the owner's c.i.e with index -1 and an r7 built from a tag
 * byte: data requests and tear-down both send tag 26, presentation end sends 27.
 */
package unnamed;

import android.media.AudioTrack;

public final class AudioTrackEventCallback extends AudioTrack.StreamEventCallback {
    public final AudioTrackHost owner;

    public AudioTrackEventCallback(AudioTrackHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onDataRequest(AudioTrack track, int size) {
        owner.c.i.e(-1, new r7((byte) 26));
    }

    @Override
    public final void onPresentationEnded(AudioTrack track) {
        owner.c.i.e(-1, new r7((byte) 27));
    }

    @Override
    public final void onTearDown(AudioTrack track) {
        owner.c.i.e(-1, new r7((byte) 26));
    }
}
