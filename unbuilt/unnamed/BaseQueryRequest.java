/*
 * Declares an abstract BaseNode subtype that adds no members of its own.
 */
package unnamed;

public abstract class BaseQueryRequest extends BaseNode {
}
