/*
 * Wraps a transform pipeline built from a given list with one converter that is created at class
 * load and shared by every instance.
 */
package unnamed;

import java.util.List;

public final class TransformChain {
    public static final ValueConverter converter;
    public final Pipeline pipeline;

    static{
        Sentinel sentinel = Sentinel.INSTANCE;
        ModeSwitchAdapter modeSwitchAdapter = new ModeSwitchAdapter((byte) 18);
        converter = new ValueConverter(modeSwitchAdapter, sentinel);
        TransformsCompanion companion = Transforms.DEFAULT;
        Pipeline pipeline = Pipeline.EMPTY;

        // An instance over the empty pipeline and two tags are created during class
        // initialization.
        new TransformChain(pipeline);
        Tags.create(0);
        Tags.create(1);
    }

    public TransformChain(List list) {
        this.pipeline = Transforms.build(converter, list);
    }
}
