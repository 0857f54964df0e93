/*
 * Stand-in for Room's schema check (androidx.room.util.TableInfo, TableInfoKt.readTableInfo and
 * RoomOpenDelegate.ValidationResult): a table's columns, foreign keys and indices as the open
 * helper expects them, read back from the database with PRAGMA table_info / foreign_key_list /
 * index_list / index_xinfo, and compared field by field.
 */
package unnamed

class ValidationResult(@JvmField val expectedFoundMsg: String?, @JvmField val isValid: Boolean)

class TableInfo(
    @JvmField val name: String,
    @JvmField val columns: Map<String, Column>,
    @JvmField val foreignKeys: Set<ForeignKey>,
    @JvmField val indices: Set<Index>?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TableInfo) return false
        if (name != other.name || columns != other.columns || foreignKeys != other.foreignKeys) return false
        if (indices == null || other.indices == null) return true
        // Indices compare as data classes here, so their names must match exactly; Room's
        // TableInfo.Index counts any two names that both start with index_ as equal.
        return indices == other.indices
    }

    override fun hashCode() = 31 * (31 * name.hashCode() + columns.hashCode()) + foreignKeys.hashCode()

    override fun toString() =
        "TableInfo{name='$name', columns=${columns.values.sortedBy { it.name }}, foreignKeys=$foreignKeys, indices=$indices}"

    /**
     * A column: its position in the primary key (0 outside it), where the definition came from
     * (1 the entity, 2 the database), name, declared type, default value and NOT NULL. Types
     * compare by SQLite affinity.
     */
    class Column(
        @JvmField val primaryKeyPosition: Int,
        @JvmField val createdFrom: Int,
        @JvmField val name: String,
        @JvmField val type: String?,
        @JvmField val defaultValue: String?,
        @JvmField val notNull: Boolean,
    ) {
        val affinity: String = affinityOf(type)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Column) return false
            if (name != other.name || primaryKeyPosition != other.primaryKeyPosition || notNull != other.notNull) return false
            if (affinity != other.affinity) return false
            // Default values compare as exact strings here. Room's Column also treats an entity
            // default as equal when it matches the database's value once its surrounding
            // parentheses are removed, so an entity default of (0) against a database default of 0
            // fails here but passes in Room.
            if (createdFrom == CREATED_FROM_ENTITY && defaultValue != null && defaultValue != other.defaultValue) return false
            if (other.createdFrom == CREATED_FROM_ENTITY && other.defaultValue != null && other.defaultValue != defaultValue) return false
            return true
        }

        override fun hashCode() = ((name.hashCode() * 31 + affinity.hashCode()) * 31 + (if (notNull) 1231 else 1237)) * 31 + primaryKeyPosition

        override fun toString() =
            "Column{name='$name', type='$type', affinity='$affinity', notNull=$notNull, primaryKeyPosition=$primaryKeyPosition, defaultValue='${defaultValue ?: "undefined"}'}"
    }

    /** A foreign key: the referenced table, ON DELETE and ON UPDATE actions, and the column lists. */
    data class ForeignKey(
        @JvmField val referenceTable: String,
        @JvmField val onDelete: String,
        @JvmField val onUpdate: String,
        @JvmField val columnNames: List<String>,
        @JvmField val referenceColumnNames: List<String>,
    )

    /** An index made by CREATE INDEX: name, uniqueness, key columns and their ASC/DESC orders. */
    data class Index(
        @JvmField val name: String,
        @JvmField val unique: Boolean,
        @JvmField val columns: List<String>,
        @JvmField val orders: List<String>,
    )

    companion object {
        const val CREATED_FROM_ENTITY = 1
        const val CREATED_FROM_DATABASE = 2

        /** SQLite's rules for a declared type's affinity. */
        @JvmStatic
        fun affinityOf(type: String?): String {
            if (type == null) return "BLOB"
            val upper = type.uppercase()
            return when {
                "INT" in upper -> "INTEGER"
                "CHAR" in upper || "CLOB" in upper || "TEXT" in upper -> "TEXT"
                "BLOB" in upper -> "BLOB"
                "REAL" in upper || "FLOA" in upper || "DOUB" in upper -> "REAL"
                else -> "NUMERIC"
            }
        }
    }
}

object SchemaReader {
    @JvmStatic
    fun readTableInfo(connection: DatabaseConnection, tableName: String): TableInfo =
        TableInfo(tableName, readColumns(connection, tableName), readForeignKeys(connection, tableName), readIndices(connection, tableName))

    private fun quote(name: String) = "`" + name.replace("`", "``") + "`"

    private fun readColumns(connection: DatabaseConnection, table: String): Map<String, TableInfo.Column> {
        val columns = LinkedHashMap<String, TableInfo.Column>()
        connection.prepare("PRAGMA table_info(${quote(table)})").use { stmt ->
            val name = stmt.getColumnIndex("name")
            val type = stmt.getColumnIndex("type")
            val notNull = stmt.getColumnIndex("notnull")
            val pk = stmt.getColumnIndex("pk")
            val default = stmt.getColumnIndex("dflt_value")
            while (stmt.step()) {
                val columnName = stmt.getText(name)
                columns[columnName] = TableInfo.Column(
                    stmt.getLong(pk).toInt(),
                    TableInfo.CREATED_FROM_DATABASE,
                    columnName,
                    if (stmt.isNull(type)) null else stmt.getText(type),
                    if (stmt.isNull(default)) null else stmt.getText(default),
                    stmt.getLong(notNull) != 0L,
                )
            }
        }
        return columns
    }

    private fun readForeignKeys(connection: DatabaseConnection, table: String): Set<TableInfo.ForeignKey> {
        class Row(val seq: Int, val table: String, val from: String, val to: String, val onUpdate: String, val onDelete: String)
        val byId = LinkedHashMap<Int, MutableList<Row>>()
        connection.prepare("PRAGMA foreign_key_list(${quote(table)})").use { stmt ->
            val id = stmt.getColumnIndex("id")
            val seq = stmt.getColumnIndex("seq")
            val target = stmt.getColumnIndex("table")
            val from = stmt.getColumnIndex("from")
            val to = stmt.getColumnIndex("to")
            val onUpdate = stmt.getColumnIndex("on_update")
            val onDelete = stmt.getColumnIndex("on_delete")
            while (stmt.step()) {
                byId.getOrPut(stmt.getLong(id).toInt()) { mutableListOf() }.add(
                    Row(stmt.getLong(seq).toInt(), stmt.getText(target), stmt.getText(from), stmt.getText(to),
                        stmt.getText(onUpdate), stmt.getText(onDelete))
                )
            }
        }
        return byId.values.mapTo(LinkedHashSet()) { rows ->
            val sorted = rows.sortedBy { it.seq }
            TableInfo.ForeignKey(sorted[0].table, sorted[0].onDelete, sorted[0].onUpdate, sorted.map { it.from }, sorted.map { it.to })
        }
    }

    private fun readIndices(connection: DatabaseConnection, table: String): Set<TableInfo.Index> {
        val made = mutableListOf<Pair<String, Boolean>>()
        connection.prepare("PRAGMA index_list(${quote(table)})").use { stmt ->
            val name = stmt.getColumnIndex("name")
            val unique = stmt.getColumnIndex("unique")
            val origin = stmt.getColumnIndex("origin")
            while (stmt.step()) {
                // Only indices made by CREATE INDEX; not those of PRIMARY KEY or UNIQUE constraints.
                if (stmt.getText(origin) == "c") made.add(stmt.getText(name) to (stmt.getLong(unique) == 1L))
            }
        }
        return made.mapTo(LinkedHashSet()) { (indexName, unique) ->
            val keys = sortedMapOf<Int, Pair<String, String>>()
            connection.prepare("PRAGMA index_xinfo(${quote(indexName)})").use { stmt ->
                val seqno = stmt.getColumnIndex("seqno")
                val key = stmt.getColumnIndex("key")
                val name = stmt.getColumnIndex("name")
                val desc = stmt.getColumnIndex("desc")
                while (stmt.step()) {
                    if (stmt.getLong(key) == 1L) {
                        keys[stmt.getLong(seqno).toInt()] = stmt.getText(name) to (if (stmt.getLong(desc) > 0) "DESC" else "ASC")
                    }
                }
            }
            TableInfo.Index(indexName, unique, keys.values.map { it.first }, keys.values.map { it.second })
        }
    }
}
