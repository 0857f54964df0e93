/*
 * Implements M0 and T of v42 over an rw2 source. When enabled is false, both return zero;
 * otherwise their results come from available through the source.
 */
package unnamed

class DecayScroller(
    val source: rw2,
    var enabled: Boolean
) : v42 {

    override suspend fun M0(consumed: Long, available: Long): xt3 {
        var result = 0L
        if (enabled) {
            // When source.i is true, result stays 0 before xt3.d combines it with available.
            if (!source.i) {
                result = source.a(available).a
            }
            result = xt3.d(available, result)
        }
        return xt3(result)
    }

    override fun T(type: Int, scrolled: Long, available: Long): Long {
        return if (enabled && !source.a.b()) {
            source.i(source.e(source.a.e(source.e(source.h(available)))))
        } else {
            0L
        }
    }
}
