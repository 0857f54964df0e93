/*
 * Implements one ValueCollector whose collect behaviour is chosen by the kind byte. Each branch
 * reinterprets state, context and block through casts. The emit-context constructor stores the
 * context as state, a thread-element count as context and a CollectorLambda as block, with kind 7.
 * The distinct constructor uses kind 2. Other kinds go through the primary constructor, so callers
 * must pass objects that match the casts in the chosen branch, or collect throws
 * ClassCastException.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

// 按 kind 分派到不同收集逻辑的合流器。
internal class MultiStepCollector(
    private val state: Any?,
    private val context: Any?,
    private val block: Any?,
    private val kind: Byte,
) : ValueCollector {

    constructor(collector: ValueCollector, emitContext: CoroutineContext) : this(
        emitContext,
        countThreadElements(emitContext),
        CollectorLambda(collector, null, 17.toByte()),
        7.toByte(),
    )

    constructor(context: DistinctSource, state: ObjectHolder, block: ValueCollector) : this(
        state,
        context,
        block,
        2.toByte(),
    )

    override suspend fun collect(value: Any?) {
        // 不同来源的合流逻辑仍然不同，这里先根据类型分流。
        when (kind) {
            // 同一类来源表示“只要最新值”，所以旧任务会被取消。
            0.toByte() -> {
                val ao = state as ObjectHolder
                val job = ao.value as TaskHandle?
                if (job != null) {
                    job.cancel(SupersededCancellation())
                    job.join()
                }
                val scope = context as CoroutineScope
                // The new handle is kept in the holder so the next value can cancel it.
                ao.value = launchTask(
                    scope,
                    null,
                    LaunchedBlock(block as (Any?, Any?) -> Any?, value, scope, null, 1.toByte()),
                    1,
                )
            }
            // 根据布尔值更新状态：为真时取函数结果，否则为 false。
            1.toByte() -> {
                val enabled = value as Boolean
                val to = context as ToggleInputs
                (state as MutableValueHolder).setValue(
                    if (enabled) {
                        val value0 = (((block as ValueHolder).getValue() as (Any?, Any?) -> Any?)(
                            to.source.current(),
                            to.argument.getValue(),
                        ) as Boolean)
                        value0
                    } else {
                        false
                    }
                )
            }
            // 只有还没有上一个键，或键与上一个不同时，才继续往下传。
            2.toByte() -> {
                val ao = state as ObjectHolder
                val ki = context as DistinctSource
                val key = ki.keyOf(value)
                val previous = ao.value
                // NOT_SET marks the first value, which always passes; for example, keys A, A, B
                // forward only the first A and then B.
                if (previous == NullMarkers.NOT_SET || !(ki.sameKey(previous, key) as Boolean)) {
                    ao.value = key
                    (block as ValueCollector).collect(value)
                }
            }
            // 维护当前交互列表，并用最后一个交互启动动画任务。
            3.toByte() -> {
                val sb = value as InteractionEvent
                val list = state as ArrayList<InteractionEvent>
                // Each end event removes its matching start event, so the list holds only
                // interactions still in progress, and lastOrNull() is null once all have ended.
                when (sb) {
                    is EnterEvent -> list.add(sb)
                    is ExitEvent -> list.remove(sb.enter)
                    is GainEvent -> list.add(sb)
                    is LoseEvent -> list.remove(sb.gain)
                    is DownEvent -> list.add(sb)
                    is UpEvent -> list.remove(sb.down)
                    is AbortEvent -> list.remove(sb.down)
                }
                launchTask(
                    context as CoroutineScope,
                    null,
                    InteractionJob(block as ElevationAnimator, list.lastOrNull(), null, 24.toByte()),
                    3,
                )
            }
            // 条件第一次不成立后，之后的值全部放行。
            4.toByte() -> {
                // Once the flag is set, later values skip the predicate entirely.
                if ((state as FlagHolder).value) {
                    (context as ValueCollector).collect(value)
                    return
                }
                // Values that match before the flag flips are dropped; for example, predicate x <
                // 3 on 1, 2, 5, 1 forwards 5 and 1.
                val matches = (block as suspend (Any?) -> Any?)(value) as Boolean
                if (!matches) {
                    (state as FlagHolder).value = true
                    (context as ValueCollector).collect(value)
                }
            }
            // 计数达到后发出该值并终止收集。
            5.toByte() -> {
                val counter = state as CounterHolder
                // Pre-increment: the first value gives i = 1.
                val i = ++counter.value
                val collector = context as ValueCollector
                if (i >= 1) {
                    // The return skips the plain collect below, so the value reaches downstream
                    // only through emitAndAbort.
                    emitAndAbort(collector, value, block)
                    return
                }
                collector.collect(value)
            }
            // 查询一次数据库，把结果发给下游。
            6.toByte() -> {
                val collector = state as ValueCollector
                val bs = context as LocalDatabase
                val s = block as GroupLoader
                // Every upstream value triggers a fresh DbRunner.execute, and the value itself is
                // not passed to the loader.
                collector.collect(
                    DbRunner.execute(
                        s,
                        bs,
                        true,
                        true,
                    )
                )
            }
            else -> {
                // Kind 7 from the emit-context constructor lands here, forwarding with the stored
                // context and thread-element count.
                runInEmitContext(
                    state as CoroutineContext,
                    value,
                    context,
                    block as CollectorLambda,
                )
            }
        }
    }
}
