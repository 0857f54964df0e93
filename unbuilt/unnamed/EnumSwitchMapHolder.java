/*
 * Builds the ordinal-to-case table used when switching over SwitchedEnum.
 */
package unnamed;

public abstract class EnumSwitchMapHolder {
    public static final int[] $SwitchMap$unnamed$SwitchedEnum;

    // Maps enum ordinals to switch case labels.
    static {
        int[] targetMap = new int[SwitchedEnum.values().length];
        try {
            // Only ordinal 2 maps to case 1, and every other ordinal keeps 0.
            targetMap[2] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$unnamed$SwitchedEnum = targetMap;
    }
}
