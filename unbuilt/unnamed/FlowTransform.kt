/*
 * FlowTransform implements emit with eight behaviours selected by kind, with argument and upstream
 * holding that kind's inputs. Kinds 0–5 can suspend when forwarding, so each keeps its progress in
 * a kind-specific frame whose label records the resume point. A frame passed back in with the top
 * label bit set is reused, while any other continuation gets wrapped in a new frame. Kinds 6 and 7
 * keep no frame and act directly on shared state. The two constructors differ only in parameter
 * order and in how upstream is typed.
 */
package unnamed

import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.time.format.DateTimeFormatter
import java.util.LinkedHashSet
import java.util.Objects

class FlowTransform : FlowUpstream {

    /**
     * Chooses the emit branch; the final else also catches any kind above 6.
     */
    @JvmField val kind: Byte
    @JvmField val argument: Any?
    @JvmField val upstream: Any?

    constructor(upstream: FlowUpstream?, argument: Any?, kind: Byte) {
        this.kind = kind
        this.upstream = upstream
        this.argument = argument
    }

    constructor(argument: Any?, upstream: Any?, kind: Byte) {
        this.kind = kind
        this.argument = argument
        this.upstream = upstream
    }

    override fun emit(value: Any?, continuation: Continuation?): Any? {
        val suspended: Any = CoroutineState.COROUTINE_SUSPENDED
        when (kind.toInt()) {
            0 -> {
                // a resumed call reuses its frame; the top bit of the label marks it
                val frame: CounterEmitFrame
                // For example, a label of Int.MIN_VALUE plus 1 becomes 1, so the branch below
                // resumes after the downstream emit.
                if (continuation is CounterEmitFrame && (continuation.label and Int.MIN_VALUE) != 0) {
                    continuation.label -= Int.MIN_VALUE
                    frame = continuation
                } else {
                    frame = CounterEmitFrame(this, continuation)
                }
                val pending = frame.result
                val label = frame.label
                if (label != 0) {
                    if (label != 1) {
                        ErrorLogger.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    DbUtils.throwOnFailure(pending)
                } else {
                    DbUtils.throwOnFailure(pending)
                    // Drops exactly the first value: with count 0 it becomes 1 without emitting,
                    // and from then on every value is forwarded while count stays 1.
                    val holder = argument as CounterHolder
                    val seen = holder.count
                    if (seen >= 1) {
                        val emitter = upstream as FlowUpstream
                        frame.label = 1
                        if (emitter.emit(value, frame) === suspended) {
                            return suspended
                        }
                    } else {
                        holder.count = seen + 1
                    }
                }
                return UnitValue.INSTANCE
            }

            1 -> {
                val frame: CheckEmitFrame
                if (continuation is CheckEmitFrame && (continuation.label and Int.MIN_VALUE) != 0) {
                    continuation.label -= Int.MIN_VALUE
                    frame = continuation
                } else {
                    frame = CheckEmitFrame(this, continuation)
                }
                // The predicate in argument may suspend, so this collector and the value are kept
                // in the frame and restored on resume.
                var outcome = frame.result
                val label = frame.label
                var collector = this
                var item = value
                if (label != 0) {
                    if (label != 1) {
                        ErrorLogger.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    item = frame.value
                    collector = frame.collector
                    DbUtils.throwOnFailure(outcome)
                } else {
                    DbUtils.throwOnFailure(outcome)
                    val check = argument as InputModeAction
                    frame.collector = this
                    frame.value = value
                    frame.label = 1
                    outcome = check.invoke(value, frame)
                    if (outcome === suspended) {
                        return suspended
                    }
                }
                // A true result stores the value in the ValueHolder and throws a TransformSignal
                // carrying this collector to stop collection; false returns unit and collection
                // continues.
                if (outcome as Boolean) {
                    (collector.upstream as ValueHolder).value = item
                    throw TransformSignal(collector)
                }
                return UnitValue.INSTANCE
            }

            2 -> {
                val registry = argument as LocaleRegistry
                // Maps each original press to its remapped copy so a later release or ProxyHolder
                // can find it.
                val presses = registry.presses
                val frame: PressEmitFrame
                if (continuation is PressEmitFrame && (continuation.label and Int.MIN_VALUE) != 0) {
                    continuation.label -= Int.MIN_VALUE
                    frame = continuation
                } else {
                    frame = PressEmitFrame(this, continuation)
                }
                val pending = frame.result
                val label = frame.label
                if (label != 0) {
                    if (label != 1) {
                        ErrorLogger.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    DbUtils.throwOnFailure(pending)
                } else {
                    DbUtils.throwOnFailure(pending)
                    val target = upstream as FlowUpstream
                    var interaction = value as Interaction?
                    if (interaction is PressInteraction) {
                        // The press position is offset from the origin's current packed value, and
                        // the copy is stored under the original interaction.
                        val start = TimestampEvent.diff(
                            interaction.position,
                            (registry.origin.current() as TimestampEvent).packedValue
                        )
                        val press = PressInteraction(start)
                        presses.put(interaction, press)
                        interaction = press
                    } else if (interaction is PressRelease) {
                        // An ending interaction is replaced only when its press is still mapped,
                        // and removal means each press is matched at most once; unmatched or other
                        // interactions are forwarded unchanged.
                        val pressNow = presses.remove(interaction.press) as PressInteraction?
                        if (pressNow != null) {
                            interaction = PressRelease(pressNow)
                        }
                    } else if (interaction is ProxyHolder) {
                        val pressNow = presses.remove(interaction.press) as PressInteraction?
                        if (pressNow != null) {
                            interaction = ProxyHolder(pressNow)
                        }
                    }
                    frame.label = 1
                    if (target.emit(interaction, frame) === suspended) {
                        return suspended
                    }
                }
                return UnitValue.INSTANCE
            }

            3 -> {
                val frame: SetEmitFrame
                if (continuation is SetEmitFrame && (continuation.label and Int.MIN_VALUE) != 0) {
                    continuation.label -= Int.MIN_VALUE
                    frame = continuation
                } else {
                    frame = SetEmitFrame(this, continuation)
                }
                val pending = frame.result
                val label = frame.label
                if (label != 0) {
                    if (label != 1) {
                        ErrorLogger.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    DbUtils.throwOnFailure(pending)
                } else {
                    DbUtils.throwOnFailure(pending)
                    val emitter = upstream as FlowUpstream
                    // Keeps the array pieces that appear in the set, in array order and without
                    // duplicates; for example pieces [a, b, c] with set {c, a} yield {a, c}, and
                    // an empty result emits nothing.
                    val source = value as Set<Any?>
                    val pieces = argument as Array<String>
                    val iterable: Iterable<Any?> = source
                    val collection: Collection<Any?> =
                        if (iterable is Collection<Any?>) iterable else CollectionHelpers.toList(iterable)
                    val destination = LinkedHashSet<String>()
                    for (piece in pieces) {
                        if (collection.contains(piece)) {
                            destination.add(piece)
                        }
                    }
                    if (destination.isNotEmpty()) {
                        frame.label = 1
                        if (emitter.emit(destination, frame) === suspended) {
                            return suspended
                        }
                    }
                }
                return UnitValue.INSTANCE
            }

            4 -> {
                val frame: DateEmitFrame
                if (continuation is DateEmitFrame && (continuation.label and Int.MIN_VALUE) != 0) {
                    continuation.label -= Int.MIN_VALUE
                    frame = continuation
                } else {
                    frame = DateEmitFrame(this, continuation)
                }
                val pending = frame.result
                val label = frame.label
                if (label != 0) {
                    if (label != 1) {
                        ErrorLogger.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    DbUtils.throwOnFailure(pending)
                } else {
                    DbUtils.throwOnFailure(pending)
                    val target = upstream as FlowUpstream
                    // The locale date pattern is turned into a DateTimeFormatter; the cast
                    // requires getDateFormat to return a SimpleDateFormat, otherwise it throws
                    // ClassCastException.
                    val dateFormat = DateFormat.getDateFormat((argument as Config).context)
                    val formatter = DateTimeFormatter.ofPattern((dateFormat as SimpleDateFormat).toPattern())
                    val format = TimeFormat(Objects.requireNonNull(formatter))
                    frame.label = 1
                    if (target.emit(format, frame) === suspended) {
                        return suspended
                    }
                }
                return UnitValue.INSTANCE
            }

            5 -> {
                val formatterConfig = argument as TimeConfig
                val frame: TimeEmitFrame
                if (continuation is TimeEmitFrame && (continuation.label and Int.MIN_VALUE) != 0) {
                    continuation.label -= Int.MIN_VALUE
                    frame = continuation
                } else {
                    frame = TimeEmitFrame(this, continuation)
                }
                val pending = frame.result
                val label = frame.label
                if (label != 0) {
                    if (label != 1) {
                        ErrorLogger.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    DbUtils.throwOnFailure(pending)
                } else {
                    DbUtils.throwOnFailure(pending)
                    val target = upstream as FlowUpstream
                    // Same approach for the time pattern, emitted as a ClockFormat together with
                    // the 24-hour setting.
                    val twentyFour = DateFormat.is24HourFormat(formatterConfig.context)
                    val timeFormat = DateFormat.getTimeFormat(formatterConfig.context)
                    val formatter = DateTimeFormatter.ofPattern((timeFormat as SimpleDateFormat).toPattern())
                    val format = ClockFormat(twentyFour, formatter)
                    frame.label = 1
                    if (target.emit(format, frame) === suspended) {
                        return suspended
                    }
                }
                return UnitValue.INSTANCE
            }

            6 -> {
                // Uses the caller's continuation directly rather than a frame, since only the snap
                // path can suspend.
                val event = value as TimestampEvent
                val snapshotValue = event.packedValue
                val node = argument as AnimatedNode
                val controller = node.controller
                // animate only when both packed values are specified and their low halves differ
                if (((controller.context.state.value as TimestampEvent).packedValue and 0x7fffffff7fffffffL) != 9205357640488583168L &&
                    (snapshotValue and 0x7fffffff7fffffffL) != 9205357640488583168L &&
                    Float.fromBits(((controller.context.state.value as TimestampEvent).packedValue and 0xffffffffL).toInt()) !=
                    Float.fromBits((snapshotValue and 0xffffffffL).toInt())
                ) {
                    // The animation is launched in the upstream scope and not awaited, so emit
                    // returns unit at once.
                    ResultChecker.launch(
                        upstream as CoroutineScope,
                        null,
                        NodeAnimationLambda(node, snapshotValue, null, 1.toByte()),
                        3
                    )
                } else {
                    // The snap result is passed through only when it is the suspend marker;
                    // otherwise unit is returned.
                    val snapped = controller.snapTo(continuation, event)
                    if (snapped === suspended) {
                        return snapped
                    }
                }
                return UnitValue.INSTANCE
            }

            else -> {
                // Counts presses still held: a press adds one, and a ProxyHolder or release
                // subtracts one; other values leave the count alone.
                val input = value as Interaction?
                val holder = argument as CounterHolder
                if (input is PressInteraction) {
                    holder.count++
                } else if (input is ProxyHolder) {
                    holder.count--
                } else if (input is PressRelease) {
                    holder.count--
                }
                // For example press, press, release leaves count 1, so pressed stays true; the
                // window is invalidated only when pressed actually changes.
                val shouldShow = holder.count > 0
                val window = upstream as WindowJob
                if (window.pressed != shouldShow) {
                    window.pressed = shouldShow
                    LayoutAwareCallbacks.invalidate(window)
                }
                return UnitValue.INSTANCE
            }
        }
    }
}
