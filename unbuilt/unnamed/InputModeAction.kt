/*
 * Maps a byte selector to an input-lock call and always returns Unit. Selector 0 acquires Default
 * mode, any selector other than 0 or 1 acquires UserInput, and selector 1 releases the lock only
 * when the value is false.
 */
package unnamed

class InputModeAction(
    val lock: InputLock,
    val name: Byte
) : suspend (Any?) -> Any? {

    override suspend fun invoke(value: Any?): Any? {
        when (name.toInt()) {
            0 -> lock.acquire(InputMode.Default)
            1 -> {
                if (!(value as Boolean)) {
                    lock.release()
                }
            }
            else -> lock.acquire(InputMode.UserInput)
        }
        return Unit
    }
}
