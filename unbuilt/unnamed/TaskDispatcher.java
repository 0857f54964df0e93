/*
 * Packs many small callbacks into one Function1Like. The arity byte picks a case in invoke, and
 * first and second hold the two values that case captured, cast back to the types it expects. The
 * argument p supplies the per-call value, such as a throwable, a lifecycle event, a drag delta, a
 * placement or draw scope, a list of values, or a font-load callback. Most cases act on the
 * captured objects and return Unit.INSTANCE; others build and return a result object. Any arity
 * outside 0 to 28 reaches the default case, which places a placeable with a layer.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.view.accessibility.AccessibilityManager;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public final class TaskDispatcher implements Function1Like {
    /**
     * Fixed at construction and read on every invoke call: values 0 to 28 select a named case, and
     * any other value selects the default branch.
     */
    public final byte arity;
    /**
     * Its type depends on arity and is cast without a check in invoke, so a wrong pairing fails
     * with ClassCastException only when the callback runs.
     */
    public final Object first;
    public final Object second;

    public TaskDispatcher(ScrollOwner scrollOwner, ScrollConfig scrollConfig, Orientation orientation) {
        // Fixing arity at 19 makes invoke scroll scrollOwner along the stored orientation.
        arity = 19;
        first = scrollOwner;
        second = orientation;
    }

    @Override
    public final Object invoke(Object p) {
        // Cases 3, 23 and 26 unbox p as a Boolean or Integer, so a null p throws
        // NullPointerException there.
        switch (arity) {
            case 0: {
                InteractionSource createFlow = (InteractionSource) first;
                PressInteractionRelease pressInteraction = (PressInteractionRelease) second;
                Throwable cause = (Throwable) p;
                // The throwable is not read: whatever ended the work, the captured release
                // interaction is emitted.
                createFlow.tryEmit(pressInteraction);
                return Unit.INSTANCE;
            }
            case 1: {
                AccessibilityObserver lifecycleObserver = (AccessibilityObserver) first;
                AccessibilityManager accessibilityManager = (AccessibilityManager) second;
                // Only ON_RESUME registers the manager; every other lifecycle event does nothing.
                if ((LifecycleEvent) p == LifecycleEvent.ON_RESUME) {
                    lifecycleObserver.register(accessibilityManager);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Function1Like function = (Function1Like) first;
                AlarmTime alertTile = (AlarmTime) second;
                DismissEvent event = (DismissEvent) p;
                // The dismiss event itself is not read; the captured alarm time is what gets
                // passed on.
                function.invoke(alertTile);
                return Unit.INSTANCE;
            }
            case 3: {
                FeedbackTarget callback = (FeedbackTarget) first;
                ToggleState continuation = (ToggleState) second;
                Boolean async = (Boolean) p;
                // true maps to feedback code 21 and false to 22, and the feedback is performed
                // before the toggle callback runs.
                int userPresent = async ? 21 : 22;
                ((ViewFeedback) callback).perform(userPresent);
                continuation.onToggle.invoke();
                return Unit.INSTANCE;
            }
            case 4: {
                FormatHolder uiAction = (FormatHolder) first;
                Context context = (Context) second;
                Uri ringtoneUri = (Uri) p;
                AlarmTime alarmTime = uiAction.getAlarmTime();
                RingtoneChoice ringtone;
                // A null URI still produces a SoundOption, built with a null choice, so picking no
                // ringtone replaces the old sound rather than keeping it.
                if (ringtoneUri != null) {
                    // The title is looked up through RingtoneManager, and the choice stores the
                    // URI in its string form.
                    String title = RingtoneManager.getRingtone(context, ringtoneUri).getTitle(context);
                    ringtone = new RingtoneChoice(title, ringtoneUri.toString());
                } else {
                    ringtone = null;
                }

                SoundOption newSound = new SoundOption(ringtone);

                TimeOfDay alarmClock = alarmTime.time;
                Iterable options = alarmTime.options;
                ArrayList arraylist = new ArrayList();

                // drop the previous sound choice before adding the new one
                for (Object item : options) {
                    if (!((AlarmOption) item instanceof SoundOption)) {
                        arraylist.add(item);
                    }
                }

                // Because every earlier SoundOption was filtered out, the rebuilt options hold
                // only the new sound alongside the other options, and the time is kept unchanged.
                ArrayList updatedOptions = CollectionUtils.plus(arraylist, newSound);

                AlarmTime alertTile1 = new AlarmTime(alarmClock, updatedOptions);
                ((MutableStateHolder) uiAction.state).setValue(alertTile1);
                // The state is replaced first; setModified(true) then marks the holder as changed.
                uiAction.setModified(true);
                return Unit.INSTANCE;
            }
            case 5: {
                ScrollNode syncCoordinatedScroll = (ScrollNode) first;
                ScrollByScope unit = (ScrollByScope) second;

                DragDelta delta = (DragDelta) p;
                long rtl = delta.packedOffset;
                // Reversed scrolling negates the delta by scaling the packed offset by -1.
                long dam = Offsets.scaleOffset(rtl, syncCoordinatedScroll.isReversed() ? -1.0f : 1.0f);
                // The packed long holds two float bit patterns: Vertical reads the low 32 bits and
                // any other orientation the high 32 bits. For a value packed from 3f in the high
                // half and 5f in the low half, a vertical node gets 5f and a horizontal one 3f.
                float componentX = Float.intBitsToFloat((int) (syncCoordinatedScroll.orientation == Orientation.Vertical ? dam & 0xffffffffL : dam >> 32));
                // The chosen component is turned into an offset by scrollLogic.toOffset before
                // scrolling through the captured scope.
                ScrollByScope.scrollBy(unit, syncCoordinatedScroll.scrollLogic.toOffset(componentX));
                return Unit.INSTANCE;
            }
            case 6: {
                EffectOwner bloc = (EffectOwner) first;
                EffectTarget value = (EffectTarget) second;
                EffectScope scope = (EffectScope) p;

                // Builds and returns an EffectHandle that pairs the owner with a callback wrapping
                // the target, using callback variant 0.
                EffectCallback bkb = new EffectCallback(value, (byte) 0);
                EffectHandle effect = new EffectHandle(bloc, bkb);
                return effect;
            }
            case 7: {
                PopupLayout popupLayout1 = (PopupLayout) first;
                PopupPositionProvider popupPositionProvider1 = (PopupPositionProvider) second;
                DisposableEffectScope effectScope = (DisposableEffectScope) p;

                // The new provider is installed before refreshPosition, so the refresh positions
                // the popup with it; a fresh DisposeAction of variant 0 is returned as the effect
                // result.
                popupLayout1.setPositionProvider(popupPositionProvider1);
                popupLayout1.refreshPosition();
                return new DisposeAction((byte) 0);
            }
            case 8: {
                NodeCoordinator wrapped = (NodeCoordinator) first;
                LayoutCoordinates sourceCoordinates = (LayoutCoordinates) second;
                LayoutCoordinates p1 = (LayoutCoordinates) p;
                // Finds where the source coordinates sit in p's coordinate space and moves wrapped
                // to that position.
                long position = p1.localPositionOf(sourceCoordinates);

                wrapped.moveTo(position);

                return Unit.INSTANCE;
            }
            case 9: {
                SuspendNode layoutCoordinates = (SuspendNode) first;
                AwaitNode continuation1 = (AwaitNode) second;
                NodeEvent event = (NodeEvent) p;
                Unit unit1 = Unit.INSTANCE;
                // The handle is disposed and cleared before the job completes, and both fields end
                // up null, so a second call finds nothing to do.
                Disposable job = layoutCoordinates.handle;
                if (job != null) {
                    job.dispose();
                }
                layoutCoordinates.handle = null;
                Job continuation2 = continuation1.job;
                if (continuation2 != null) {
                    Object state;
                    // retry completion until the job reports a final outcome
                    do {
                        // Each pass re-reads currentState; the loop continues only while the
                        // result is COMPLETE_RETRY and is neither COMPLETE_ALREADY nor
                        // COMPLETE_WAITING.
                        state = continuation2.tryComplete(continuation2.currentState(), unit1);
                    } while (state != SharedHelpers.COMPLETE_ALREADY && state != SharedHelpers.COMPLETE_WAITING && state == SharedHelpers.COMPLETE_RETRY);
                }
                continuation1.job = null;
                return unit1;
            }
            case 10:
            case 11: {
                Placeable intSize = (Placeable) first;
                PlacementScope scope = (PlacementScope) p;

                // Arity 10 places a pair: second at the origin and first offset against it; arity
                // 11 places first alone with a layer block.
                if (arity == 10) {
                    Placeable placeable = intSize;
                    Placeable placeable1 = (Placeable) second;
                    PlacementScope layout = scope;

                    int width = placeable.width;

                    // The anchor's width is compared with 6 rounded to pixels; a wider anchor
                    // moves the inset from 6 to 12 and the vertical shift from 6 to 14.
                    boolean propValues = width > layout.roundToPx(6.0f);
                    float location = 6.0f;
                    float elevation = 6.0f;
                    if (propValues) {
                        location = 12.0f;
                        elevation = 14.0f;
                    }

                    PlacementScope.place(layout, placeable1, 0, 0);
                    // The horizontal position is second's width less the rounded inset, capped so
                    // first ends at the END value. With width 100, inset 12 px, END 80 and first
                    // 20 wide, min(88, 60) = 60. If alignmentValue returns its infinite default,
                    // the int cast gives Integer.MAX_VALUE and the first term wins.
                    int hroz = Math.min(placeable1.width - layout.roundToPx(location), (int) layout.alignmentValue(Edges.END, Float.POSITIVE_INFINITY) - placeable.width);
                    int vert = -placeable.height;
                    // First starts one height above the origin and moves down by the rounded
                    // shift, never above the TOP value: height 30 with shift 14 px gives -16. An
                    // infinite TOP casts to Integer.MIN_VALUE, so -16 wins.
                    PlacementScope.place(layout, placeable, hroz, Math.max(layout.roundToPx(elevation) + vert, (int) layout.alignmentValue(Edges.TOP, Float.NEGATIVE_INFINITY)));
                } else {
                    Placeable placeable = intSize;
                    LayerBlockHolder constraints = (LayerBlockHolder) second;

                    // Places first at the origin using the holder's layerBlock.
                    PlacementScope.placeWithLayer(scope, placeable, 0, 0, constraints.layerBlock, 4);
                }
                return Unit.INSTANCE;
            }
            case 12:
            case 13: {
                Outline resourceResolverType;
                Brush resType;
                ContentDrawScope drawWithCache1;
                // Arity 12 captured the outline itself; arity 13 reads it from the OutlineHolder
                // on each call.
                if (arity == 12) {
                    Outline translate1 = (Outline) first;
                    resourceResolverType = translate1;
                    resType = (Brush) second;
                    drawWithCache1 = (ContentDrawScope) p;
                } else {
                    OutlineHolder translate11 = (OutlineHolder) first;
                    resourceResolverType = translate11.outline;
                    resType = (Brush) second;
                    drawWithCache1 = (ContentDrawScope) p;
                }

                Unit unit2 = Unit.INSTANCE;

                // The content is drawn first, so the outline is painted over it with the captured
                // brush.
                drawWithCache1.drawContent();
                DrawHelpers.drawOutline(drawWithCache1, resourceResolverType, resType, 0.0f, null, 60);
                return unit2;
            }
            case 14: {
                WaiterQueueOwner onTap = (WaiterQueueOwner) first;
                Waiter bringForegroundBrowser = (Waiter) second;
                Throwable cause = (Throwable) p;
                // On completion the captured waiter leaves the owner's queue, whatever the cause.
                onTap.queue.remove(bringForegroundBrowser);
                return Unit.INSTANCE;
            }
            case 15: {
                Navigator timePickerDialog = (Navigator) first;
                ScreenCallbacks backgroundRemoveImage = (ScreenCallbacks) second;
                NavGraphBuilder builder = (NavGraphBuilder) p;
                // Registers two destinations on the builder, each backed by a ScreenContent over
                // the same navigator and callbacks: variant 0 for PrimaryRoute and variant 1 for
                // SecondaryRoute.
                ScreenContent primaryContent = new ScreenContent(timePickerDialog, backgroundRemoveImage, (byte) 0);
                ComposableLambda primaryLambda = new ComposableLambda(1108341037, true, primaryContent);
                NavBuilders.composable(builder, ClassKeys.of(PrimaryRoute.class), primaryLambda);
                ScreenContent secondaryContent = new ScreenContent(timePickerDialog, backgroundRemoveImage, (byte) 1);
                ComposableLambda secondaryLambda = new ComposableLambda(-932572380, true, secondaryContent);
                NavBuilders.composable(builder, ClassKeys.of(SecondaryRoute.class), secondaryLambda);
                return Unit.INSTANCE;
            }
            case 16: {
                String a = (String) this.first;
                String b = (String) this.second;
                SemanticsReceiver receiver = (SemanticsReceiver) p;
                // Joins the two strings with a comma and a space, so "Alarm" and "7:00" give
                // "Alarm, 7:00"; a null string appears as "null" through Java concatenation.
                SemanticsHelpers.setContentDescription(receiver, a + ", " + b);
                return Unit.INSTANCE;
            }
            case 17: {
                CalendarModel context1 = (CalendarModel) first;
                Locale locale = (Locale) second;
                List questionGroup = (List) p;
                // The list is read by position: indices 0 and 1 are Longs, 2 and 3 are Integers
                // for the CalendarState, and 4 is an Integer for the range state. A list shorter
                // than five throws IndexOutOfBoundsException.
                Long name = (Long) questionGroup.get(0);
                Long description = (Long) questionGroup.get(1);
                Object defaults = CalendarState.DEFAULTS;
                Object obj2 = questionGroup.get(2);
                int intValue2 = ((Integer) obj2).intValue();
                Object obj3 = questionGroup.get(3);
                int intValue3 = ((Integer) obj3).intValue();
                CalendarState timepicker = new CalendarState(intValue2, intValue3, 1);
                Object obj1 = questionGroup.get(4);
                int intValue = ((Integer) obj1).intValue();

                DateRangeState answers = new DateRangeState(name, description, timepicker, intValue, context1, locale);
                return answers;
            }
            case 18: {
                KeyEventPredicate shadowColor = (KeyEventPredicate) first;
                KeyCommand keyEvent1 = (KeyCommand) second;
                KeyEventWrapper keyEvent2 = (KeyEventWrapper) p;
                // The captured command is returned only when the predicate accepts the key event,
                // otherwise null. A null result from test fails when it is unboxed.
                Boolean areDefaultIndicationsEnabled = (Boolean) shadowColor.test(keyEvent2);

                return areDefaultIndicationsEnabled ? keyEvent1 : null;
            }
            case 19: {
                ScrollOwner requester = (ScrollOwner) first;
                Orientation shouldForwardEvents = (Orientation) second;
                DragDelta keyEvent = (DragDelta) p;
                long offset = keyEvent.packedOffset;
                // Scaling by 1.0 leaves the delta unchanged. The axis component is picked as in
                // case 5 but without reversal and goes straight to the owner's scroller.
                long effectiveOffset = Offsets.scaleOffset(offset, 1.0f);
                ScrollRange scrollAxisRange = ScrollRanges.DEFAULT;
                float componentY = Float.intBitsToFloat((int) (shouldForwardEvents == Orientation.Vertical ? effectiveOffset & 0xffffffffL : effectiveOffset >> 32));
                requester.state.scroller.scrollBy(componentY);
                return Unit.INSTANCE;
            }
            case 20: {
                TimePickerState aTContent = (TimePickerState) first;
                FormatHolder aTClickListener = (FormatHolder) second;
                AlarmTime changePicture = (AlarmTime) p;
                // The picker takes the current alarm's time. Then the holder is reset to midnight
                // with no options, and setModified(false) marks it unchanged.
                aTContent.setTime(changePicture.time.localTime);
                int defaultFlags = AlarmTimeDefaults.DEFAULT_FLAGS;
                Object companion = AlarmTime.Companion;
                TimeOfDay defaultTime = TimeOfDayDefaults.DEFAULT;
                LocalTime midnight = LocalTime.of(0, 0);
                TimeOfDay resetTime = new TimeOfDay(Objects.requireNonNull(midnight));
                EmptyItemList noOptions = EmptyItemList.INSTANCE;
                AlarmTime alertTile2 = new AlarmTime(resetTime, noOptions);
                ((MutableStateHolder) aTClickListener.state).setValue(alertTile2);
                aTClickListener.setModified(false);
                return Unit.INSTANCE;
            }
            case 21: {
                InteractionSource launch = (InteractionSource) first;
                PendingInteraction interaction = (PendingInteraction) second;
                Throwable cause = (Throwable) p;
                // The throwable is not read: the captured pending interaction is emitted in every
                // case.
                launch.tryEmit(interaction);
                return Unit.INSTANCE;
            }
            case 22: {
                FontFamilyResolver RequestData1 = (FontFamilyResolver) first;
                TypefaceRequest RequestData2 = (TypefaceRequest) second;
                Function1Like onAsyncLoaded = (Function1Like) p;

                FontLoadDispatcher fontRequestCache = RequestData1.fontLoader;
                AndroidFontContext context2 = RequestData1.fontContext;
                TypefaceFallback asyncTypefaceCache = RequestData1.fallback;

                FontFamily fontFamily1 = RequestData2.fontFamily;
                Object cached1;

                // Only font-list families are resolved here; any other family leaves cached1 null
                // and goes to the platform lookup further down.
                if (!(fontFamily1 instanceof FontListFontFamily)) {
                    cached1 = null;
                } else {
                    List fonts = ((FontListFontFamily) fontFamily1).fonts;
                    FontWeight weight = RequestData2.fontWeight;
                    int style = RequestData2.fontStyle;

                    // exact weight and style match first
                    ArrayList matched = new ArrayList(fonts.size());
                    for (int index = 0; index < fonts.size(); index++) {
                        Object font = fonts.get(index);
                        // A font qualifies only when both its weight and its style match.
                        if (ValueChecks.areEqual(((ResourceFont) font).weight, weight) && ((ResourceFont) font).style == style) {
                            matched.add(font);
                        }
                    }
                    // With no exact match, the search narrows to the requested style if any font
                    // has it, then settles on one weight according to where the requested weight
                    // falls.
                    if (matched.isEmpty()) {
                        ArrayList styleMatched = new ArrayList(fonts.size());
                        for (int index = 0; index < fonts.size(); index++) {
                            Object font = fonts.get(index);
                            // This keeps the fonts of the requested style. When there are none,
                            // fonts stays as it was, because an empty list is not swapped in.
                            if (((ResourceFont) font).style == style) {
                                styleMatched.add(font);
                            }
                        }
                        if (!styleMatched.isEmpty()) {
                            fonts = styleMatched;
                        }
                        int target = weight.weight;
                        // otherwise pick the closest weight, preferring lighter or heavier depending on the requested range
                        if (weight.compareTo(FontWeight.RANGE_START) < 0) {
                            FontWeight below = null;
                            FontWeight above = null;
                            for (int index = 0; index < fonts.size(); index++) {
                                FontWeight candidate = ((ResourceFont) fonts.get(index)).weight;
                                int value = candidate.weight;
                                if (ValueChecks.compare(value, target) < 0) {
                                    if (below == null || ValueChecks.compare(value, below.weight) > 0) {
                                        below = candidate;
                                    }
                                } else {
                                    if (ValueChecks.compare(value, target) <= 0) {
                                        below = candidate;
                                        above = below;
                                        break;
                                    }
                                    if (above == null || ValueChecks.compare(value, above.weight) < 0) {
                                        above = candidate;
                                    }
                                }
                            }
                            if (below == null) {
                                below = above;
                            }
                            // Every font of the chosen weight is kept, so several styles or files
                            // of that weight can match.
                            matched = new ArrayList(fonts.size());
                            for (int index = 0; index < fonts.size(); index++) {
                                Object font = fonts.get(index);
                                if (ValueChecks.areEqual(((ResourceFont) font).weight, below)) {
                                    matched.add(font);
                                }
                            }
                        } else {
                            FontWeight rangeEnd = FontWeight.RANGE_END;
                            // Above RANGE_END the preference flips: the nearest heavier weight
                            // wins, and the nearest lighter is used only when nothing is heavier.
                            // Target 600 over 400, 700 and 900 picks 700.
                            if (weight.compareTo(rangeEnd) > 0) {
                                FontWeight below = null;
                                FontWeight above = null;
                                for (int index = 0; index < fonts.size(); index++) {
                                    FontWeight candidate = ((ResourceFont) fonts.get(index)).weight;
                                    int value = candidate.weight;
                                    if (ValueChecks.compare(value, target) < 0) {
                                        if (below == null || ValueChecks.compare(value, below.weight) > 0) {
                                            below = candidate;
                                        }
                                    } else {
                                        if (ValueChecks.compare(value, target) <= 0) {
                                            below = candidate;
                                            above = below;
                                            break;
                                        }
                                        if (above == null || ValueChecks.compare(value, above.weight) < 0) {
                                            above = candidate;
                                        }
                                    }
                                }
                                if (above != null) {
                                    below = above;
                                }
                                matched = new ArrayList(fonts.size());
                                for (int index = 0; index < fonts.size(); index++) {
                                    Object font = fonts.get(index);
                                    if (ValueChecks.areEqual(((ResourceFont) font).weight, below)) {
                                        matched.add(font);
                                    }
                                }
                            } else {
                                // Inside the range only weights up to RANGE_END are scanned first,
                                // preferring the nearest heavier and then the nearest lighter;
                                // target 400 with candidates 300 and 450, both within RANGE_END,
                                // picks 450.
                                FontWeight below = null;
                                FontWeight above = null;
                                for (int index = 0; index < fonts.size(); index++) {
                                    FontWeight candidate = ((ResourceFont) fonts.get(index)).weight;
                                    if (ValueChecks.compare(candidate.weight, rangeEnd.weight) <= 0) {
                                        int value = candidate.weight;
                                        if (ValueChecks.compare(value, target) < 0) {
                                            if (below == null || ValueChecks.compare(value, below.weight) > 0) {
                                                below = candidate;
                                            }
                                        } else {
                                            if (ValueChecks.compare(value, target) <= 0) {
                                                below = candidate;
                                                above = below;
                                                break;
                                            }
                                            if (above == null || ValueChecks.compare(value, above.weight) < 0) {
                                                above = candidate;
                                            }
                                        }
                                    }
                                }
                                if (above != null) {
                                    below = above;
                                }
                                matched = new ArrayList(fonts.size());
                                for (int index = 0; index < fonts.size(); index++) {
                                    Object font = fonts.get(index);
                                    if (ValueChecks.areEqual(((ResourceFont) font).weight, below)) {
                                        matched.add(font);
                                    }
                                }
                                // If nothing qualified up to RANGE_END, the scan repeats over
                                // weights at or above RANGE_END with the same heavier-first
                                // preference.
                                if (matched.isEmpty()) {
                                    FontWeight lowerLimit = FontWeight.RANGE_END;
                                    FontWeight nearest = null;
                                    FontWeight heavier = null;
                                    for (int index = 0; index < fonts.size(); index++) {
                                        FontWeight candidate = ((ResourceFont) fonts.get(index)).weight;
                                        if (lowerLimit == null || ValueChecks.compare(candidate.weight, lowerLimit.weight) >= 0) {
                                            int value = candidate.weight;
                                            if (ValueChecks.compare(value, target) < 0) {
                                                if (nearest == null || ValueChecks.compare(value, nearest.weight) > 0) {
                                                    nearest = candidate;
                                                }
                                            } else {
                                                if (ValueChecks.compare(value, target) <= 0) {
                                                    nearest = candidate;
                                                    heavier = nearest;
                                                    break;
                                                }
                                                if (heavier == null || ValueChecks.compare(value, heavier.weight) < 0) {
                                                    heavier = candidate;
                                                }
                                            }
                                        }
                                    }
                                    if (heavier != null) {
                                        nearest = heavier;
                                    }
                                    matched = new ArrayList(fonts.size());
                                    for (int index = 0; index < fonts.size(); index++) {
                                        Object font = fonts.get(index);
                                        if (ValueChecks.areEqual(((ResourceFont) font).weight, nearest)) {
                                            matched.add(font);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    FontCache cache = fontRequestCache.cache;
                    Tuple resolved;
                    // Only the first matched font is loaded; with no match at all, the fallback
                    // resolves the whole request.
                    if (matched.size() > 0) {
                        ResourceFont font = (ResourceFont) matched.get(0);
                        LockObject lock = (LockObject) cache.lock;
                        Object typeface;
                        lookup: {
                            // The lock covers only the lookup. The result cache is tried before
                            // the permanent cache, and any hit ends the lookup, even one whose
                            // stored value is null.
                            synchronized (lock) {
                                CacheKey key = new CacheKey(font);
                                CacheEntry entry = (CacheEntry) ((LruStore) cache.resultCache).get(key);
                                if (entry == null) {
                                    entry = (CacheEntry) ((SimpleStore) cache.permanentCache).get(key);
                                }
                                if (entry != null) {
                                    typeface = entry.value;
                                    break lookup;
                                }
                            }
                            // Loading happens outside the lock. On SDK 26 and later the font's
                            // variation settings are applied to the loaded typeface, and any
                            // exception substitutes the fallback's typeface.
                            try {
                                Context context = context2.context;
                                if (font instanceof ResourceFont) {
                                    Typeface loaded = SharedHelpers.loadTypeface(font, context);
                                    FontVariationSettings settings = font.variationSettings;
                                    if (Build.VERSION.SDK_INT >= 26) {
                                        typeface = TypefaceVariations.apply(loaded, settings, context);
                                    } else {
                                        typeface = loaded;
                                    }
                                } else {
                                    typeface = null;
                                }
                            } catch (Exception e) {
                                typeface = asyncTypefaceCache.resolve(RequestData2);
                            }
                            CacheKey key = new CacheKey(font);
                            synchronized ((LockObject) cache.lock) {
                                // A null typeface is stored in the permanent cache and a real one
                                // in the result cache, so the lookup above finds either on later
                                // calls.
                                if (typeface == null) {
                                    ((SimpleStore) cache.permanentCache).put(key, new CacheEntry(null));
                                } else {
                                    ((LruStore) cache.resultCache).put(key, new CacheEntry(typeface));
                                }
                            }
                        }
                        // A null typeface, whether found in the cache or just loaded, is replaced
                        // by the fallback before synthesis with the requested weight and style.
                        Object base = typeface == null ? asyncTypefaceCache.resolve(RequestData2) : typeface;
                        Object synthesized = SynthesisHelper.synthesize(RequestData2.synthesis, base, font, RequestData2.fontWeight, RequestData2.fontStyle);
                        resolved = new Tuple(null, synthesized);
                    } else {
                        Object fallback = asyncTypefaceCache.resolve(RequestData2);
                        resolved = new Tuple(null, fallback);
                    }

                    List remaining = (List) resolved.first;
                    Object initial = resolved.second;
                    // With no list of remaining fonts, the result is returned at once as an
                    // ImmutableTypefaceResult.
                    if (remaining == null) {
                        cached1 = new ImmutableTypefaceResult(initial, true);
                    } else {
                        FontCache platformFontLoader = fontRequestCache.cache;
                        // Otherwise a loader takes the remaining fonts and onAsyncLoaded, is
                        // launched in the loader's scope, and the caller receives an
                        // AsyncTypefaceResult over it.
                        AsyncFontListLoader jr = new AsyncFontListLoader(remaining, initial, RequestData2, platformFontLoader, onAsyncLoaded, context2);

                        Coroutines.launch(
                                fontRequestCache.scope,
                                null,
                                new SuspendBlock(
                                        jr,
                                        null,
                                        (byte) 6
                                ),
                                1
                        );

                        cached1 = new AsyncTypefaceResult(jr);
                    }
                }

                // Families left unresolved go to the platform: null or default families use
                // createDefault, generic ones createNamed, and a loaded family its held typeface.
                // Any other type reports "Could not load font" and returns null.
                if (cached1 == null) {
                    PlatformTypefaces platformTypefaces = (PlatformTypefaces) RequestData1.platformHolder.value;
                    FontFamily fontFamily = RequestData2.fontFamily;
                    int style = RequestData2.fontStyle;
                    FontWeight weight = RequestData2.fontWeight;
                    ImmutableTypefaceResult platformResult;
                    platform: {
                        Typeface typeface;
                        if (fontFamily != null && !(fontFamily instanceof DefaultFontFamily)) {
                            if (fontFamily instanceof GenericFontFamily) {
                                typeface = platformTypefaces.createNamed((GenericFontFamily) fontFamily, weight, style);
                            } else {
                                if (!(fontFamily instanceof LoadedFontFamily)) {
                                    platformResult = null;
                                    break platform;
                                }
                                typeface = (Typeface) ((LoadedFontFamily) fontFamily).typefaceHolder.value;
                            }
                        } else {
                            typeface = platformTypefaces.createDefault(style, weight);
                        }
                        platformResult = new ImmutableTypefaceResult(typeface, true);
                    }
                    if (platformResult != null) {
                        cached1 = platformResult;
                    } else {
                        ErrorLogger.reportError("Could not load font");
                        cached1 = null;
                    }
                }
                return cached1;
            }
            case 23: {
                FeedbackTarget feedbackTarget = (FeedbackTarget) first;
                Function1Like function2 = (Function1Like) second;
                Boolean compute = (Boolean) p;
                // Same feedback mapping as case 3; afterwards the Boolean itself is passed on to
                // function2.
                int w = compute ? 21 : 22;
                ((ViewFeedback) feedbackTarget).perform(w);
                function2.invoke(compute);
                return Unit.INSTANCE;
            }
            case 24: {
                FrameScheduler scheduler = (FrameScheduler) first;
                PendingRunnable delay = (PendingRunnable) second;
                Throwable cause = (Throwable) p;
                // On completion the pending runnable is removed from the scheduler's handler, so a
                // callback that has not yet run is dropped.
                scheduler.handler.removeCallbacks(delay);
                return Unit.INSTANCE;
            }
            case 25: {
                SpanLayoutProvider allocators = (SpanLayoutProvider) first;
                MeasuredLineProvider buffer = (MeasuredLineProvider) second;
                Integer blockIndex = (Integer) p;
                LineConfiguration block = allocators.getLineConfiguration(blockIndex);
                int chunkIndex = block.firstItemIndex;
                List chunks = (List) block.spans;

                List results = new ArrayList(chunks.size());
                int bufferOffset = 0;
                for (Object item : chunks) {
                    ItemSpan chunk = (ItemSpan) item;
                    // The int cast keeps the low 32 bits of packedValue as the span's slot count.
                    int size = (int) chunk.packedValue;
                    // Each span claims the next run of slots, and item indices count up from
                    // firstItemIndex. Spans of sizes 2 and 1 starting at item 5 give item 5 over
                    // slots 0 to 1, then item 6 over slot 2.
                    long address = buffer.childConstraints(bufferOffset, size);
                    results.add(new Tuple(chunkIndex++, new ChildConstraints(address)));
                    bufferOffset += size;
                }
                return results;
            }
            case 26: {
                MeasuredLineProvider jcl = (MeasuredLineProvider) first;
                MeasuredItemProvider requirement = (MeasuredItemProvider) second;
                int blockIndex1 = (Integer) p;

                SpanLayoutProvider allocators1 = jcl.spanProvider;
                int slotCount = allocators1.slotCount;

                // The item at blockIndex is measured alone, spanning spanOf(blockIndex) slots from
                // slot 0, with constraints for those slots.
                int chunkSize = allocators1.spanOf(blockIndex1);

                long constraints = jcl.childConstraints(0, chunkSize);
                return requirement.measure(blockIndex1, 0, chunkSize, requirement.keyIndexMap, constraints);
            }
            case 27: {
                StateRegistryHolder entry = (StateRegistryHolder) first;
                Object destination = second;
                DisposableEffectScope effectScope = (DisposableEffectScope) p;
                // The destination is tracked now; the returned RegistryDisposer of variant 1 holds
                // the entry and the destination for disposal.
                entry.registry.track(destination);
                return new RegistryDisposer(entry, destination, (byte) 1);
            }
            case 28: {
                StateRegistryParent result1 = (StateRegistryParent) first;
                RestoredStateProvider result2 = (RestoredStateProvider) second;
                Map map = (Map) p;
                // Builds a holder from the captured parent, the map passed as p and the
                // restored-state provider.
                StateRegistryHolder holder = new StateRegistryHolder(result1, map, result2);
                return holder;
            }
            default: {
                // Places first relative to the origin, with the layer read from layerSource at
                // call time.
                Placeable placeable = (Placeable) first;
                LayerSource layerSource = (LayerSource) second;
                ((PlacementScope) p).placeRelativeWithLayer(placeable, 0, 0, layerSource.getLayer());
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * arity selects the case in invoke, and first and second must have the types that case casts
     * them to.
     */
    public TaskDispatcher(Object first, Object second, byte arity) {
        this.arity = arity;
        this.first = first;
        this.second = second;
    }
}
