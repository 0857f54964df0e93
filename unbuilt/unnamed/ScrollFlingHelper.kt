/*
 * Implements M0, T and y0 of v42 over the state at owner.a. M0 may first call scrollState.b.i(0f),
 * then combines the supertype's M0 result with the outcome of zg.d. T and y0 return 0 when
 * owner.d.a() is false. Otherwise they push a float offset through scrollState.b and report the
 * change read back from scrollState.c.h().
 */
package unnamed

class ScrollFlingHelper(
    val owner: iq0
) : v42 {

    override suspend fun M0(consumed: Long, available: Long): xt3 {
        val scrollState = owner.a
        // This runs only for a strictly positive xt3.c(available); zero or negative values skip
        // it.
        if (xt3.c(available) > 0.0f) {
            scrollState.b.i(0.0f)
        }
        val parent = super.M0(consumed, available).a
        val velocity = xt3.c(available)
        val settled = zg.d(scrollState, velocity, owner.c, owner.b)
        return xt3(xt3.e(parent, settled.a))
    }

    override fun T(type: Int, scrolled: Long, available: Long): Long {
        val scrollState = owner.a
        if (!owner.d.a()) return 0L

        // The low 32 bits of scrolled are read as a float, added to scrollState.b.h(), and the sum
        // is stored back.
        val consumed = scrollState.b.h() + Float.fromBits(scrolled.toInt())
        scrollState.b.i(consumed)

        // Only the low 32 bits of available are kept, so this reads its low float.
        val targetOffset = available.toInt()
        val currentVelocity = Float.fromBits(scrolled.toInt())

        // the consumed delta goes into the low 32 bits, the high 32 bits stay zero
        return if (Float.fromBits(targetOffset) < 0.0f || currentVelocity < 0.0f) {
            // Either float being negative selects this branch, so a target of 5f with a velocity
            // of -2f pushes -2f, not 5f.
            val before = scrollState.c.h()
            val after = scrollState.c.h()
            scrollState.b(currentVelocity + after)
            // delta is measured after the push, so it is the change actually seen in
            // scrollState.c.h().
            val delta = scrollState.c.h() - before
            (0.0f.toRawBits().toLong() shl 32) or (delta.toRawBits().toLong() and 0xFFFFFFFFL)
        } else if (Float.fromBits(targetOffset) > 0.0f) {
            val before = scrollState.c.h()
            val after = scrollState.c.h()
            scrollState.b(Float.fromBits(targetOffset) + after)
            val delta = scrollState.c.h() - before
            (0.0f.toRawBits().toLong() shl 32) or (delta.toRawBits().toLong() and 0xFFFFFFFFL)
        } else {
            // A zero target with a non-negative velocity consumes nothing.
            0L
        }
    }

    override fun y0(type: Int, available: Long): Long {
        val scrollState = owner.a
        if (!owner.d.a()) return 0L

        val targetOffset = available.toInt()
        
        // y0 acts only on zero or negative offsets; positive ones return 0.
        return if (Float.fromBits(targetOffset) > 0.0f) {
            0L
        } else {
            val before = scrollState.c.h()
            val after = scrollState.c.h()
            scrollState.b(Float.fromBits(targetOffset) + after)
            // A non-zero result comes only when the value read back changed; otherwise y0 reports
            // 0.
            if (before != scrollState.c.h()) {
                d82.a(available, 0.0f, 2)
            } else {
                0L
            }
        }
    }
}
