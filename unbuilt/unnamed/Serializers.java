/*
 * Builds one shared SerializerRegistry when the class loads, with a single SerializerProvider
 * registered for RegisteredModel.
 */
package unnamed;

public abstract class Serializers {

    public static final SerializerRegistry serializersModule;


    static {
        RegistryBuilder builder = new RegistryBuilder((byte) 2);
        SerializerProvider init = new SerializerProvider();

        builder.register(ClassRefs.of(RegisteredModel.class), init);
        serializersModule = builder.build();
    }

}
