package unnamed

import java.io.Serializable

/**
 * A group's UUID as the two halves the tables store. Any two ids with the same halves are equal,
 * whichever of the id classes holds them.
 */
open class GroupId(@JvmField val upper: Long, @JvmField val lower: Long) : Serializable {
    /** The halves as the bounds that a group's row is addressed by. */
    fun toRange() = KeyRange(upper, lower)

    override fun equals(other: Any?) = other is GroupId && other.upper == upper && other.lower == lower

    override fun hashCode() = 31 * upper.hashCode() + lower.hashCode()

    override fun toString() = java.util.UUID(upper, lower).toString()
}

data class KeyRange(val start: Long, val end: Long)

/** The group id as the notification tables' rows carry it. */
class UuidPair(upper: Long, lower: Long) : GroupId(upper, lower)
