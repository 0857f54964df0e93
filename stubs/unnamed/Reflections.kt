/*
 * Stand-ins for the kotlin reflection and collection bits the generated database classes use:
 * kotlin.jvm.internal.Reflection.getOrCreateKotlinClass (a class reference keyed by its Java
 * class) and kotlin.collections.EmptyList.
 */
package unnamed

class KotlinClassRef(@JvmField val jClass: Class<*>) {
    override fun equals(other: Any?) = other is KotlinClassRef && other.jClass == jClass

    override fun hashCode() = jClass.hashCode()

    override fun toString() = "class ${jClass.name}"
}

object Reflections {
    @JvmStatic
    fun classOf(jClass: Class<*>): KotlinClassRef = KotlinClassRef(jClass)
}

object EmptyList : List<Nothing> by emptyList() {
    override fun toString() = "[]"
}
