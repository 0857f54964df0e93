/*
 * Single-argument function whose branch is chosen by the mode byte given at construction. Branches
 * convert between packed offsets and Vector2, and among Float, Integer, DpAmount and Vector1.
 * Others build value objects from lists, resolve key mappings, or build view models from the
 * application container. The rest apply property setters or return fixed constants. Each instance
 * runs one branch for its whole life, so the argument must have the type that branch casts to, or
 * a ClassCastException follows.
 */
package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.format.DateFormat;

import com.zenvivik.alarmplus.AlarmPlusApplication;

import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** Maps a value in the way selected by the mode given at construction. */
public final class SettingsValueMapper implements EventForwarder {

    public final byte mode;

    public SettingsValueMapper(byte mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object p1) {
        // Read before the switch because modes 8 and 16 fetch the application from the extras bag
        // with it.
        EditFactory factory = ExtrasKeys.APPLICATION;

        switch (mode){
            case 0: {
                // Mode 0 unpacks two floats from one long: the high 32 bits hold x, the low 32
                // bits hold y.
                long packed = ((TimestampEvent)p1).packed;
                float x;
                float y;

                // Unspecified offsets map to the unspecified vector.
                boolean specified = (0x7fffffff7fffffffL & packed) != 0x7fc000007fc00000L;
                // The mask clears the sign bit of each half, so the comparison ignores both signs.
                if (specified) {
                    // The shift is arithmetic, but the int cast drops the sign-filled upper bits
                    // and keeps only x's raw bits.
                    x = Float.intBitsToFloat((int)(packed >> 32));
                    long j = packed & 0xffffffffL;
                    y = Float.intBitsToFloat((int)j);
                    return new Vector2(x, y);
                } else {
                    return OffsetDefaults.UNSPECIFIED;
                }
            }
            case 1: {
                Vector2 vector = (Vector2)p1;
                float x = vector.x;
                float y = vector.y;

                // Mode 1 is the inverse of mode 0. y's bits are masked to 32 bits so a negative
                // int does not sign-extend over x in the high half.
                long l = (long)Float.floatToRawIntBits(x) << 32;
                return new TimestampEvent(l | ((long)Float.floatToRawIntBits(y) & 0xffffffffL));
            }
            case 2: {
                // True only when the argument is null; mode 15 gives the same result.
                return !(p1 != null);
            }
            case 3: {
                InputKey key = (InputKey)p1;
                // Mode 3 prefers a known mapping, then a FallbackKeyMapping for a key that
                // KeyChecks accepts, and gives null otherwise.
                KeyMapping mapping = KeyMappings.lookup(key);
                if (mapping != null) {
                    return mapping;
                }
                if (KeyChecks.isMappable(key)) {
                    return new FallbackKeyMapping(key);
                } else {
                    return null;
                }
            }
            case 4: {
                InputKey key = (InputKey)p1;
                KeyMapping mapping = KeyMappings.lookup(key);
                if (mapping == null) {
                    if (KeyChecks.isMappable(key)) {
                        mapping = new FallbackKeyMapping(key);
                    } else {
                        mapping = null;
                    }
                }
                // Mode 4 resolves the mapping as mode 3 does but wraps a found one with
                // ListUtil.wrap. No mapping still gives null, not a list.
                return mapping != null ? ListUtil.wrap(mapping) : null;
            }

            case 5: {
                return Boolean.TRUE;
            }

            // Modes 6, 7, 10, 12, 14 and 18 ignore the argument and return the unit value.
            case 6, 10:
                return UnitValue.INSTANCE;
            case 7:
                return UnitValue.INSTANCE;
            case 8: {
                ExtrasBag applicationContext = (ExtrasBag)p1;
                Object app = applicationContext.get(factory);
                // Mode 8 requires the extras to hold an AlarmPlusApplication. Its container's lazy
                // settingsStore is read with getValue and passed to a new SettingsViewModel.
                SettingsStore store = (SettingsStore)((LazyValue)((AlarmPlusApplication)app).getContainer().settingsStore).getValue();
                return new SettingsViewModel(store);
            }



            case 9:
                PropertySetters.applyDefault((PropertyReceiver)p1);
                return UnitValue.INSTANCE;
            case 11: {
                Resources resources = (Resources)p1;
                int UI_MODE_NIGHT_MASK = Configuration.UI_MODE_NIGHT_MASK;
                int UI_MODE_NIGHT_YES = Configuration.UI_MODE_NIGHT_YES;
                // Mode 11 is true when the uiMode night bits equal UI_MODE_NIGHT_YES, which is the
                // dark configuration.
                return (resources.getConfiguration().uiMode & UI_MODE_NIGHT_MASK) == UI_MODE_NIGHT_YES;
            }
            case 12: {
                return UnitValue.INSTANCE;
            }
            case 13: {
                // Mode 13 returns NoValue.INSTANCE rather than the unit value.
                return NoValue.INSTANCE;
            }
            case 14: {
                return UnitValue.INSTANCE;
            }
            case 15: {
                return p1 == null;
            }
            case 16: {
                ExtrasBag applicationContext = (ExtrasBag)p1;
                Object app = applicationContext.get(factory);
                AlarmPlusApplication alarmPlusApplication = (AlarmPlusApplication)app;
                AppContainer container = alarmPlusApplication.getContainer();
                // Mode 16 reads the system 12/24-hour setting and time format from the application
                // context.
                boolean is24Hour = DateFormat.is24HourFormat(alarmPlusApplication);
                java.text.DateFormat timeFormat = DateFormat.getTimeFormat(alarmPlusApplication);
                // The cast requires the platform time format to be a SimpleDateFormat. Its pattern
                // is reused for DateTimeFormatter.ofPattern, which throws IllegalArgumentException
                // for a pattern it does not accept.
                String pattern = ((SimpleDateFormat)timeFormat).toPattern();
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
                TimeFormatConfig timeFormatConfig = new TimeFormatConfig(is24Hour, formatter);
                AlarmRepository alarmRepository = (AlarmRepository)((LazyValue)container.alarmRepository).getValue();
                return new AlarmsViewModel(timeFormatConfig, alarmRepository);
            }
            case 17: {
                PropertyReceiver receiver = (PropertyReceiver)p1;

                PropertyRef[] properties = PropertySetters.delegatedProperties;
                // Mode 17 stores the unit value under PropertyKeys.FLAG_KEY on the receiver.
                receiver.set(PropertyKeys.FLAG_KEY, UnitValue.INSTANCE);
                return UnitValue.INSTANCE;
            }
            case 18: {
                return UnitValue.INSTANCE;
            }
            case 19: {
                PropertyReceiver receiver = (PropertyReceiver)p1;

                // Modes 19 and 20 run the same marker setter.
                PropertySetters.applyMarker(receiver);
                return UnitValue.INSTANCE;
            }
            case 20: {
                PropertyReceiver receiver = (PropertyReceiver)p1;

                PropertySetters.applyMarker(receiver);
                return UnitValue.INSTANCE;
            }
            case 21: {
                List list = (List)p1;

                // The fourth element is optional.
                int monday = list.size() > 3 && ValueUtil.areEqual(list.get(3), Integer.valueOf(1)) ? 1 : 0;
                int firstValue = (Integer)list.get(0);
                int secondValue = (Integer)list.get(1);
                boolean enabledValue = (Boolean)list.get(2);

                return new TimeEntry(firstValue, secondValue, monday, enabledValue);
            }

            case 22: {
                PropertyReceiver receiver = (PropertyReceiver)p1;
                PropertySetters.applyKind(receiver, 1);
                return UnitValue.INSTANCE;
            }
            case 23: {
                List list = (List)p1;

                // Mode 23 accepts any Number in the first three positions and converts each to
                // float; a shorter list throws IndexOutOfBoundsException.
                return new FloatTriple(((Number)list.get(0)).floatValue(), ((Number)list.get(1)).floatValue(), ((Number)list.get(2)).floatValue());
            }

            case 24: {
                AnimationRunner runner = (AnimationRunner)p1;

                // Mode 24 compares runner.duration before and after the observed update block, and
                // acts only when it changed.
                long oldDuration = runner.duration;
                ReadObserver oldValueState = runner.observer;
                if (oldValueState != null) {
                    // The update block runs through the observer with ValueUtil.changeCallback;
                    // with no observer the block is not run and the duration stays the same.
                    oldValueState.observeReads(runner, ValueUtil.changeCallback, runner.updateBlock);
                }
                long newDuration = runner.duration;
                if (oldDuration != newDuration) {
                    SeekAnimation animation = runner.animation;
                    if (animation != null) {
                        // An animation already played past the new duration is restarted;
                        // otherwise its duration is changed in place.
                        if (animation.playTime > newDuration) {
                            runner.restart();
                        } else{
                            animation.duration = newDuration;
                            if (animation.initialValue == null) {
                                // Without an initial value, remaining is the unplayed share of the
                                // new duration: duration 1000 and progress value 0.25 give
                                // round(1000 × 0.75) = 750.
                                animation.remaining = MathUtil.roundToLong((double)newDuration * (1.0d - animation.progress.valueAt(0)));
                            }
                        }
                    } else {
                        // Without an animation, a non-zero new duration starts one, and zero
                        // starts nothing.
                        if (newDuration == 0) {} else {
                            runner.start();
                        }
                    }
                } else{}
                return UnitValue.INSTANCE;
            }

            case 25: {
                // Modes 25, 26 and 28 wrap a Float, an Integer or a DpAmount value in a Vector1.
                float p2float = (Float)p1;
                return new Vector1(p2float);
            }
            case 26: {
                float p2float = ((Integer)p1).intValue();
                return new Vector1(p2float);
            }
            case 27: {
                float f = ((Vector1) p1).value;
                // Mode 27 truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
                return (int) f;
            }

            case 28: {
                float p2float = ((DpAmount)p1).value;
                return new Vector1(p2float);
            }

            default: {
                // Any mode not matched above, such as 29, unwraps a Vector1 into a DpAmount.
                float f = ((Vector1)p1).value;
                return new DpAmount(f);
            }
        }

    }
}
