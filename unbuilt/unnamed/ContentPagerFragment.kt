/*
 * Keeps pagingData in step with the value read from wu.a0(this).I. a() rebuilds it only when that
 * value differs from lastConfig, while S0 rebuilds unconditionally. measureScale runs fling on the
 * current pagingData inside viewModel.e.
 */
package unnamed

class ContentPagerFragment(
    n: n01, z: Boolean, f: f02, oc: oc2
) : yk0(n, z, f, oc) {

    lateinit var viewModel: k7
    var pagingSource: mu0? = null

    var pagingData: mu0? = null
    var lastConfig: ch0? = null

    override fun a() {
        q0()
        if (w) {
            val c = wu.a0(this).I
            if (lastConfig == null || lastConfig != c) {
                lastConfig = c
                updatePagingData(pagingSource)
            }
        }
    }

    override fun S0() {
        updatePagingData(pagingSource)
    }

    override suspend fun e1(p: p5) {
        viewModel.e { p(this@ContentPagerFragment) }
    }

    override fun s1(): Boolean {
        return viewModel.f.value != null
    }

    suspend fun measureScale(scale: Float): Float {
        var remaining = scale
        viewModel.e { pagingData?.let { remaining = it.fling(scale) } }
        // When pagingData is null, the input scale comes back unchanged.
        return remaining
    }

    fun isRtlHorizontal(): Boolean {
        val owner = wu.a0(this)
        return owner.J == uh1.Rtl && z == oc2.Horizontal
    }

    // Without an explicit value, a default is built from the current configuration
    fun updatePagingData(mu: mu0?) {
        pagingData = mu ?: run {
            val config = wu.a0(this).I
            // Recording the config here stops a() from rebuilding again for the same value.
            lastConfig = config
            v63(
                fh(viewModel, s6.b, u6(config, 0), 2),
                q34.b,
                s6.a
            )
        }
    }
}
