/*
 * Stand-in for the Room 3 runtime and androidx.sqlite (not served here): the database base class
 * that the generated _Impl classes extend (RoomDatabase), the connection and its statements, and
 * the DBUtil, SQLiteStatementUtil, execSQL and relation helpers. It works over android.database.sqlite:
 * a database is a real SQLite file, created by the open helper's createAllTables when fresh and
 * checked with its onValidateSchema on every open.
 */
package unnamed

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteProgram
import kotlinx.coroutines.runBlocking
import java.util.LinkedHashMap
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * RoomDatabase: opened once with [open]; the connection is shared by the DAOs of this database.
 * Statements run on the calling thread; a transaction holds the database for that thread.
 */
abstract class RoomDatabase {
    /** The database's close state, which the invalidation tracker checks before a refresh. */
    @JvmField
    val closeState = CloseState()

    /** Whether invalidations are shared with other instances; never here. */
    @JvmField
    val multiInstanceInvalidation = false

    abstract fun createOpenHelper(): RoomSchemaHelper

    abstract fun createInvalidationTracker(): ConnectionController

    abstract fun createAutoMigrations(autoMigrationSpecs: LinkedHashMap<*, *>): List<*>

    abstract fun getRequiredAutoMigrationSpecs(): Set<*>

    abstract fun getRequiredTypeConverters(): Map<*, *>

    abstract fun getTypeConverters(): Map<*, *>

    private var sqlite: SQLiteDatabase? = null
    private var connection: DatabaseConnection? = null
    private var tracker: ConnectionController? = null
    private val initializer = ConnectionInitializer()

    val isOpen: Boolean get() = sqlite?.isOpen == true

    /** What onOpen initializes on the connection (Room's invalidation tracker setup). */
    fun openHelper(): ConnectionInitializer = initializer

    /**
     * Opens (creating when missing) the database file [name] in the app's database directory,
     * or an in-memory database when [name] is null. A fresh database gets the helper's tables
     * and version; every open then validates the schema and the identity hash, and throws
     * IllegalStateException when they do not match.
     */
    @Synchronized
    fun open(context: Context, name: String?) {
        check(sqlite == null) { "Database already open" }
        val db = if (name == null) SQLiteDatabase.create(null)
        else {
            val file = context.getDatabasePath(name)
            file.parentFile?.mkdirs()
            SQLiteDatabase.openOrCreateDatabase(file, null)
        }
        try {
            val conn = DatabaseConnection(db)
            val helper = createOpenHelper()
            tracker = createInvalidationTracker()
            db.beginTransaction()
            try {
                when (db.version) {
                    0 -> {
                        helper.createAllTables(conn)
                        db.version = helper.version.toInt()
                    }
                    helper.version.toInt() -> Unit
                    else -> throw IllegalStateException(
                        "A migration from ${db.version} to ${helper.version} was required but not found."
                    )
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            val result = runBlocking { helper.onValidateSchema(conn) }
            if (!result.isValid) {
                throw IllegalStateException("Room schema validation failed: ${result.expectedFoundMsg}")
            }
            val hash = conn.prepare("SELECT identity_hash FROM room_master_table WHERE id = 42").use { stmt ->
                if (stmt.step()) stmt.getText(0) else null
            }
            if (hash != helper.identityHash && hash != helper.legacyIdentityHash) {
                throw IllegalStateException(
                    "Room cannot verify the data integrity. Expected identity hash ${helper.identityHash}, found $hash."
                )
            }
            runBlocking { helper.onOpen(conn) }
            sqlite = db
            connection = conn
        } catch (failure: Throwable) {
            db.close()
            throw failure
        }
    }

    @Synchronized
    fun close() {
        sqlite?.close()
        sqlite = null
        connection = null
    }

    /** Runs [block] on the connection, inside a transaction when [inTransaction]. */
    fun <T> useConnection(inTransaction: Boolean, block: (DatabaseConnection) -> T): T {
        val conn = connection ?: throw IllegalStateException("Database is not open")
        if (!inTransaction) return block(conn)
        val db = conn.db
        db.beginTransaction()
        try {
            val value = block(conn)
            db.setTransactionSuccessful()
            return value
        } finally {
            db.endTransaction()
        }
    }
}

/** Room's invalidation tracker initialization; this runtime tracks no table changes. */
class ConnectionInitializer {
    @Volatile
    var initialized = false
        private set

    fun initialize(connection: DatabaseConnection) {
        if (connection.isOpen()) initialized = true
    }
}

/** androidx.sqlite SQLiteConnection over one android SQLiteDatabase. */
class DatabaseConnection(@JvmField val db: SQLiteDatabase) : DatabaseSession {
    override fun isOpen(): Boolean = db.isOpen

    override fun prepare(text: String): DbCursor = DbCursor(db, text)

    /** The database owns the connection; closing it here closes nothing. */
    override fun close() {}
}

/**
 * androidx.sqlite SQLiteStatement: bind 1-based arguments, then step through the rows. The
 * statement runs on the first step (or column lookup); a statement that returns no rows (insert,
 * update, delete, DDL, a pragma assignment) runs then and steps once to false.
 */
class DbCursor(private val db: SQLiteDatabase, private val sql: String) : AutoCloseable {
    private val args = sortedMapOf<Int, Any?>()
    private var cursor: Cursor? = null
    private var executed = false

    private val isQuery: Boolean = run {
        val text = sql.trimStart()
        val word = text.takeWhile { it.isLetter() }.uppercase()
        word == "SELECT" || word == "WITH" || word == "VALUES" || (word == "PRAGMA" && !text.contains('='))
    }

    fun bindLong(index: Int, value: Long) = bind(index, value)

    fun bindText(index: Int, value: String) = bind(index, value)

    fun bindString(index: Int, value: String) = bind(index, value)

    fun bindDouble(index: Int, value: Double) = bind(index, value)

    fun bindNull(index: Int) = bind(index, null)

    private fun bind(index: Int, value: Any?) {
        check(!executed) { "Statement already executed" }
        args[index] = value
    }

    private fun bindAll(program: SQLiteProgram) {
        for ((index, value) in args) {
            when (value) {
                null -> program.bindNull(index)
                is Long -> program.bindLong(index, value)
                is Double -> program.bindDouble(index, value)
                else -> program.bindString(index, value as String)
            }
        }
    }

    private fun run(): Cursor? {
        if (!executed) {
            executed = true
            if (isQuery) {
                cursor = db.rawQueryWithFactory({ _, driver, table, query ->
                    bindAll(query)
                    SQLiteCursor(driver, table, query)
                }, sql, null, "")
            } else {
                db.compileStatement(sql).use { statement ->
                    bindAll(statement)
                    statement.execute()
                }
            }
        }
        return cursor
    }

    fun step(): Boolean = run()?.moveToNext() ?: false

    fun moveToNext(): Boolean = step()

    private fun row(): Cursor = run() ?: throw IllegalStateException("Statement returns no rows")

    fun getLong(index: Int): Long = row().getLong(index)

    fun getDouble(index: Int): Double = row().getDouble(index)

    fun getText(index: Int): String = row().getString(index)

    fun getString(index: Int): String = getText(index)

    fun isNull(index: Int): Boolean = row().isNull(index)

    fun getColumnCount(): Int = run()?.columnCount ?: 0

    fun getColumnName(index: Int): String = row().getColumnName(index)

    fun getColumnIndex(name: String): Int = run()?.getColumnIndex(name) ?: -1

    override fun close() {
        cursor?.close()
        cursor = null
        executed = true
    }
}

/** androidx.sqlite's execSQL: prepare, step once, close. */
object SQLite {
    @JvmStatic
    fun execSQL(connection: DatabaseConnection, sql: String) {
        connection.prepare(sql).use { it.step() }
    }
}

/** Room's SQLiteStatementUtil.getColumnIndex: the name as given, else backquoted; -1 when absent. */
object SQLiteStatementUtil {
    @JvmStatic
    fun getColumnIndex(statement: DbCursor, name: String): Int {
        val index = statement.getColumnIndex(name)
        return if (index >= 0) index else statement.getColumnIndex("`$name`")
    }
}

/**
 * DBUtil.performSuspending: runs a block on the database's connection (in a transaction when
 * asked). A block is a two-argument body invoked as (connection, null); the bodies of this
 * runtime finish without suspending.
 */
object DBUtil {
    @JvmStatic
    suspend fun performSuspending(block: Function2<Any?, Any?, Any?>, database: RoomDatabase, readOnly: Boolean, inTransaction: Boolean): Any? =
        database.useConnection(inTransaction) { connection ->
            val value = block.invoke(connection, null)
            check(value !== COROUTINE_SUSPENDED) { "A database block suspended" }
            value
        }

    @JvmStatic
    suspend fun performInTransactionSuspending(block: Function2<Any?, Any?, Any?>, database: RoomDatabase): Any? =
        performSuspending(block, database, false, true)
}

/**
 * Room's relation helper recursiveFetchMap, for keys of two columns: a key map is fetched in
 * chunks of 499, so that each chunk binds at most 998 of SQLite's 999 placeholders.
 */
object RelationUtil {
    /** The map's entries in order, as LinkedHashMaps of at most 499 keys. */
    fun <K, V> chunks(map: Map<K, V>): List<Map<K, V>> =
        map.entries.chunked(499) { chunk -> chunk.associateTo(LinkedHashMap()) { it.key to it.value } }

    @JvmStatic
    suspend fun <K, V> fetchInBatches(map: Map<K, V>, isRelationCollection: Boolean, fetch: suspend (Map<K, V>) -> Unit) {
        for (part in chunks(map)) fetch(part)
    }
}

/** A DAO's queue tag (0 reads, 1 writes); statements here run in call order on the caller. */
class QueryQueue(@JvmField val kind: Int)
