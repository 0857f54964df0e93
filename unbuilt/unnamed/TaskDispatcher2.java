/*
 * Runs one small action chosen by the opcode byte, reading the stored receiver and argument under
 * the casts that its case expects. Most cases call a method on the receiver or set a value and
 * return Unit. Others compute a result such as a Boolean, a bounds rectangle, a call stack
 * description, an enum descriptor or a name map. The two stored objects are the only state; beyond
 * them, case 5 writes back into its observation and cases 6 and 19 to 21 store into a ValueRef.
 * Pairing an opcode with objects of the wrong types fails with ClassCastException inside execute.
 */
package unnamed;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TaskDispatcher2 implements ValueProvider {
    public final Object receiver;
    public final Object argument;
    public final byte opcode;

    public TaskDispatcher2(Object receiver, Object argument, byte opcode) {
        this.opcode = opcode;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public final Object execute() {
        // Shared empty map, returned by case 26 when no alternative names are found and passed by
        // the default case.
        Map map = EmptyValueMap.INSTANCE;
        // Filled only by case 14, with the matched group index and, for a slot match, the slot
        // index.
        ValuePair entry = null;
        Unit unit = Unit.INSTANCE;
        Object argument = this.argument;
        switch (this.opcode) {
            case 0: {
                ((AccessibilityStateObserver) receiver).attach((AccessibilityManager) argument);
                return unit;
            }
            // Calls perform(6) on the receiver before running the held action, so that call
            // happens even if the action throws.
            case 1: {
                FeedbackSource feedbackSource = (FeedbackSource) this.receiver;
                ActionHolder actionHolder = (ActionHolder) this.argument;
                FeedbackPerformer performer = (FeedbackPerformer) feedbackSource;
                performer.perform(6);
                actionHolder.action.execute();
                return unit;
            }
            // Delivers the Uri of the first LinkItem among the argument's content items, or null
            // when there is no such item or it has no link target. For items [text, link a, link
            // b], only link a's uri is parsed.
            case 2: {
                UriReceiver uriReceiver = (UriReceiver) this.receiver;
                Object found = null;
                Iterator iterator = ((ItemSource) argument).getContent().items.iterator();
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    if (next instanceof LinkItem) {
                        found = next;
                        break;
                    }
                }
                LinkItem linkItem = (LinkItem) (!(found instanceof LinkItem) ? null : found);
                Object uri = null;
                if (linkItem != null) {
                    LinkTarget target = linkItem.link;
                    if (target != null) {
                        uri = Uri.parse(target.uri);
                    }
                }
                uriReceiver.accept(uri);
                return unit;
            }
            // The flag is cleared before the provider runs, so the provider already sees false.
            case 3: {
                ValueProvider provider = (ValueProvider) this.receiver;
                ((MutableValue) argument).setValue((Object) Boolean.FALSE);
                provider.execute();
                return unit;
            }
            case 4: {
                // Returns whatever the view's key handler returns rather than Unit.
                return AndroidComposeView.handleKeyEvent((AndroidComposeView) this.receiver, (KeyEvent) argument);
            }
            // Measures how far each scroll axis moved since the last observation. When either axis
            // moved, it refreshes the bounds of the primary and secondary node infos, invalidates
            // the view, records the ranges for the node and reports its subtree changed.
            case 5: {
                ScrollObservation observation = (ScrollObservation) this.receiver;
                AccessibilityDelegate delegate = (AccessibilityDelegate) argument;
                ScrollAxisRange horizontalRange = observation.horizontalRange;
                ScrollAxisRange verticalRange = observation.verticalRange;
                Float oldHorizontal = observation.oldHorizontalValue;
                Float oldVertical = observation.oldVerticalValue;
                // An axis with no range or no previous value counts as unmoved; for example a
                // horizontal value of 120 with an old value of 100 gives 20, while a first
                // observation with no old value gives 0.
                float floatValue = (horizontalRange == null || oldHorizontal == null) ? 0.0f : (((Number) horizontalRange.value.execute()).floatValue() - oldHorizontal.floatValue()) + 0.0f;
                float floatValue2 = (verticalRange == null || oldVertical == null) ? 0.0f : ((Number) verticalRange.value.execute()).floatValue() - oldVertical.floatValue();
                if (!(floatValue == 0.0f && floatValue2 == 0.0f)) {
                    int viewId = delegate.toVirtualViewId(observation.semanticsNodeId);
                    // A node missing from the current semantics map skips its bounds refresh, and
                    // an IllegalStateException from either refresh is ignored so the remaining
                    // steps still run.
                    SemanticsNodeEntry primaryEntry = (SemanticsNodeEntry) delegate.getSemanticsNodes().get(delegate.primaryNodeId);
                    if (primaryEntry != null) {
                        try {
                            NodeInfoWrapper primaryInfo = delegate.primaryNodeInfo;
                            if (primaryInfo != null) {
                                primaryInfo.info.setBoundsInScreen(delegate.boundsInScreen(primaryEntry));
                            }
                        } catch (IllegalStateException unused) {
                        }
                    }
                    SemanticsNodeEntry secondaryEntry = (SemanticsNodeEntry) delegate.getSemanticsNodes().get(delegate.secondaryNodeId);
                    if (secondaryEntry != null) {
                        try {
                            NodeInfoWrapper secondaryInfo = delegate.secondaryNodeInfo;
                            if (secondaryInfo != null) {
                                secondaryInfo.info.setBoundsInScreen(delegate.boundsInScreen(secondaryEntry));
                            }
                        } catch (IllegalStateException unused2) {
                        }
                    }
                    delegate.view.invalidate();
                    SemanticsNodeEntry changedEntry = (SemanticsNodeEntry) delegate.getSemanticsNodes().get(viewId);
                    // Ranges are stored under the virtual view id only when the changed node
                    // exists and has semantics info with a layout node.
                    if (!(changedEntry == null || changedEntry.semanticsInfo == null)) {
                        LayoutNodeState layoutNode = ((SemanticsInfo) changedEntry.semanticsInfo).layoutNode;
                        if (layoutNode != null) {
                            if (horizontalRange != null) {
                                delegate.horizontalRanges.put(viewId, horizontalRange);
                            }
                            if (verticalRange != null) {
                                delegate.verticalRanges.put(viewId, verticalRange);
                            }
                            delegate.notifySubtreeChanged(layoutNode);
                        }
                    }
                }
                // Old values are recorded even when nothing moved, so the next call measures from
                // the newest values; the first call only primes them.
                if (horizontalRange != null) {
                    observation.oldHorizontalValue = (Float) horizontalRange.value.execute();
                }
                if (verticalRange != null) {
                    observation.oldVerticalValue = (Float) verticalRange.value.execute();
                }
                return unit;
            }
            // Stores the provider's current result in the reference.
            case 6: {
                ((ValueRef) this.receiver).value = ((ValueProvider) argument).execute();
                return unit;
            }
            case 7: {
                ((CallbackTarget) this.receiver).deliver(argument);
                return unit;
            }
            case 8: {
                // Recomputes the outline from the cached size and the layout direction and keeps
                // it on the node, replacing the previous outline.
                ShapeNode shapeNode = (ShapeNode) this.receiver;
                DrawCacheScope cacheScope = (DrawCacheScope) argument;
                shapeNode.outline = shapeNode.shape.createOutline(cacheScope.cacheParams.getSize(), cacheScope.getLayoutDirection(), cacheScope);
                return unit;
            }
            // True only when both the argument's value and the focused state are true; the focused
            // state is not read when the first is false.
            case 9: {
                FocusInfo focusInfo = (FocusInfo) this.receiver;
                return ((Boolean) ((ObservableState) argument).getValue()).booleanValue()
                        && ((Boolean) ((FocusInfoImpl) focusInfo).focusedState.getValue()).booleanValue();
            }
            // Launches the action on the receiver's scope and returns true without waiting for it.
            case 10: {
                CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
                CoroutineBuilders.launch(coroutineScope, null, new InputModeAction((InputModeController) argument, null, (byte) 0), 3);
                return Boolean.TRUE;
            }
            // Launches the sheet action only when the sheet has an anchor for PartiallyExpanded;
            // true is returned either way.
            case 11: {
                BottomSheetState sheetState = (BottomSheetState) this.receiver;
                CoroutineScope coroutineScope2 = (CoroutineScope) argument;
                if (((Boolean) sheetState.anchoredState.hasAnchorFor(SheetValue.PartiallyExpanded)).booleanValue()) {
                    CoroutineBuilders.launch(coroutineScope2, null, new SheetAction(sheetState, null, (byte) 5), 3);
                }
                return Boolean.TRUE;
            }
            // Prefers the provider's bounds when the provider is present and yields non-null.
            // Otherwise it falls back to a rectangle at offset 0 sized to the node, or null when
            // the node is detached.
            case 12: {
                ValueProvider provider2 = (ValueProvider) this.receiver;
                LayoutCoordinatesNode node = (LayoutCoordinatesNode) argument;
                if (provider2 != null) {
                    BoundsRect bounds = (BoundsRect) provider2.execute();
                    if (bounds != null) {
                        return bounds;
                    }
                }
                if (!node.getNode().isAttached) {
                    node = null;
                }
                Object result = null;
                if (node != null) {
                    result = ResultChecker.rectOf(0L, GeometryUtils.toSize(node.size));
                }
                return result;
            }
            case 13: {
                ((DrawNode) this.receiver).listeners.add((DrawListener) argument);
                return unit;
            }
            // Locates the argument in the composer's slot table and returns a call stack built
            // from that position plus the composer's current data, together with the parent
            // context.
            case 14: {
                ContentSourceScope composer = ((CompositionHolder) this.receiver).composer;
                SlotTable table = composer.slotTable;
                SlotReader reader = table.openReader();
                // Find the first group whose object key or one of whose slots holds the argument
                try {
                    // Groups are scanned in index order, and a group's object key is checked
                    // before its slots. A match is the object itself or the value inside a
                    // KeyWrapper, compared by identity. The labeled break ends both loops at the
                    // first slot match.
                    search:
                    for (int group = 0; group < table.groupsSize; group++) {
                        if (reader.hasObjectKey(group)) {
                            Object key = reader.groupObjectKey(group);
                            KeyWrapper wrapper = key instanceof KeyWrapper ? (KeyWrapper) key : null;
                            if (key == argument || (wrapper != null ? wrapper.value : null) == argument) {
                                entry = new ValuePair(group, null);
                                break;
                            }
                        }
                        int[] groups = reader.groups;
                        int start = SlotTableUtils.dataAnchor(group, groups);
                        int next = group + 1;
                        // The end is read from field 4 of the next group's five-int record, or
                        // from the reader's total slot size for the last group; for example a
                        // start of 10 and an end of 14 give four slots to scan.
                        int slotCount = (next < reader.groupsSize ? groups[next * 5 + 4] : reader.slotsSize) - start;
                        for (int slot = 0; slot < slotCount; slot++) {
                            Object value = reader.groupSlot(group, slot);
                            KeyWrapper wrapper = value instanceof KeyWrapper ? (KeyWrapper) value : null;
                            if (value == argument || (wrapper != null ? wrapper.value : null) == argument) {
                                entry = new ValuePair(group, slot);
                                break search;
                            }
                        }
                    }
                } finally {
                    // The finally block closes the reader even when the search throws.
                    reader.close();
                }
                List list;
                // With no match the stack is empty. Otherwise a second reader builds the path to
                // the found group and slot, and the composer's current data is appended after it.
                // A key match passes a null slot.
                if (entry != null) {
                    int intValue = ((Number) entry.first).intValue();
                    Integer num2 = (Integer) entry.second;
                    SlotReader pathReader = table.openReader();
                    ArrayList path;
                    try {
                        path = SourceInfoUtils.buildPath(pathReader, intValue, num2);
                    } finally {
                        pathReader.close();
                    }
                    list = CollectionUtils.plus(path, composer.getCurrentData());
                } else {
                    list = EmptyValueList.INSTANCE;
                }
                return new CallStackInfo(list, composer.parentContext);
            }
            case 15: {
                // Resolves the position from the provider's value and wraps its packed form in
                // Duration2.
                return new Duration2(DrawInvalidator.pack(((TextLayoutState) this.receiver).resolvePosition((PositionValue) ((ValueProvider) argument).execute())));
            }
            case 16: {
                InteractionTracker tracker = (InteractionTracker) this.receiver;
                tracker.interactions.add((InteractionEvent) argument);
                return unit;
            }
            case 17: {
                ((SelectionController) this.receiver).update((SelectionTarget) argument, false);
                return unit;
            }
            // Builds an enum descriptor named by the argument, with one element per constant in
            // the array's order, each added under its constant name with false.
            case 18: {
                EnumSerializer serializer = (EnumSerializer) this.receiver;
                String str = (String) argument;
                Enum[] values = serializer.values;
                GeneratedDescriptor descriptor = new EnumDescriptor(str, values.length);
                for (Enum value : values) {
                    descriptor.addElement(value.name(), false);
                }
                return descriptor;
            }
            // Cases 19 to 21 store a focus search result in the reference: cases 19 and 21 search
            // with SearchOrder.DEFAULT, and case 20 asks the node itself.
            case 19: {
                ValueRef ref = (ValueRef) this.receiver;
                FocusTarget focusTarget = (FocusTarget) argument;
                ref.value = GeometryUtils.searchFocusTarget(focusTarget, SearchOrder.DEFAULT);
                return unit;
            }
            case 20: {
                ValueRef ref2 = (ValueRef) this.receiver;
                ref2.value = ((FocusNode) argument).findFocusTarget();
                return unit;
            }
            case 21: {
                ValueRef ref3 = (ValueRef) this.receiver;
                ref3.value = GeometryUtils.searchFocusTargetNode((FocusTargetNode) argument, SearchOrder.DEFAULT);
                return unit;
            }
            // Records the change at its anchor with its data and slot, passing true.
            case 22: {
                ContentSourceScope scope = (ContentSourceScope) this.receiver;
                ChangeRecord record = (ChangeRecord) argument;
                scope.recordChange(record.anchor, record.data, record.slot, true);
                return unit;
            }
            // Runs the provider first and only then sets the dialog's visible state to false.
            case 23: {
                ValueProvider provider3 = (ValueProvider) this.receiver;
                DialogState dialogState = (DialogState) argument;
                provider3.execute();
                ((StateCell) dialogState.visibleState).setValue((Object) Boolean.FALSE);
                return unit;
            }
            // Calls perform(6) first, then sets the argument flag to true.
            case 24: {
                FeedbackSource feedbackSource2 = (FeedbackSource) this.receiver;
                FeedbackPerformer performer2 = (FeedbackPerformer) feedbackSource2;
                performer2.perform(6);
                ((MutableValue) argument).setValue((Object) Boolean.TRUE);
                return unit;
            }
            case 25: {
                ((NodeVisitor) this.receiver).visit((NodeBase) argument);
                return unit;
            }
            // Maps every alternative name from AlternativeNames annotations to the index of its
            // element and fails on any name claimed twice. When no element supplies such names,
            // the shared empty map is returned instead of the new one.
            case 26: {
                TypeDescriptor typeDescriptor = (TypeDescriptor) this.receiver;
                JsonFormat format = (JsonFormat) argument;
                Map namesMap = new LinkedHashMap<>();
                JsonConfig configuration = format.configuration;
                NamingChecks.validate(format, typeDescriptor);
                int count = typeDescriptor.getElementsCount();
                for (int i = 0; i < count; i++) {
                    Iterable annotations = typeDescriptor.getElementAnnotations(i);
                    ArrayList arrayList = new ArrayList();
                    for (Object next : annotations) {
                        if (next instanceof AlternativeNames) {
                            arrayList.add(next);
                        }
                    }
                    // An element contributes names only when exactly one AlternativeNames
                    // annotation is present; with zero or several, the element is ignored.
                    AlternativeNames alternativeNames = (AlternativeNames) (arrayList.size() == 1 ? arrayList.get(0) : null);
                    if (alternativeNames != null) {
                        String[] names = alternativeNames.names();
                        if (names != null) {
                            for (String name : names) {
                                String kind = Intrinsics.areEqual(typeDescriptor.getKind(), KindValues.ENUM) ? "enum value" : "property";
                                // A duplicate raises JsonException naming both elements; for
                                // example names [x] on element 0 and [x] on element 2 fail at
                                // element 2, reporting element 0 as the earlier owner. A name
                                // repeated within one element fails the same way.
                                if (namesMap.containsKey(name)) {
                                    String message = "The suggested name '" + name + "' for " + kind + ' ' + typeDescriptor.getElementName(i)
                                            + " is already one of the names for " + kind + ' '
                                            + typeDescriptor.getElementName(((Number) MapUtils.getValue(name, namesMap)).intValue()) + " in " + typeDescriptor;
                                    throw new JsonException(ErrorMessages.format(-1, message, null, null, null), null);
                                }
                                namesMap.put(name, i);
                            }
                        }
                    }
                }
                return !namesMap.isEmpty() ? namesMap : map;
            }
            // Walks the node chain from the inner node through its children and visits each node
            // whose kind set has mask 8. Semantics from each SemanticsNode are applied to the
            // configuration held in the argument reference.
            case 27: {
                LayoutNodeState layoutNodeState = (LayoutNodeState) this.receiver;
                ValueRef semanticsInfo = (ValueRef) argument;
                NodeChain nodeChain = layoutNodeState.nodeChain;
                // When the head node's aggregate kind set lacks mask 8, the chain is not walked at
                // all.
                if ((((NodeBase) nodeChain.headNode).aggregateKindSet & 8) != 0) {
                    for (NodeBase nodeBase = (InnerNode) nodeChain.innerNode; nodeBase != null; nodeBase = nodeBase.child) {
                        if ((nodeBase.kindSet & 8) != 0) {
                            NodeBase nodeBase2 = nodeBase;
                            NodeVector stack = null;
                            while (nodeBase2 != null) {
                                if (nodeBase2 instanceof SemanticsNode) {
                                    SemanticsNode semanticsNode = (SemanticsNode) nodeBase2;
                                    // A merging node replaces the reference's configuration with a
                                    // fresh one marked merging, so semantics applied before it are
                                    // not part of the result. A clearing node marks whichever
                                    // configuration is current.
                                    if (semanticsNode.mergesDescendants()) {
                                        SemanticsConfig config = new SemanticsConfig();
                                        semanticsInfo.value = config;
                                        config.isMerging = true;
                                    }
                                    if (semanticsNode.clearsSemantics()) {
                                        ((SemanticsConfig) semanticsInfo.value).isClearing = true;
                                    }
                                    semanticsNode.applySemantics((SemanticsReceiver) semanticsInfo.value);
                                } else if ((nodeBase2.kindSet & 8) != 0 && (nodeBase2 instanceof NodeChainHolder)) {
                                    int matches = 0;
                                    for (NodeBase nodeBase3 = ((NodeChainHolder) nodeBase2).delegate; nodeBase3 != null; nodeBase3 = nodeBase3.nextDelegate) {
                                        if ((nodeBase3.kindSet & 8) != 0) {
                                            matches++;
                                            if (matches == 1) {
                                                nodeBase2 = nodeBase3;
                                            } else {
                                                if (stack == null) {
                                                    stack = new NodeVector(0, new NodeBase[16]);
                                                }
                                                if (nodeBase2 != null) {
                                                    stack.add(nodeBase2);
                                                    nodeBase2 = null;
                                                }
                                                stack.add(nodeBase3);
                                            }
                                        }
                                    }
                                    // A single matching delegate is visited next without touching the stack
                                    if (matches == 1) {
                                        continue;
                                    }
                                }
                                nodeBase2 = NodeCoordinator.pop(stack);
                            }
                        }
                    }
                }
                return unit;
            }
            // Builds a list item provider from the argument's state, the lazily obtained item
            // provider and a key map over the state's current interval value.
            case 28: {
                LazyValue lazyValue = (LazyValue) this.receiver;
                ListState listState = (ListState) argument;
                ItemProvider itemProvider = (ItemProvider) lazyValue.getValue();
                return new ListItemProvider(listState, itemProvider, new ItemKeyMap((CalendarState) listState.position.intervalState.getValue(), itemProvider));
            }
            // Any other opcode builds a MeasureResult from the receiver, the shared empty map and
            // the argument.
            default: {
                return new MeasureResult((MeasuredContent) this.receiver, map, (PlacementInfo) argument);
            }
        }
    }
}
