/*
 * Emits each array value, then h2 plus the bit index for each set bit of l, then h2 + 64 plus the
 * index for each set bit of h1.
 */
package unnamed

class BitmaskEmitter(
    private val source: f73,
) {
    suspend fun emit(emitter: e13) {
        val h1 = source.j
        val h2 = source.l
        val l = source.k
        val array = source.m

        array?.forEach { i ->
            emitter.b(i)
        }

        if (l != 0L) {
            repeat(64) {
                // Example: l = 5 sets bits 0 and 2, emitting h2 and h2 + 2.
                if ((l and (1L shl it)) != 0L) {
                    emitter.b(h2
                            + it)
                }
            }
        }
        if (h1 == 0L) return
        repeat(64) {
            if ((h1 and (1L shl it)) != 0L) {
                emitter.b(
                    h2
                            + it + 64
                )
            }
        }
    }
}
