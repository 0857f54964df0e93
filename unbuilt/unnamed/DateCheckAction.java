/*
 * An action that first performs feedback code 6 on the handler. It then sets the state to true
 * when no date is present, or forwards null to the callback when a date exists. Both kind values
 * run identical steps.
 */
package unnamed;

import java.time.LocalDate;

public final class DateCheckAction implements ValueProvider {
    public final byte kind;
    public final FeedbackHandle handler;
    public final LocalDate date;
    public final EventForwarder callback;
    public final MutableValue state;

    @Override
    public final Object run() {
        byte kind = this.kind;
        Unit unit = Unit.a;
        MutableValue state = this.state;
        EventForwarder eventForwarder = this.callback;
        LocalDate localDate = this.date;
        FeedbackHandle handler = this.handler;
        // The handler must be a FeedbackImpl at runtime, because both branches cast it.
        switch (kind) {
            case 0:
                ((FeedbackImpl) handler).perform(6);
                // A null date marks the state true and skips the callback. A non-null date leaves
                // the state untouched.
                if (localDate == null) {
                    state.setValue(Boolean.TRUE);
                } else {
                    eventForwarder.forward((Object) null);
                }
                return unit;
            default:
                ((FeedbackImpl) handler).perform(6);
                if (localDate == null) {
                    state.setValue(Boolean.TRUE);
                } else {
                    eventForwarder.forward((Object) null);
                }
                return unit;
        }
    }

    /**
     * The kind byte selects the branch in run, and any value other than 0 takes the default
     * branch.
     */
    public DateCheckAction(FeedbackHandle handler, LocalDate localDate, EventForwarder eventForwarder, MutableValue state, byte kind) {
        this.kind = kind;
        this.handler = handler;
        this.date = localDate;
        this.callback = eventForwarder;
        this.state = state;
    }
}
