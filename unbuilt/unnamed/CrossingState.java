/*
 * Lists three crossing outcomes, with no data or behaviour of their own.
 */
package unnamed;

public enum CrossingState {
    CROSSED,
    NOT_CROSSED,
    COLLAPSED;

    CrossingState() {
    }
}
