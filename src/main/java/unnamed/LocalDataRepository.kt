/*
 * Reads alert and forewarn records through DBUtil.performSuspending on the repository's database,
 * then converts each row into an item or a ForewarnEntry. Every read passes the same two boolean
 * flags and builds a different query object, mostly differing in the last byte argument. Each
 * result is cast to the expected row, list or count type. The list loaders copy into a new
 * ArrayList, and runInTransaction hands a RepositoryLambda to the transactional variant.
 */
package unnamed

import java.io.Serializable
import java.util.ArrayList

class AlarmSettings(val repository: NotificationDao) {
    suspend fun loadAllItems(): Serializable = (DBUtil.performSuspending(
        AlertDaoQuery(2, null, 1.toByte()),
        repository.database,
        true,
        false,
    ) as Iterable<AlertRecord>).mapTo(ArrayList()) { item ->
        entityToItem(item)
    }

    suspend fun getRangeEntry(groupId: GroupId): Any? {
        // The GroupId is split into a pair of longs, which become the two bounds of the
        // RangeQuery.
        val range = toLongPair(groupId)
        // A null row returns null before any key conversion.
        val wy = DBUtil.performSuspending(
            RangeQuery(range.first, range.second, null, 2.toByte()),
            repository.database,
            true,
            false,
        ) as ForewarnRecord? ?: return null

        return toGroupId(wy.key).let { key ->
            ForewarnEntry(key, wy.data)
        }
    }

    suspend fun loadAllEntries(): Serializable = (DBUtil.performSuspending(
        AlertDaoQuery(2, null, 2.toByte()),
        repository.database,
        true,
        false,
    ) as Iterable<ForewarnRecord>).mapTo(ArrayList()) { wy ->
        ForewarnEntry(toGroupId(wy.key), wy.data)
    }

    suspend fun loadFirstItem(): Any? = (DBUtil.performSuspending(
        AlertDaoQuery(2, null, 3.toByte()),
        repository.database,
        true,
        false,
    ) as AlertRecord?)?.let { item ->
        entityToItem(item)
    }

    /**
     * The query result is cast to Number, so any count above zero means true.
     */
    suspend fun hasItems(): Boolean = (
        DBUtil.performSuspending(
            AlertDaoQuery(2, null, 0.toByte()),
            repository.database,
            true,
            false,
        ) as Number
        ).toInt() > 0

    suspend fun runInTransaction() {
        DBUtil.performInTransactionSuspending(
            RepositoryLambda(repository, null, 0.toByte()),
            repository.database,
        )
    }
}
