/*
 * Deferred action that clears j on node.D0(), stores first and second into its k and l, hands it
 * to the callback from source.j.e() if there is one, and returns ds3.a.
 */
package unnamed;

public final class PositionResetAction implements sz0 {
   public final eq1 node;
   public final long first;
   public final long second;
   public final sf2 source;

   public PositionResetAction(eq1 node, long first, long second, sf2 source) {
      this.node = node;
      this.first = first;
      this.second = second;
      this.source = source;
   }

   @Override
   public final Object a() {
      eq1 node = this.node;
      node.D0().j = false;
      node.D0().k = this.first;
      node.D0().l = this.second;
      uz0 callback = this.source.j.e();
      // A null callback means the fields are still updated, just with no notification.
      if (callback != null) {
         callback.b(node.D0());
      }

      return ds3.a;
   }
}
