/*
 * One callback class whose kind, 0 to 28 or the default, picks what the captured x and y are and
 * what is done with the argument. The cases cover describing properties, collecting entries, route
 * targeting, registering entries, observers and handles, and placing layout items at offsets.
 * Others launch tasks, dispatch touch and scroll input, build semantics, draw outlines and a
 * picker wheel, update size and blur state, and write to a locked key-value store. Kind 18 builds
 * a kind 19 drawing step, and kind 25 builds a kind 28 thread-aware runner. Each case returns
 * either the unit value or a handle object.
 */
package unnamed;

import android.os.Build;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.util.Iterator;
import java.util.concurrent.CancellationException;

public final class TaggedFunction implements Function1Like {
    /**
     * Fixed at construction; values outside 0 to 28 reach the default store-update branch.
     */
    public final byte kind;
    public final Object x;
    public final Object y;

    public TaggedFunction(Object x, Object y, byte kind) {
        super();
        this.kind = kind;
        this.x = x;
        this.y = y;
    }

    @Override
    public final Object invoke(Object arg) {
        // The kind selects what the two captured values are and what is done with the argument.
        byte kind = this.kind;
        // Starts null so kind 11 can return null when it has neither a registry nor a fallback.
        PairedHandle handle = null;
        // Sign multiplier for kind 16; it stays 1 unless the scroll delta is reversed.
        float f = 1.0f;
        switch (kind) {
            case 0:
                Describable keySource = (Describable) this.x;
                Describable valueSource = (Describable) this.y;
                PropertyBuilder builder = (PropertyBuilder) arg;
                // getClass forces a NullPointerException for a null builder before any property is
                // written.
                builder.getClass();
                PropertyBuilder.put(builder, "key", keySource.describe());
                PropertyBuilder.put(builder, "value", valueSource.describe());
                return UnitResult.INSTANCE;
            case 1:
                EntryCollector collector = (EntryCollector) this.x;
                EntryTag tag = (EntryTag) this.y;
                // Each call appends one entry pairing the argument with the captured tag; repeated
                // arguments are all kept.
                collector.entries.add(new Entry(arg, tag));
                return UnitResult.INSTANCE;
            case 2:
                RouteNode node = (RouteNode) this.x;
                RouteController controller = ((RouteHost) this.y).controller;
                RouteOptions options = (RouteOptions) arg;
                options.getClass();
                IdPair ids = options.ids;
                // Both ids are reset before the route search, whatever its outcome.
                ids.first = 0;
                ids.second = 0;
                // Only a RouteGroup node searches; any other node leaves options with just the
                // reset ids.
                if (node instanceof RouteGroup) {
                    int nodeKind = RouteNode.KIND;
                    Iterator iterator = NodeSequences.hierarchy(node).iterator();
                    RouteNode candidate;
                    RouteNode current;
                    // Walks the node's hierarchy. If an element equals the parent of the
                    // controller's current node, the loop ends with no target set; a null current
                    // node compares against null. If no element matches, the target becomes the
                    // start node of the graph's root group.
                    do {
                        if (!iterator.hasNext()) {
                            int groupKind = RouteGroup.KIND;
                            options.targetId = RouteGroups.findRoot(controller.graph()).start.id;
                            options.hasTarget = true;
                            break;
                        }
                        candidate = (RouteNode) iterator.next();
                        current = controller.currentNode();
                    } while (!Equality.areEqual(candidate, current != null ? current.parent : null));
                }
                return UnitResult.INSTANCE;
            case 3:
                DispatchRegistry registry = (DispatchRegistry) this.x;
                RegistryEntry entry = (RegistryEntry) this.y;
                // The entry is registered first, then a kind 11 handle over that same entry is
                // returned.
                DispatchRegistry.addEntry(registry, entry);
                return new DisposeHandle(entry, (byte) 11);
            case 4:
                StateValue stateValue = (StateValue) this.x;
                ChangeListener listener = (ChangeListener) this.y;
                // Only builds a handle over the state and listener; nothing is registered here.
                return new PairedHandle(stateValue, listener, (byte) 2);
            case 5:
                RouteHost host = (RouteHost) this.x;
                ObserverOwner newOwner = (ObserverOwner) this.y;
                host.getClass();
                newOwner.getClass();
                RouteController hostController = host.controller;
                StateObserver observer = hostController.observer;
                // On an owner change, the controller's observer is removed from the old owner's
                // registry, when both exist, before being added to the new one, so it is not left
                // in both. An equal owner skips all of this.
                if (!newOwner.equals(hostController.owner)) {
                    ObserverOwner oldOwner = hostController.owner;
                    if (oldOwner != null) {
                        ObserverRegistry oldRegistry = oldOwner.getRegistry();
                        if (oldRegistry != null) {
                            oldRegistry.removeObserver(observer);
                        }
                    }
                    hostController.owner = newOwner;
                    newOwner.getRegistry().addObserver(observer);
                }
                return new EmptyHandle((byte) 1);
            case 6:
                VerticalOffsetNode verticalNode = (VerticalOffsetNode) this.x;
                PlaceableItem placeable = (PlaceableItem) this.y;
                PlacingScope scope = (PlacingScope) arg;
                // rtlAware selects placeRelative, otherwise place; x is always zero and only the
                // vertical offset is converted to pixels.
                if (verticalNode.rtlAware) {
                    PlacingScope.placeRelative(scope, placeable, scope.toPixels(0.0f), scope.toPixels(verticalNode.offset));
                } else {
                    scope.place(placeable, scope.toPixels(0.0f), scope.toPixels(verticalNode.offset), 0.0f);
                }
                return UnitResult.INSTANCE;
            case 7:
                OffsetFunctionNode functionNode = (OffsetFunctionNode) this.x;
                PlaceableItem placeable2 = (PlaceableItem) this.y;
                PlacingScope scope2 = (PlacingScope) arg;
                // The offset is computed per call from the scope and arrives packed, x in the high
                // 32 bits and y in the low; for example 0x0000000A00000014 gives x 10, y 20.
                long packedOffset = ((PackedIntOffset) functionNode.offsetFunction.invoke(scope2)).packed;
                if (functionNode.rtlAware) {
                    PlacingScope.placeRelativeWithLayer(scope2, placeable2, (int) (packedOffset >> 32), (int) (packedOffset & 0xffffffffL), null, 12);
                } else {
                    PlacingScope.placeWithLayer(scope2, placeable2, (int) (packedOffset >> 32), (int) (packedOffset & 0xffffffffL), null, 12);
                }
                return UnitResult.INSTANCE;
            case 8:
                OffsetNode offsetNode = (OffsetNode) this.x;
                PlaceableItem placeable3 = (PlaceableItem) this.y;
                PlacingScope scope3 = (PlacingScope) arg;
                if (offsetNode.rtlAware) {
                    PlacingScope.placeRelative(scope3, placeable3, scope3.toPixels(offsetNode.offsetX), scope3.toPixels(offsetNode.offsetY));
                } else {
                    scope3.place(placeable3, scope3.toPixels(offsetNode.offsetX), scope3.toPixels(offsetNode.offsetY), 0.0f);
                }
                return UnitResult.INSTANCE;
            case 9:
                TaskScope taskScope = (TaskScope) this.x;
                MutableValue surfaceState = (MutableValue) this.y;
                SurfaceView view = (SurfaceView) arg;
                view.getClass();
                // The surface task is launched on the UI dispatcher only on API level 34 when the
                // fingerprint does not contain robolectric, ignoring case; otherwise nothing
                // happens.
                if (Build.VERSION.SDK_INT == 34 && !StringMatching.contains(Build.FINGERPRINT, "robolectric", true)) {
                    TaskDispatcher dispatcher = DispatcherPool.DEFAULT;
                    Defaults.launch(taskScope, UiDispatcher.INSTANCE, new SurfaceTask(view, surfaceState, null), 2);
                }
                return UnitResult.INSTANCE;
            case 10:
                DispatchRegistry registry2 = (DispatchRegistry) this.x;
                PointerInputMarker marker = (PointerInputMarker) this.y;
                MotionEvent motionEvent = (MotionEvent) arg;
                // Only a down event (masked action 0) sets dispatchState, from the handler's
                // Boolean result; other actions call the handler but leave the state unchanged.
                if (motionEvent.getActionMasked() == 0) {
                    Boolean handled = (Boolean) ((EventHandler) marker.get()).handle(motionEvent);
                    registry2.dispatchState = handled.booleanValue() ? DispatchState.Dispatching : DispatchState.NotDispatching;
                } else {
                    ((EventHandler) marker.get()).handle(motionEvent);
                }
                return UnitResult.INSTANCE;
            case 11:
                EventRoute route = (EventRoute) this.x;
                EventSubscription subscription = (EventSubscription) this.y;
                DispatchRegistry routeRegistry = route.registry;
                // With a registry, the subscription's entry is added directly. Otherwise a handler
                // task is created on the bus, added to its handlers, and registered with the
                // fallback's registry.
                if (routeRegistry != null) {
                    DispatchRegistry.addEntry(routeRegistry, subscription.entry);
                } else {
                    RegistrySource fallback = route.fallback;
                    if (fallback == null) {
                        // With neither a registry nor a fallback, the case is reported and null is
                        // returned instead of a handle.
                        ErrorLogger.report("Unreachable");
                        return handle;
                    }
                    EventBus bus = subscription.bus;
                    bus.getClass();
                    HandlerTask task = new HandlerTask(bus, null);
                    HandlerEntry handlerEntry = new HandlerEntry(bus, task);
                    bus.handlers.add(handlerEntry);
                    DispatchRegistry.addEntry(fallback.registry(), handlerEntry);
                }
                handle = new PairedHandle(route, subscription, (byte) 4);
                return handle;
            case 12:
                ValueSink sink = (ValueSink) this.x;
                Callback callback = (Callback) this.y;
                sink.accept(arg);
                // The sink always gets the value; the callback is optional.
                if (callback != null) {
                    callback.onValue(arg);
                }
                return UnitResult.INSTANCE;
            case 13:
                RunLoop runLoop = (RunLoop) this.x;
                Throwable cause = (Throwable) this.y;
                Throwable error = (Throwable) arg;
                // Holding the run loop's lock keeps the suppressed error, the close cause and the
                // state change together as one step.
                synchronized (runLoop.lock) {
                    // A later error is attached to the cause as suppressed, unless it is a
                    // cancellation or either one is null.
                    if (cause != null && error != null && !(error instanceof CancellationException)) {
                        ErrorSupport.addSuppressed(cause, error);
                    }
                    runLoop.closeCause = cause;
                    StateCell stateCell = runLoop.state;
                    ShutdownEvent shutdownEvent = ShutdownEvent.ShutDown;
                    // compareAndSet from null sets ShutDown only when no state is set yet; an
                    // existing state is kept.
                    stateCell.compareAndSet(null, shutdownEvent);
                }
                return UnitResult.INSTANCE;
            case 14:
                ValueHolder holder = (ValueHolder) this.x;
                InsetsValue previous = (InsetsValue) this.y;
                InsetsValue next = (InsetsValue) arg;
                // The new insets are combined with the captured previous ones, not with the
                // holder's current value.
                CombinedInsets combined = new CombinedInsets(previous, next);
                holder.current.setValue(combined);
                return UnitResult.INSTANCE;
            case 15:
                String description = (String) this.x;
                ValueProvider onAction = (ValueProvider) this.y;
                SemanticsBuilder semantics = (SemanticsBuilder) arg;
                // The fraction is always set to 1; the description only when it is non-null.
                SemanticsProps.setFraction(semantics, 1.0f);
                if (description != null) {
                    SemanticsProps.setDescription(semantics, description);
                }
                ActionLambda action = new ActionLambda(onAction, (byte) 9);
                semantics.set(SemanticsActions.PRIMARY_ACTION, new ActionEntry(null, action));
                return UnitResult.INSTANCE;
            case 16:
                ScrollConsumer consumer = (ScrollConsumer) this.x;
                ScrollConfig config = (ScrollConfig) this.y;
                ScrollDelta delta = (ScrollDelta) arg;
                if (delta.reversed) {
                    f = -1.0f;
                }
                long packedDelta = delta.packed;
                AxisOrientation orientation = config.orientation;
                // copy is called with 1 for horizontal orientation and 2 otherwise, and the result
                // is multiplied by f, so a reversed delta flips sign.
                consumer.dispatch(1, TimestampEvent.times(orientation == AxisOrientation.Horizontal ? TimestampEvent.copy(packedDelta, 0.0f, 1) : TimestampEvent.copy(packedDelta, 0.0f, 2), f));
                return UnitResult.INSTANCE;
            case 17:
                PlaceableItem placeable4 = (PlaceableItem) this.x;
                LayerNode layerNode = (LayerNode) this.y;
                // Places at the origin with the node's layer block.
                PlacingScope.placeWithLayer((PlacingScope) arg, placeable4, 0, 0, layerNode.layerBlock, 4);
                return UnitResult.INSTANCE;
            case 18:
                ShapeSource shapeSource = (ShapeSource) this.x;
                BrushSource brushSource = (BrushSource) this.y;
                DrawCacheScope cacheScope = (DrawCacheScope) arg;
                OutlineShape outline = shapeSource.createOutline(cacheScope.cacheParams.size(), cacheScope.cacheParams.getLayoutDirection(), cacheScope);
                // The outline is built once per cache pass; the kind 19 draw step reuses it and
                // reads the brush anew each time it draws.
                TaggedFunction drawOutline = new TaggedFunction(outline, brushSource, (byte) 19);
                return cacheScope.onDraw(new DrawLambda(drawOutline, (byte) 15));
            case 19:
                OutlineShape outline2 = (OutlineShape) this.x;
                BrushSource brushSource2 = (BrushSource) this.y;
                StateFactory.drawOutline((DrawingScope) arg, outline2, brushSource2.brush());
                return UnitResult.INSTANCE;
            case 20:
                ValueProvider scaleProvider = (ValueProvider) this.x;
                MutableValue sizeState = (MutableValue) this.y;
                PackedSize size = (PackedSize) arg;
                float scale = ((Number) scaleProvider.invoke()).floatValue();
                // Size is packed as two float bit patterns, width high and height low; both are
                // scaled, so 100 by 50 with scale 2 gives 200 by 100.
                float width = Float.intBitsToFloat((int) (size.packed >> 32)) * scale;
                float height = Float.intBitsToFloat((int) (size.packed & 0xffffffffL)) * scale;
                // The state is written only when a dimension differs, so an equal size triggers no
                // update.
                if (Float.intBitsToFloat((int) (((PackedSize) sizeState.getValue()).packed >> 32)) != width
                        || Float.intBitsToFloat((int) (((PackedSize) sizeState.getValue()).packed & 0xffffffffL)) != height) {
                    long packedSize = (long) Float.floatToRawIntBits(width) << 32 | Float.floatToRawIntBits(height) & 0xffffffffL;
                    sizeState.setValue(new PackedSize(packedSize));
                }
                return UnitResult.INSTANCE;
            case 21:
                PickerState picker = (PickerState) this.x;
                PickerColors colors = (PickerColors) this.y;
                WheelDrawScope drawScope = (WheelDrawScope) arg;
                // The picker center, packed as floats, is converted to pixels per axis and
                // repacked the same way.
                float centerX = drawScope.toPx(Float.intBitsToFloat((int) (PickerGeometry.centerOf(picker) >> 32)));
                float centerY = drawScope.toPx(Float.intBitsToFloat((int) (PickerGeometry.centerOf(picker) & 0xffffffffL)));
                long center = (long) Float.floatToRawIntBits(centerX) << 32 | Float.floatToRawIntBits(centerY) & 0xffffffffL;
                float halfSize = drawScope.toPx(48.0f) / 2.0f;
                float magnitude = picker.magnitude();
                DensityScope density = drawScope.density;
                // Radius is half the 48-unit size scaled by the ratio of magnitude to 256, both
                // converted with toPixels.
                float radius = halfSize * density.toPixels(magnitude) / density.toPixels(256.0f);
                long markerColor = colors.markerColor;
                // Drawing order sets layering: base circle, then the content, then the marker
                // fill, the angle line and the center dot, with the ring drawn last on top.
                DrawingScope.drawCircle(drawScope, Colors.BASE, radius, center, 0, 56);
                drawScope.drawContent();
                DrawingScope.drawCircle(drawScope, markerColor, radius, center, 11, 56);
                float strokeWidth = drawScope.toPx(2.0f);
                // The line end is the center plus the polar offset of radius times cos and sin of
                // the angle, packed as floats with x high.
                float dx = radius * (float) Math.cos(picker.angle());
                float dy = (float) Math.sin(picker.angle()) * radius;
                long dxBits = Float.floatToRawIntBits(dx);
                long end = TimestampEvent.combine(center, 0xffffffffL & Float.floatToRawIntBits(dy) | dxBits << 32);
                drawScope.drawLine(markerColor, SizeMath.center(density.size()), end, strokeWidth, 3);
                DrawingScope.drawCircle(drawScope, markerColor, drawScope.toPx(8.0f) / 2.0f, SizeMath.center(density.size()), 0, 120);
                DrawingScope.drawCircle(drawScope, colors.ringColor, radius, center, 4, 56);
                return UnitResult.INSTANCE;
            case 22:
                StateValue radiusState = (StateValue) this.x;
                StateValue alphaState = (StateValue) this.y;
                BlurLayer layer = (BlurLayer) arg;
                // Both radii come from the same state, so the blur is always uniform.
                layer.setRadiusX(((Number) radiusState.getValue()).floatValue());
                layer.setRadiusY(((Number) radiusState.getValue()).floatValue());
                layer.setAlpha(((Number) alphaState.getValue()).floatValue());
                return UnitResult.INSTANCE;
            case 23:
                TaskScope taskScope2 = (TaskScope) this.x;
                ModifierNode animatedNode = (ModifierNode) this.y;
                // Launches the node's task in the scope and returns an empty handle.
                Defaults.launch(taskScope2, null, new NodeAnimationTask(animatedNode, null), 1);
                return new EmptyHandle((byte) 2);
            case 24:
                ModifierNode parentNode = (ModifierNode) this.x;
                NodeAnimation animation = (NodeAnimation) this.y;
                // Adds the animation to the parent and returns a kind 7 handle over the pair.
                parentNode.animations.add(animation);
                return new PairedHandle(parentNode, animation, (byte) 7);
            case 25:
                ObserverTarget target = (ObserverTarget) this.x;
                TaskScope taskScope3 = (TaskScope) this.y;
                Thread currentThread = Thread.currentThread();
                // The wrapper holds a kind 28 function that remembers the registering thread.
                ObserverWrapper wrapper = new ObserverWrapper(new TaggedFunction(currentThread, taskScope3, (byte) 28));
                ((ObserverHost) target).register(wrapper);
                return new DisposeHandle(target, (byte) 12);
            case 26:
                ModifierNode parentNode2 = (ModifierNode) this.x;
                ModifierNode childNode = (ModifierNode) this.y;
                parentNode2.children.add(childNode);
                return new PairedHandle(parentNode2, childNode, (byte) 5);
            case 27:
                ModifierNode ownerNode = (ModifierNode) this.x;
                ProviderFactory factory = (ProviderFactory) this.y;
                return new PairedHandle(ownerNode, factory, (byte) 6);
            case 28:
                Object ownerThread = this.x;
                TaskScope taskScope4 = (TaskScope) this.y;
                ValueProvider block = (ValueProvider) arg;
                // On the remembered thread the block runs at once; from any other thread it is
                // launched in the task scope instead.
                if (ownerThread == Thread.currentThread()) {
                    block.invoke();
                } else {
                    Defaults.launch(taskScope4, null, new ValueTask(block, null, (byte) 6), 3);
                }
                return UnitResult.INSTANCE;
            default:
                NodeMeasurePolicy storeHolder = (NodeMeasurePolicy) this.x;
                StoreKey key = (StoreKey) this.y;
                StoreValue value = (StoreValue) arg;
                // Store writes happen under the holder's lock object; a present value is put under
                // the key, and an absent one removes the key.
                synchronized ((LockObject) storeHolder.first) {
                    if (value.isPresent()) {
                        StoreValue previousValue = (StoreValue) ((KeyValueStore) storeHolder.second).put(key, value);
                    } else {
                        StoreValue removedValue = (StoreValue) ((KeyValueStore) storeHolder.second).remove(key);
                    }
                }
                return UnitResult.INSTANCE;
        }
    }
}
