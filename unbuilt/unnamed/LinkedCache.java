/*
 * A state holder carrying an insertion-ordered map used as a cache.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class LinkedCache extends StateHolder {
    public final LinkedHashMap cache = new LinkedHashMap();
}
