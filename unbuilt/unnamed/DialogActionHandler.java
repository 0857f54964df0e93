/*
 * Renders the text of one of two dialog slots, chosen by the variant byte. Variant 0 shows the
 * string ui_main_repeats_edit_group_titleinput_title, and any other variant shows
 * ui_main_about_welcome_welcomedialog_dismiss. Both paths either skip the scope's group or look up
 * the string through the scope and hand it to TextComponents.renderText.
 */
package unnamed;

import com.zenvivik.alarmplus.R;

public final class DialogActionHandler implements ActionHandler {
    public final byte variant;

    public DialogActionHandler(byte b) {
        this.variant = b;
    }

    @Override
    public final Object invoke(Object receiver, Object argument, Object value) {
        ContentSourceScope scope;
        String title;
        switch (this.variant) {
            case 0:
                TitleScope titleScope = (TitleScope) receiver;
                scope = (ContentSourceScope) argument;
                int intValue = ((Number) value).intValue();
                // Calling getClass dereferences the receiver, so a null receiver fails here with
                // NullPointerException.
                titleScope.getClass();
                // The change word decides execution: a word of 16 passes false as the second
                // argument, while 17 or 0 passes true.
                if (!scope.shouldExecute(intValue & 1, (intValue & 17) != 16)) {
                    scope.skipToGroupEnd();
                    break;
                } else {
                    title = ResultChecker.stringResource(R.string.ui_main_repeats_edit_group_titleinput_title, scope);
                    // Only the text and the scope are supplied; every other option is null, zero
                    // or false.
                    TextComponents.renderText(title, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, scope, 0, 0, 262142);
                    break;
                }
            default:
                ButtonScope buttonScope = (ButtonScope) receiver;
                scope = (ContentSourceScope) argument;
                int intValue2 = ((Number) value).intValue();
                buttonScope.getClass();
                if (!scope.shouldExecute(intValue2 & 1, (intValue2 & 17) != 16)) {
                    scope.skipToGroupEnd();
                    break;
                } else {
                    title = ResultChecker.stringResource(R.string.ui_main_about_welcome_welcomedialog_dismiss, scope);
                    TextComponents.renderText(title, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, scope, 0, 0, 262142);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
