/*
 * Describes a navigation argument type for one Serializable class, reading and writing values in
 * an Android Bundle under a string key. Equality and hashing depend only on the value class, and
 * the type name is that class's name.
 */
package unnamed;

import android.os.Bundle;

import java.io.Serializable;

public class SerializableNavType extends NavTypeBase {
    public final Class valueClass;

    /**
     * Passes true to the base and rejects, through ThrowHelpers, classes that are not Serializable
     * or are enums.
     */
    public SerializableNavType(Class serializableClass) {
        super(true);
        if (!Serializable.class.isAssignableFrom(serializableClass)) {
            ThrowHelpers.throwWithType(serializableClass, " does not implement Serializable.");
            throw null;
        } else if (serializableClass.isEnum()) {
            ThrowHelpers.throwWithType(serializableClass, " is an Enum. You should use EnumType instead.");
            throw null;
        } else {
            this.valueClass = serializableClass;
        }
    }

    /**
     * The marker only selects this overload: it passes false to the base and, unlike the other
     * constructor, accepts enum classes.
     */
    public SerializableNavType(Class serializableClass, int marker) {
        super(false);
        if (!Serializable.class.isAssignableFrom(serializableClass)) {
            ThrowHelpers.throwWithType(serializableClass, " does not implement Serializable.");
            throw null;
        }
        this.valueClass = serializableClass;
    }

    @Override
    public final Object readValue(String str, Bundle bundle) {
        bundle.getClass();
        return (Serializable) bundle.get(str);
    }

    @Override
    public String getTypeName() {
        return this.valueClass.getName();
    }

    @Override
    public final void writeValue(Bundle bundle, String str, Object obj) {
        String str2 = str;
        Serializable t = (Serializable) obj;
        str2.getClass();
        t.getClass();
        // The cast throws ClassCastException when the value is not an instance of the configured
        // class, so a mismatched value never reaches the bundle; a null key or value fails earlier
        // at getClass.
        this.valueClass.cast(t);
        bundle.putSerializable(str2, t);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SerializableNavType)) {
            return false;
        }
        return this.valueClass.equals(((SerializableNavType) obj).valueClass);
    }

    @Override
    public Serializable getDefaultValue(String str) {
        // Any request for a default value throws.
        throw new UnsupportedOperationException("Serializables don't support default values.");
    }

    @Override
    public final int hashCode() {
        return this.valueClass.hashCode();
    }
}
