/*
 * Reads the current value from the scope's SizeSource and passes it to AnchorUpdates.update,
 * together with the three invoke arguments and onFocusEvent. If the source is not a SizeSource,
 * the cast fails.
 */
package unnamed

class ValueUpdateAction(
    val scope: OwnerHolder,
    val onFocusEvent: ScopeHolder
) : suspend (InputState, TargetHolder, Any?) -> Unit {

    override suspend fun invoke(
        inputState: InputState,
        callback: TargetHolder,
        state: Any?
    ) {
        val value = (scope.source as SizeSource).currentValue()
        AnchorUpdates.update(
            scope,
            value,
            inputState,
            callback,
            state,
            onFocusEvent
        )
    }
}
