/*
 * Exposes bt2.q as a shared default after passing it to hq3.K with 3.
 */
package unnamed;

public abstract class Defaults2 {
    public static final j01 DEFAULT;
    
    static { 
    	bt2 b = bt2.q;
        hq3.K(3, b);
        DEFAULT = b;
    }
}
