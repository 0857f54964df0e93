/*
 * A UI element that can draw itself onto a render target.
 */
package unnamed;

public interface Renderable extends UiElement {
    void render(RenderTarget target);
}
