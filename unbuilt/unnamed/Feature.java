/*
 * Holds one feature entry as three int resource ids (title, short text, long text) plus an
 * optional Integer video id, with value-based equality. equals compares every field, and hashCode
 * and toString each fold in all four. A null videoRes is allowed throughout and contributes 0 to
 * the hash.
 */
package unnamed;

/**
 * Being final, no subclass can break the symmetry of the instanceof test in equals.
 */
public final class Feature {
    public final int titleRes;
    public final int shortTextRes;
    public final int longTextRes;
    public final Integer videoRes;

    public Feature(int titleRes, int shortTextRes, int longTextRes, Integer videoRes) {
        this.titleRes = titleRes;
        this.shortTextRes = shortTextRes;
        this.longTextRes = longTextRes;
        this.videoRes = videoRes;
    }

    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        } else if(!(other instanceof Feature)) {
            return false;
        } else {
            Feature feature = (Feature) other;
            if(this.titleRes != feature.titleRes) {
                return false;
            } else if(this.shortTextRes != feature.shortTextRes) {
                return false;
            } else if(this.longTextRes != feature.longTextRes) {
                return false;
            } else {
                // The int fields are compared by value; videoRes is an Integer that may be null,
                // so it goes through Equality.areSame.
                return Equality.areSame(this.videoRes, feature.videoRes);
            }
        }
    }

    public final int hashCode() {
        int hash = Integer.hashCode(this.titleRes);
        hash = ObjectHelpers.hashStep(this.shortTextRes, hash * 31, 31);
        hash = ObjectHelpers.hashStep(this.longTextRes, hash, 31);
        Integer video = this.videoRes;
        int videoHash;
        // A missing video id adds 0, so two features differing only by videoRes null versus a
        // video id of 0 get the same hash.
        if(video == null) {
            videoHash = 0;
        } else {
            videoHash = video.hashCode();
        }

        return hash + videoHash;
    }

    public final String toString() {
        int title = this.titleRes;
        int shortText = this.shortTextRes;
        int longText = this.longTextRes;
        Integer video = this.videoRes;
        StringBuilder builder = ObjectHelpers.startToString("Feature(titleRes=", title, ", shortTextRes=", shortText, ", longTextRes=");
        builder.append(longText);
        builder.append(", videoRes=");
        // StringBuilder.append writes "null" for a missing video id, so the result ends in ",
        // videoRes=null)".
        builder.append(video);
        builder.append(")");
        return builder.toString();
    }
}
