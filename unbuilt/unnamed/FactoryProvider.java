/*
 * dm1 subtype that exposes an au1 factory through one getter.
 */
package unnamed;

public interface FactoryProvider extends dm1 {
    public abstract au1 getFactory();
}
