/*
 * Supplies a density, a layout direction and a size held as a long.
 */
package unnamed;

public interface DensityScope {
   mg0 getDensity();

   tg1 getLayoutDirection();

   long getSize();
}
