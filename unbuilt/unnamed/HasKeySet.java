/*
 * Anything that can report its set of keys through getKeys.
 */
package unnamed;

import java.util.Set;

public interface HasKeySet {
	
	Set getKeys();
}
