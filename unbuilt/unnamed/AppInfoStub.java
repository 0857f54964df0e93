/*
 * Supplies fixed application metadata through AppInfoSource. The constructor stores variant and
 * builds enabled once; each getter switches on variant, but its branches return identical
 * constants. getVersionStateFlow hands back that same enabled object, and migrateVersionPreference
 * only reads variant, so no call order matters.
 */
package unnamed;

/**
 * Every variant returns the same fixed name, version, application id and version code.
 */
public final class AppInfoStub implements AppInfoSource {
    /**
     * Only read by switches whose branches agree, so any byte value behaves the same.
     */
    public final byte variant;
    /**
     * Assigned once in the constructor, wrapping TRUE with tag 1, and shared by every
     * getVersionStateFlow call.
     */
    public final ValueSource enabled;

    @Override
    public final String getAppName() {
        // For example, variant 5 falls to default and still yields "App Name".
        switch (variant) {
            case 0: {
                return "App Name";
            }
            default: {
                return "App Name";
            }
        }
    }

    @Override
    public final String getVersionName() {
        switch (variant) {
            case 0: {
                return "0.0.0";
            }
            default: {
                return "0.0.0";
            }
        }
    }

    private void emptyHookOne() {
    }

    @Override
    public final String getPackageName() {
        switch (variant) {
            case 0: {
                return "com.placeholder.appid";
            }
            default: {
                return "com.placeholder.appid";
            }
        }
    }

    @Override
    public final int getVersionCode() {
        // Version code is 0 for every variant.
        switch (variant) {
            case 0: {
                return 0;
            }
            default: {
                return 0;
            }
        }
    }

    private void emptyHookTwo() {
    }

    /**
     * Both branches build the same ValueSource over TRUE, so enabled does not depend on variant.
     */
    public AppInfoStub(byte variant) {
        this.variant = variant;
        switch (variant) {
            case 1: {
                Boolean flag = Boolean.TRUE;
                this.enabled = new ValueSource(flag, (byte) 1);
                break;
            }
            default: {
                Boolean flag = Boolean.TRUE;
                this.enabled = new ValueSource(flag, (byte) 1);
                break;
            }
        }
    }

    @Override
    public final StateFlow getVersionStateFlow() {
        byte currentVariant = variant;
        // Returns the same enabled source on every call, whatever the variant.
        return this.enabled;
    }

    @Override
    public final void migrateVersionPreference() {
        // The local copy is unused, so this method has no visible effect.
        byte currentVariant = variant;
    }
}
