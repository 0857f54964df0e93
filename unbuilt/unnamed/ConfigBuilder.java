/*
 * Mutable configuration holder: context and defaultConfig are fixed at construction, with
 * defaultConfig always BaseConfig.DEFAULT, while the other fields start null or false.
 */
package unnamed;

import android.content.Context;

public final class ConfigBuilder {
    public final Context context;
    public FeatureHandler handler;
    public boolean enabled;
    public final BaseConfig defaultConfig;
    public UiDefaults colorScheme;
    public TextStyles typography;
    public ShapeDefinitions shapeSet;

    public ConfigBuilder(Context context) {
        this.context = context;
        this.defaultConfig = BaseConfig.DEFAULT;
    }
}
