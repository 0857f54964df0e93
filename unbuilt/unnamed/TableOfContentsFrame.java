/*
 * A metadata frame tagged CTOC that holds an element id, ordered and top-level flags, child
 * element ids and nested frames. Equality is by value over all of these.
 */
package unnamed;

import java.util.Arrays;

public final class TableOfContentsFrame extends MetadataFrame {
    public final String[] childElementIds;
    public final String elementId;
    public final boolean isOrdered;
    public final boolean isTopLevel;
    public final MetadataFrame[] subFrames;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        Class<TableOfContentsFrame> cls = TableOfContentsFrame.class;
        // Requires exactly the same runtime class, not just a compatible type.
        if (cls != obj.getClass()) {
            return false;
        }
        TableOfContentsFrame other = (TableOfContentsFrame) obj;
        // The arrays are compared element by element with Arrays.equals, not by reference.
        if (this.isOrdered == other.isOrdered && this.isTopLevel == other.isTopLevel && this.elementId.equals(other.elementId) && Arrays.equals(this.childElementIds, other.childElementIds) && Arrays.equals(this.subFrames, other.subFrames)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash covers only the flags and the element id, leaving out the arrays, and equal
        // frames still hash alike. For example, ordered and not top-level with id hash h gives h +
        // ((1 + 527) * 31 + 0) * 31 = h + 507408.
        return this.elementId.hashCode() + ((((((this.isOrdered ? 1 : 0) + 527) * 31) + (this.isTopLevel ? 1 : 0)) * 31) + 0);
    }

    public TableOfContentsFrame(String elementId, boolean isOrdered, boolean isTopLevel, String[] childElementIds, MetadataFrame[] subFrames) {
        super("CTOC");
        this.elementId = elementId;
        this.isOrdered = isOrdered;
        this.isTopLevel = isTopLevel;
        this.childElementIds = childElementIds;
        this.subFrames = subFrames;
    }
}
