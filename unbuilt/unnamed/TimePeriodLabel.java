/*
 * Draws one time-picker label: AM when period is 0, PM for any other value. The label takes a
 * string resource and timeState as its style. The AM label gets a style altered through zi3.a with
 * qy0.s when kl3.s is false, and the PM label when it is true, so for a given config exactly one
 * of the two is altered. Every call returns ds3.a.
 */
package unnamed;

import com.zenvivik.alarmplus.R;

public final class TimePeriodLabel implements ActionHandler {

    public final byte period;

    public final ml3 config;

    public final zi3 timeState;

    public TimePeriodLabel(ml3 config, zi3 timeState, byte period) {
        this.period = period;
        this.config = config;
        this.timeState = timeState;
    }

    @Override
    public final Object apply(Object obj, Object obj2, Object obj3) {
        zi3 style;
        byte selector = this.period;
        ds3 unit = ds3.a;
        ml3 pickerConfig = this.config;
        switch (selector) {
            case 0: {
                vs2 scope = (vs2) obj;
                b11 composer = (b11) obj2;
                int changed = (Integer) obj3;
                // Draws when composer.Q returns true and otherwise calls T. For example, changed
                // 16 passes false as Q's second argument, while 0 or 17 pass true.
                if (composer.Q(changed & 1, (changed & 17) != 16)) {
                    boolean isAfternoon = kl3.s(pickerConfig);
                    style = this.timeState;
                    if (!isAfternoon) {
                        style = zi3.a(style, 0L, 0L, qy0.s, null, 0L, 0L, null, 16777211);
                    }
                    gi3.b(cb2.H(R.string.m3c_time_picker_am, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, style, composer, 0, 0, 131070);
                    break;
                } else {
                    composer.T();
                    break;
                }
            }
            default: {
                vs2 scope = (vs2) obj;
                b11 composer = (b11) obj2;
                int changed = (Integer) obj3;
                if (composer.Q(changed & 1, (changed & 17) != 16)) {
                    boolean isAfternoon = kl3.s(pickerConfig);
                    style = this.timeState;
                    if (isAfternoon) {
                        style = zi3.a(style, 0L, 0L, qy0.s, null, 0L, 0L, null, 16777211);
                    }
                    gi3.b(cb2.H(R.string.m3c_time_picker_pm, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, style, composer, 0, 0, 131070);
                    break;
                } else {
                    composer.T();
                    break;
                }
            }
        }
        return unit;
    }
}
