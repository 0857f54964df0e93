/*
 * Describes the schema of two Room databases and drives their creation, opening and validation
 * through one class, with variant picking the database: 0 for AlarmsDatabase_Impl and 1 for
 * NotificationDatabase_Impl. Each database-specific constructor delegates to the three-argument
 * one for version and hashes, then records its variant and database. createAllTables issues the
 * CREATE statements for a fresh file and stamps the identity hash. onOpen configures and
 * initializes an opened connection. onValidateSchema compares the live tables against the expected
 * TableInfo built here.
 */
package unnamed

import com.zenvivik.alarmplus.data.alarms.database.AlarmsDatabase_Impl
import com.zenvivik.alarmplus.data.notifications.database.NotificationDatabase_Impl

class RoomSchemaHelper {

    /**
     * Passed in as an Int and narrowed with toByte, so values above 127 wrap: 200 would be stored
     * as -56. The shown constructors pass 5 and 1.
     */
    val version: Byte
    val identityHash: String
    val legacyIdentityHash: String
    /**
     * 0 selects the alarms branch in every method; any other value, not only 1, selects the
     * notifications branch.
     */
    var variant: Byte = 0
    /**
     * Set only by the database-specific constructors. With the three-argument constructor alone it
     * stays null while variant stays 0, so onOpen's cast fails.
     */
    var database: RoomDatabase? = null

    /**
     * Alarms database at version 5; identityHash equals the value createAllTables writes into
     * room_master_table for this variant.
     */
    constructor(impl: AlarmsDatabase_Impl) : this(5, "dbd1fe124601321cbd4e94dbef51a701", "2a78cf8361a1a2097c8ddf8ef8fa3d90") {
        this.variant = 0.toByte()
        this.database = impl
    }

    /**
     * Notifications database at version 1; identityHash matches the one the notifications branch
     * of createAllTables stores.
     */
    constructor(impl: NotificationDatabase_Impl) : this(1, "8d3850c8e2b361d021ff5afce880f0ce", "6132b2831e70936578726fb0b9ddced0") {
        this.variant = 1.toByte()
        this.database = impl
    }

    constructor(version: Int, identityHash: String, legacyIdentityHash: String) {
        this.version = version.toByte()
        this.identityHash = identityHash
        this.legacyIdentityHash = legacyIdentityHash
    }

    suspend fun onOpen(connection: DatabaseConnection) {
        when (this.variant.toInt()) {
            0 -> {
                SQLite.execSQL(connection, "PRAGMA foreign_keys = ON")
                (database as AlarmsDatabase_Impl).openHelper().initialize(connection)
            }
            else -> (database as NotificationDatabase_Impl).openHelper().initialize(connection)
        }
    }

    fun createAllTables(connection: DatabaseConnection) {
        when (this.variant.toInt()) {
            0 -> {
                // Every statement uses IF NOT EXISTS, so running this on a database that already
                // has the tables leaves them unchanged rather than failing. groups is keyed by the
                // pair of uuid columns, not by name, which may be NULL.
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `groups` (`name` TEXT, `features` TEXT NOT NULL, `state` INTEGER NOT NULL, `group_upper_uuid` INTEGER NOT NULL, `group_lower_uuid` INTEGER NOT NULL, PRIMARY KEY(`group_upper_uuid`, `group_lower_uuid`))")
                // alarms references groups through the same two-column pair, so deleting a group
                // deletes its alarms once onOpen has enabled foreign keys.
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `alarms` (`sort_value` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `features` TEXT NOT NULL, `alarm_upper_uuid` INTEGER NOT NULL, `alarm_lower_uuid` INTEGER NOT NULL, `group_upper_uuid` INTEGER NOT NULL, `group_lower_uuid` INTEGER NOT NULL, PRIMARY KEY(`alarm_upper_uuid`, `alarm_lower_uuid`), FOREIGN KEY(`group_upper_uuid`, `group_lower_uuid`) REFERENCES `groups`(`group_upper_uuid`, `group_lower_uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // Non-unique index on the foreign-key columns, so many alarms can share a group.
                // onValidateSchema expects exactly this name, column order and uniqueness.
                SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_alarms_group_upper_uuid_group_lower_uuid` ON `alarms` (`group_upper_uuid`, `group_lower_uuid`)")
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE on a fixed id keeps a single row, so repeated calls overwrite
                // the hash instead of adding rows. The literal must stay equal to the identityHash
                // from the alarms constructor.
                SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dbd1fe124601321cbd4e94dbef51a701')")
            }
            else -> {
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `alerts` (`index` INTEGER NOT NULL, `notification_id` INTEGER NOT NULL, `displayed_name` TEXT, `displayed_timestamp` INTEGER, `snooze_allowed` INTEGER NOT NULL, `dismiss_allowed` INTEGER NOT NULL, `audio_uri` TEXT, `vibrate_set` INTEGER NOT NULL, `group_upper_uuid` INTEGER NOT NULL, `group_lower_uuid` INTEGER NOT NULL, PRIMARY KEY(`index`))")
                // Unlike the alarms index this one is UNIQUE, so at most one alerts row may exist
                // per uuid pair, and inserting a second row with the same pair fails.
                SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_alerts_group_upper_uuid_group_lower_uuid` ON `alerts` (`group_upper_uuid`, `group_lower_uuid`)")
                // forewarns is keyed directly by the uuid pair, so it likewise holds one row per
                // pair, and it has no foreign key.
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `forewarns` (`notification_id` INTEGER NOT NULL, `group_upper_uuid` INTEGER NOT NULL, `group_lower_uuid` INTEGER NOT NULL, PRIMARY KEY(`group_upper_uuid`, `group_lower_uuid`))")
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Same single-row stamp as the alarms branch, using the notifications
                // identityHash.
                SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8d3850c8e2b361d021ff5afce880f0ce')")
            }
        }
    }

    /**
     * Returns at the first table whose live shape differs from the expected one, so later tables
     * are not read. Only when every table of the variant matches does it reach the success result
     * with a null message.
     */
    suspend fun onValidateSchema(connection: DatabaseConnection): ValidationResult {
        when (this.variant.toInt()) {
            0 -> {
                val _columnsGroups = mutableMapOf<String, TableInfo.Column>()
                // The first argument is the column's position in the primary key, with 0 for
                // columns outside it. The final flag mirrors NOT NULL in the DDL, and name is
                // nullable, so it is false here.
                _columnsGroups["name"] = TableInfo.Column(0, 1, "name", "TEXT", null, false)
                _columnsGroups["features"] = TableInfo.Column(0, 1, "features", "TEXT", null, true)
                _columnsGroups["state"] = TableInfo.Column(0, 1, "state", "INTEGER", null, true)
                // Positions 1 and 2 follow the order in PRIMARY KEY(group_upper_uuid,
                // group_lower_uuid). Swapping them would make validation fail against tables
                // created by createAllTables.
                _columnsGroups["group_upper_uuid"] = TableInfo.Column(1, 1, "group_upper_uuid", "INTEGER", null, true)
                _columnsGroups["group_lower_uuid"] = TableInfo.Column(2, 1, "group_lower_uuid", "INTEGER", null, true)
                val _foreignKeysGroups = mutableSetOf<TableInfo.ForeignKey>()
                val _indicesGroups = mutableSetOf<TableInfo.Index>()
                val _infoGroups = TableInfo("groups", _columnsGroups, _foreignKeysGroups, _indicesGroups)
                // Reads the actual column, key and index definitions of the open table; equality
                // with the expected TableInfo decides the outcome.
                val _existingGroups = SchemaReader.readTableInfo(connection, "groups")
                if (!_infoGroups.equals(_existingGroups)) {
                    // The message names the table and entity and prints both descriptions, so a
                    // mismatch can be diagnosed from the text alone.
                    return ValidationResult("groups(com.zenvivik.alarmplus.data.alarms.database.GroupEntity).\n Expected:\n" + _infoGroups + "\n Found:\n" + _existingGroups, false)
                }
                val _columnsAlarms = mutableMapOf<String, TableInfo.Column>()
                _columnsAlarms["sort_value"] = TableInfo.Column(0, 1, "sort_value", "INTEGER", null, true)
                _columnsAlarms["timestamp"] = TableInfo.Column(0, 1, "timestamp", "INTEGER", null, true)
                _columnsAlarms["features"] = TableInfo.Column(0, 1, "features", "TEXT", null, true)
                _columnsAlarms["alarm_upper_uuid"] = TableInfo.Column(1, 1, "alarm_upper_uuid", "INTEGER", null, true)
                _columnsAlarms["alarm_lower_uuid"] = TableInfo.Column(2, 1, "alarm_lower_uuid", "INTEGER", null, true)
                // The group columns are outside the alarms primary key, hence position 0, even
                // though they hold positions 1 and 2 in groups.
                _columnsAlarms["group_upper_uuid"] = TableInfo.Column(0, 1, "group_upper_uuid", "INTEGER", null, true)
                _columnsAlarms["group_lower_uuid"] = TableInfo.Column(0, 1, "group_lower_uuid", "INTEGER", null, true)
                val _foreignKeysAlarms = mutableSetOf<TableInfo.ForeignKey>()
                // Arguments mirror the DDL: the referenced table, ON DELETE CASCADE, ON UPDATE NO
                // ACTION, then the local and referenced columns in matching order.
                _foreignKeysAlarms.add(TableInfo.ForeignKey("groups", "CASCADE", "NO ACTION", listOf("group_upper_uuid", "group_lower_uuid"), listOf("group_upper_uuid", "group_lower_uuid")))
                val _indicesAlarms = mutableSetOf<TableInfo.Index>()
                // false marks the index non-unique, and ASC, ASC gives each column's order,
                // matching the CREATE INDEX in createAllTables.
                _indicesAlarms.add(TableInfo.Index("index_alarms_group_upper_uuid_group_lower_uuid", false, listOf("group_upper_uuid", "group_lower_uuid"), listOf("ASC", "ASC")))
                val _infoAlarms = TableInfo("alarms", _columnsAlarms, _foreignKeysAlarms, _indicesAlarms)
                val _existingAlarms = SchemaReader.readTableInfo(connection, "alarms")
                if (!_infoAlarms.equals(_existingAlarms)) {
                    return ValidationResult("alarms(com.zenvivik.alarmplus.data.alarms.database.AlarmEntity).\n Expected:\n" + _infoAlarms + "\n Found:\n" + _existingAlarms, false)
                }
            }
            else -> {
                val _columnsAlerts = mutableMapOf<String, TableInfo.Column>()
                // index is the sole primary-key column, so it takes position 1.
                _columnsAlerts["index"] = TableInfo.Column(1, 1, "index", "INTEGER", null, true)
                _columnsAlerts["notification_id"] = TableInfo.Column(0, 1, "notification_id", "INTEGER", null, true)
                _columnsAlerts["displayed_name"] = TableInfo.Column(0, 1, "displayed_name", "TEXT", null, false)
                _columnsAlerts["displayed_timestamp"] = TableInfo.Column(0, 1, "displayed_timestamp", "INTEGER", null, false)
                _columnsAlerts["snooze_allowed"] = TableInfo.Column(0, 1, "snooze_allowed", "INTEGER", null, true)
                _columnsAlerts["dismiss_allowed"] = TableInfo.Column(0, 1, "dismiss_allowed", "INTEGER", null, true)
                _columnsAlerts["audio_uri"] = TableInfo.Column(0, 1, "audio_uri", "TEXT", null, false)
                _columnsAlerts["vibrate_set"] = TableInfo.Column(0, 1, "vibrate_set", "INTEGER", null, true)
                _columnsAlerts["group_upper_uuid"] = TableInfo.Column(0, 1, "group_upper_uuid", "INTEGER", null, true)
                _columnsAlerts["group_lower_uuid"] = TableInfo.Column(0, 1, "group_lower_uuid", "INTEGER", null, true)
                val _foreignKeysAlerts = mutableSetOf<TableInfo.ForeignKey>()
                val _indicesAlerts = mutableSetOf<TableInfo.Index>()
                // true matches the UNIQUE keyword in createAllTables; a non-unique index on disk
                // would fail this check.
                _indicesAlerts.add(TableInfo.Index("index_alerts_group_upper_uuid_group_lower_uuid", true, listOf("group_upper_uuid", "group_lower_uuid"), listOf("ASC", "ASC")))
                val _infoAlerts = TableInfo("alerts", _columnsAlerts, _foreignKeysAlerts, _indicesAlerts)
                val _existingAlerts = SchemaReader.readTableInfo(connection, "alerts")
                if (!_infoAlerts.equals(_existingAlerts)) {
                    return ValidationResult("alerts(com.zenvivik.alarmplus.data.notifications.database.AlertEntity).\n Expected:\n" + _infoAlerts + "\n Found:\n" + _existingAlerts, false)
                }
                val _columnsForewarns = mutableMapOf<String, TableInfo.Column>()
                _columnsForewarns["notification_id"] = TableInfo.Column(0, 1, "notification_id", "INTEGER", null, true)
                // Positions 1 and 2 again follow the PRIMARY KEY order of forewarns.
                _columnsForewarns["group_upper_uuid"] = TableInfo.Column(1, 1, "group_upper_uuid", "INTEGER", null, true)
                _columnsForewarns["group_lower_uuid"] = TableInfo.Column(2, 1, "group_lower_uuid", "INTEGER", null, true)
                val _foreignKeysForewarns = mutableSetOf<TableInfo.ForeignKey>()
                val _indicesForewarns = mutableSetOf<TableInfo.Index>()
                val _infoForewarns = TableInfo("forewarns", _columnsForewarns, _foreignKeysForewarns, _indicesForewarns)
                val _existingForewarns = SchemaReader.readTableInfo(connection, "forewarns")
                if (!_infoForewarns.equals(_existingForewarns)) {
                    return ValidationResult("forewarns(com.zenvivik.alarmplus.data.notifications.database.ForewarnEntity).\n Expected:\n" + _infoForewarns + "\n Found:\n" + _existingForewarns, false)
                }
            }
        }
        return ValidationResult(null, true)
    }
}
