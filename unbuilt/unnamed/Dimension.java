/*
 * Names the two axes, width and height, with no extra behaviour.
 */
package unnamed;

public enum Dimension {
    Width,
    Height;

    Dimension() {
    }
}
