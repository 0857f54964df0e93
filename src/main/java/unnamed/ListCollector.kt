package unnamed

class ListCollector(
    private val source: tb1,
    private val target: yz1<*>,
    private val kind: Byte
) : suspend (i70) -> Unit {

    override suspend fun invoke(scope: i70) {
        // A new list on every invocation, so runs never share results.
        val list = ArrayList<Any>()
        val events = source.a()
        events.a(gj0(list, target, kind))
    }
}
