/*
 * Loads alarms for a set of group keys. queryByGroups builds one SQL statement whose IN list has a
 * row value per key, binds each key's upper and lower halves, and appends each matching row as an
 * AlarmEntry to the list mapped to that key, so the caller's map is both input and output.
 * collectAlarms runs two suspending operations on the repository's database, one after the other.
 */
package unnamed

class AlarmRepository(val database: RoomDatabase) {

    val readQueue = QueryQueue(0)
    val writeQueue = QueryQueue(1)

    suspend fun queryByGroups(
        connection: DatabaseConnection,
        groupIds: Map<AlarmCandidate, MutableList<AlarmEntry>>
    ) {
        val keys = groupIds.keys
        // With no keys, nothing can match and no statement is prepared.
        if (keys.isEmpty()) return

        // Larger key sets are queried in chunks.
        if (groupIds.size > 499) {
            // Over 499 keys the query is chunked, since each key binds two of SQLite's 999
            // placeholders.
            RelationUtil.fetchInBatches(groupIds, true, ConnectionTask(this, connection, null, 14))
            return
        }

        val builder = StringBuilder()
        builder.append("SELECT `sort_value`, `timestamp`, `features`, `alarm_upper_uuid`, `alarm_lower_uuid`, `group_upper_uuid`, `group_lower_uuid` FROM `alarms` WHERE (`group_upper_uuid`, `group_lower_uuid`) IN (VALUES ")
        // Each key is a row value of two placeholders, so 3 keys give (?,?),(?,?),(?,?).
        repeat(keys.size) { builder.append(if (it == 0) "(?,?)" else ",(?,?)") }
        val stmt = connection.prepare(builder.append(")").toString())

        // Placeholders are 1-based and follow the key iteration order, so the third key binds
        // indexes 5 and 6.
        var index = 1
        for (groupId in keys) {
            stmt.bindLong(index, (groupId.upper as Number).toLong())
            stmt.bindLong(index + 1, (groupId.lower as Number).toLong())
            index += 2
        }

        try {
            val upperIndex = SQLiteStatementUtil.getColumnIndex(stmt, "group_upper_uuid")
            val lowerIndex = SQLiteStatementUtil.getColumnIndex(stmt, "group_lower_uuid")
            // If either group column is missing, no rows are read, and the finally block still
            // closes the statement.
            if (upperIndex == -1 || lowerIndex == -1) return
            while (stmt.step()) {
                val upper = stmt.getLong(upperIndex)
                val lower = stmt.getLong(lowerIndex)
                // Rows whose group is not a key in the map are skipped.
                val list = groupIds[AlarmCandidate(upper, lower)]
                if (list != null) {
                    // Reads are positional and follow the SELECT column order; sort_value and
                    // timestamp are narrowed from Long to Int.
                    val sortValue = stmt.getLong(0).toInt()
                    val timestamp = stmt.getLong(1).toInt()
                    val features = stmt.getText(2)
                    val alarmId = UuidPair(stmt.getLong(3), stmt.getLong(4))
                    val groupId = UuidPair(stmt.getLong(5), stmt.getLong(6))
                    list.add(AlarmEntry(alarmId, groupId, sortValue, timestamp, features))
                }
            }
        } finally {
            stmt.close()
        }
    }

    companion object {
        @JvmStatic
        suspend fun collectAlarms(
            repository: AlarmRepository,
            request: AlarmRequest,
            results: ArrayList<*>
        ) {
            val query = request.query
            val upper = query.upper
            val lower = query.lower
            // The first operation gets only the query's upper and lower; the second gets the whole
            // request and the results list.
            DBUtil.performSuspending(ReadRange(upper, lower, null, 0), repository.database, false, true)
            DBUtil.performSuspending(WriteRange(repository, request, results, null, 3), repository.database, false, true)
        }
    }
}
