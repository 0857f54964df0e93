/*
 * Two-argument callback that stores a key and value into one of owner's two maps and returns
 * ds3.a.
 */
package unnamed;

public final class MapPutFunction implements i01 {
   public final byte kind;
   public final bs2 owner;

   public MapPutFunction(bs2 owner, byte kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final Object i(Object key, Object value) {
      byte kind = this.kind;
      ds3 unit = ds3.a;
      bs2 owner = this.owner;
      yx typedKey = (yx) key;
      // The getClass calls make a null key or value fail at once with NullPointerException.
      typedKey.getClass();
      value.getClass();
      // kind 0 writes into owner.h; any other kind writes into owner.g.
      switch (kind) {
      case 0:
         owner.h.put(typedKey, value);
         return unit;
      default:
         owner.g.put(typedKey, value);
         return unit;
      }
   }
}
