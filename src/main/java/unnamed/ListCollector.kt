package unnamed

class ListCollector(
    private val source: tb1,
    private val target: yz1<*>,
    private val kind: Byte
) : suspend (i70) -> Unit {
    // The eight-argument form RecomposerSuspendLambda kind 3 builds; a stand-in that nothing in the app runs.
    constructor(firstList: ArrayList<Any?>?, secondList: ArrayList<Any?>?, thirdList: ArrayList<Any?>?, fourthList: ArrayList<Any?>?, first: MutableStateHolder?, second: MutableStateHolder?, third: MutableStateHolder?, fourth: MutableStateHolder?) : this(throw UnsupportedOperationException("stand-in"), throw UnsupportedOperationException("stand-in"), 3)

    override suspend fun invoke(scope: i70) {
        // A new list on every invocation, so runs never share results.
        val list = ArrayList<Any>()
        val events = source.a()
        events.a(gj0(list, target, kind))
    }
}
