/*
 * Holds one mutable routing record tied to a fixed source object. A new record starts in mode d
 * with selected index 0 and last index -1; the second constructor builds a field-by-field copy.
 */
package unnamed;

import android.media.AudioDeviceInfo;

public final class AudioRouteState {
    public final AudioRouteSource config;
    public AudioMode mode;
    public AudioDeviceInfo device;
    public boolean enabled;
    public int selectedIndex;
    public int lastIndex;
    public boolean active;

    public AudioRouteState(AudioRouteSource config) {
        this.config = config;
        this.mode = AudioMode.d;
        this.selectedIndex = 0;
        this.lastIndex = -1;
    }

    /**
     * Shallow copy: config and device still refer to the same objects as in other, while later
     * changes to the copy's fields leave other untouched.
     */
    public AudioRouteState(AudioRouteState other) {
        this.config = other.config;
        this.mode = other.mode;
        this.device = other.device;
        this.enabled = other.enabled;
        this.selectedIndex = other.selectedIndex;
        this.lastIndex = other.lastIndex;
        this.active = other.active;
    }
}
