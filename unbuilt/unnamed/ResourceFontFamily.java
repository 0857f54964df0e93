/*
 * cb2 that holds a value and resolves K(name, condition) to itself when condition accepts the
 * value, or otherwise to a new es0 carrying the value, name, sink and config.
 */
package unnamed;

public final class ResourceFontFamily extends cb2 {
   public final Object value;
   public final bu3 config;
   public final z5 sink;

   public ResourceFontFamily(Object value, bu3 config, z5 sink) {
      super(0);
      this.value = value;
      this.config = config;
      this.sink = sink;
   }

   @Override
   public final cb2 K(String name, uz0 condition) {
      Object value = this.value;
      // The condition's result is cast to Boolean and unboxed, so it must return a non-null
      // Boolean.
      return (Boolean) condition.b(value) ? this : new es0(value, name, this.sink, this.config);
   }

   @Override
   public final Object t() {
      return this.value;
   }
}
