/*
 * Packs ten coroutine lambda bodies into one class, and the byte queryType chooses which body
 * runs. A caller invokes an instance with one argument and a continuation. invoke calls create,
 * which builds a fresh instance with the same queryType and stores the argument in star, then runs
 * invokeSuspend on that instance. invokeSuspend reads star and dispatches on queryType. Types 0 to
 * 5 run fixed SQL against the alerts and forewarns tables through a DatabaseSession, types 6 and 7
 * test event values, and types 8 and 9 read from a DbCursor the caller already holds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class AlertDaoQuery extends SuspendLambda implements Function2 {
    /**
     * Holds the argument for the current run and is set by create right after construction. Its
     * runtime type depends on queryType: DatabaseSession for 0 to 5, ShutdownEvent for 6,
     * StartEvent for 7 and DbCursor otherwise.
     */
    public Object star;
    /**
     * Selects the body in invoke, create and invokeSuspend. It is fixed per instance and copied
     * into every instance create makes, except that any value above 8 becomes 9.
     */
    public final byte queryType;

    /**
     * value is cast to the argument type that the queryType expects, so a wrong type fails with
     * ClassCastException before any query runs. Each call works on a new instance from create, so
     * the receiver's own star is never changed and the same receiver can be invoked again.
     */
    @Override
    public final Object invoke(Object value, Object continuation) {
        byte queryType = this.queryType;
        Unit unit = Unit.INSTANCE;
        switch(queryType) {
            case 0:
                return ((AlertDaoQuery) create((Continuation) continuation, (DatabaseSession) value)).invokeSuspend(unit);
            case 1:
                return ((AlertDaoQuery) create((Continuation) continuation, (DatabaseSession) value)).invokeSuspend(unit);
            case 2:
                return ((AlertDaoQuery) create((Continuation) continuation, (DatabaseSession) value)).invokeSuspend(unit);
            case 3:
                return ((AlertDaoQuery) create((Continuation) continuation, (DatabaseSession) value)).invokeSuspend(unit);
            // Types 4 and 5 run a DELETE, so the body's return value is dropped and Unit is
            // returned, which is also what invokeSuspend returns for them.
            case 4:
                ((AlertDaoQuery) create((Continuation) continuation, (DatabaseSession) value)).invokeSuspend(unit);
                return unit;
            case 5:
                ((AlertDaoQuery) create((Continuation) continuation, (DatabaseSession) value)).invokeSuspend(unit);
                return unit;
            case 6:
                return ((AlertDaoQuery) create((Continuation) continuation, (ShutdownEvent) value)).invokeSuspend(unit);
            case 7:
                return ((AlertDaoQuery) create((Continuation) continuation, (StartEvent) value)).invokeSuspend(unit);
            case 8:
                return ((AlertDaoQuery) create((Continuation) continuation, (DbCursor) value)).invokeSuspend(unit);
            // Types 8 and above all land here and, like type 8, expect a DbCursor.
            default:
                return ((AlertDaoQuery) create((Continuation) continuation, (DbCursor) value)).invokeSuspend(unit);
        }
    }

    /**
     * Returns a new instance with arity 2 and the given completion, carrying this instance's
     * queryType, with star set to value. The default branch maps every unknown type to 9, so type
     * 9 and anything larger build a type 9 instance.
     */
    @Override
    public final Continuation create(Continuation completion, Object value) {
        AlertDaoQuery query;
        switch(queryType) {
            case 0:
                query = new AlertDaoQuery(2, completion, (byte) 0);
                query.star = value;
                return query;
            case 1:
                query = new AlertDaoQuery(2, completion, (byte) 1);
                query.star = value;
                return query;
            case 2:
                query = new AlertDaoQuery(2, completion, (byte) 2);
                query.star = value;
                return query;
            case 3:
                query = new AlertDaoQuery(2, completion, (byte) 3);
                query.star = value;
                return query;
            case 4:
                query = new AlertDaoQuery(2, completion, (byte) 4);
                query.star = value;
                return query;
            case 5:
                query = new AlertDaoQuery(2, completion, (byte) 5);
                query.star = value;
                return query;
            case 6:
                query = new AlertDaoQuery(2, completion, (byte) 6);
                query.star = value;
                return query;
            case 7:
                query = new AlertDaoQuery(2, completion, (byte) 7);
                query.star = value;
                return query;
            case 8:
                query = new AlertDaoQuery(2, completion, (byte) 8);
                query.star = value;
                return query;
            default:
                query = new AlertDaoQuery(2, completion, (byte) 9);
                query.star = value;
                return query;
        }
    }

    /**
     * Runs the body picked by queryType against star. No branch suspends, so each one returns its
     * final result directly. Every branch passes result to ResultChecker.checkResult before it
     * uses star's data.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        try {
            byte queryType = this.queryType;
            Unit unit = Unit.INSTANCE;
            switch(queryType) {
                // Type 0 returns the row count of alerts as an Integer; if the cursor yields no
                // row, the count is 0.
                case 0: {
                    DatabaseSession database = (DatabaseSession) this.star;
                    ResultChecker.checkResult(result);
                    DbCursor cursor = database.prepare("\n            SELECT COUNT(*)\n            FROM alerts\n        ");
                    int count;
                    try {
                        if (cursor.moveToNext()) {
                            count = (int) cursor.getLong(0);
                        } else {
                            count = 0;
                        }
                    } finally {
                        // Closing in finally releases the statement even when getLong throws; the
                        // count is returned only after close.
                        cursor.close();
                    }
                    return count;
                }
                // Type 1 maps every row of alerts to an AlertRecord and returns them in an
                // ArrayList in the order the cursor yields them; an empty table gives an empty
                // list.
                case 1: {
                    DatabaseSession database = (DatabaseSession) this.star;
                    ResultChecker.checkResult(result);
                    DbCursor cursor = database.prepare("\n            SELECT *\n            FROM alerts\n        ");
                    ArrayList list;
                    try {
                        // Column positions are looked up by name once, before the loop, so the
                        // column order of SELECT * does not matter as long as all ten names exist.
                        int indexColumn = SQLiteStatementUtil.getColumnIndex(cursor, "index");
                        int notificationIdColumn = SQLiteStatementUtil.getColumnIndex(cursor, "notification_id");
                        int displayedNameColumn = SQLiteStatementUtil.getColumnIndex(cursor, "displayed_name");
                        int displayedTimestampColumn = SQLiteStatementUtil.getColumnIndex(cursor, "displayed_timestamp");
                        int snoozeAllowedColumn = SQLiteStatementUtil.getColumnIndex(cursor, "snooze_allowed");
                        int dismissAllowedColumn = SQLiteStatementUtil.getColumnIndex(cursor, "dismiss_allowed");
                        int audioUriColumn = SQLiteStatementUtil.getColumnIndex(cursor, "audio_uri");
                        int vibrateSetColumn = SQLiteStatementUtil.getColumnIndex(cursor, "vibrate_set");
                        int groupUpperColumn = SQLiteStatementUtil.getColumnIndex(cursor, "group_upper_uuid");
                        int groupLowerColumn = SQLiteStatementUtil.getColumnIndex(cursor, "group_lower_uuid");
                        list = new ArrayList();
                        while (cursor.moveToNext()) {
                            int index = (int) cursor.getLong(indexColumn);
                            int notificationId = (int) cursor.getLong(notificationIdColumn);
                            String displayedName = null;
                            // displayed_name, displayed_timestamp and audio_uri are checked with
                            // isNull first, so a SQL NULL becomes Java null instead of whatever
                            // getString or getLong would return.
                            if (!cursor.isNull(displayedNameColumn)) {
                                displayedName = cursor.getString(displayedNameColumn);
                            }
                            Integer displayedTimestamp = null;
                            if (!cursor.isNull(displayedTimestampColumn)) {
                                displayedTimestamp = (int) cursor.getLong(displayedTimestampColumn);
                            }
                            // Booleans are stored as integers, and any nonzero value counts as
                            // true: 1 or 2 gives true, 0 gives false.
                            boolean snoozeAllowed = ((int) cursor.getLong(snoozeAllowedColumn)) != 0;
                            boolean dismissAllowed = ((int) cursor.getLong(dismissAllowedColumn)) != 0;
                            String audioUri = null;
                            if (!cursor.isNull(audioUriColumn)) {
                                audioUri = cursor.getString(audioUriColumn);
                            }
                            boolean vibrateSet = ((int) cursor.getLong(vibrateSetColumn)) != 0;
                            // The group UUID is kept as two 64-bit halves in separate columns and
                            // rebuilt as a UuidPair, upper half first, then lower.
                            long groupUpper = cursor.getLong(groupUpperColumn);
                            long groupLower = cursor.getLong(groupLowerColumn);
                            UuidPair uuidPair = new UuidPair(groupUpper, groupLower);
                            AlertRecord alertRecord = new AlertRecord(index, uuidPair, notificationId, displayedName, displayedTimestamp, snoozeAllowed, dismissAllowed, audioUri, vibrateSet);
                            list.add(alertRecord);
                        }
                    } finally {
                        cursor.close();
                    }
                    return list;
                }
                // Type 2 maps every row of forewarns to a ForewarnRecord of group UUID and
                // notification id, and returns an ArrayList that is empty when the table is empty.
                case 2: {
                    DatabaseSession database = (DatabaseSession) this.star;
                    ResultChecker.checkResult(result);
                    DbCursor cursor = database.prepare("\n            SELECT *\n            FROM forewarns\n        ");
                    ArrayList list;
                    try {
                        int notificationIdColumn = SQLiteStatementUtil.getColumnIndex(cursor, "notification_id");
                        int groupUpperColumn = SQLiteStatementUtil.getColumnIndex(cursor, "group_upper_uuid");
                        int groupLowerColumn = SQLiteStatementUtil.getColumnIndex(cursor, "group_lower_uuid");
                        list = new ArrayList();
                        while (cursor.moveToNext()) {
                            int notificationId = (int) cursor.getLong(notificationIdColumn);
                            long groupUpper = cursor.getLong(groupUpperColumn);
                            long groupLower = cursor.getLong(groupLowerColumn);
                            UuidPair uuidPair = new UuidPair(groupUpper, groupLower);
                            ForewarnRecord forewarnRecord = new ForewarnRecord(uuidPair, notificationId);
                            list.add(forewarnRecord);
                        }
                    } finally {
                        cursor.close();
                    }
                    return list;
                }
                // Type 3 returns the alert with the largest index, or null when alerts is empty.
                // For rows with indexes 3, 7 and 5, the DESC order with LIMIT 1 yields the row
                // with index 7. Rows are decoded the same way as in type 1.
                case 3: {
                    DatabaseSession database = (DatabaseSession) this.star;
                    ResultChecker.checkResult(result);
                    DbCursor cursor = database.prepare("\n            SELECT *\n            FROM alerts\n            ORDER BY `index` DESC\n            LIMIT 1\n        ");
                    AlertRecord record;
                    try {
                        int indexColumn = SQLiteStatementUtil.getColumnIndex(cursor, "index");
                        int notificationIdColumn = SQLiteStatementUtil.getColumnIndex(cursor, "notification_id");
                        int displayedNameColumn = SQLiteStatementUtil.getColumnIndex(cursor, "displayed_name");
                        int displayedTimestampColumn = SQLiteStatementUtil.getColumnIndex(cursor, "displayed_timestamp");
                        int snoozeAllowedColumn = SQLiteStatementUtil.getColumnIndex(cursor, "snooze_allowed");
                        int dismissAllowedColumn = SQLiteStatementUtil.getColumnIndex(cursor, "dismiss_allowed");
                        int audioUriColumn = SQLiteStatementUtil.getColumnIndex(cursor, "audio_uri");
                        int vibrateSetColumn = SQLiteStatementUtil.getColumnIndex(cursor, "vibrate_set");
                        int groupUpperColumn = SQLiteStatementUtil.getColumnIndex(cursor, "group_upper_uuid");
                        int groupLowerColumn = SQLiteStatementUtil.getColumnIndex(cursor, "group_lower_uuid");
                        if (cursor.moveToNext()) {
                            int index = (int) cursor.getLong(indexColumn);
                            int notificationId = (int) cursor.getLong(notificationIdColumn);
                            String displayedName = null;
                            if (!cursor.isNull(displayedNameColumn)) {
                                displayedName = cursor.getString(displayedNameColumn);
                            }
                            boolean timestampMissing = cursor.isNull(displayedTimestampColumn);
                            Integer displayedTimestamp = null;
                            if (!timestampMissing) {
                                displayedTimestamp = (int) cursor.getLong(displayedTimestampColumn);
                            }
                            boolean snoozeAllowed = ((int) cursor.getLong(snoozeAllowedColumn)) != 0;
                            boolean dismissAllowed = ((int) cursor.getLong(dismissAllowedColumn)) != 0;
                            String audioUri = null;
                            if (!cursor.isNull(audioUriColumn)) {
                                audioUri = cursor.getString(audioUriColumn);
                            }
                            boolean vibrateSet = ((int) cursor.getLong(vibrateSetColumn)) != 0;
                            long groupUpper = cursor.getLong(groupUpperColumn);
                            long groupLower = cursor.getLong(groupLowerColumn);
                            UuidPair uuidPair = new UuidPair(groupUpper, groupLower);
                            AlertRecord alertRecord = new AlertRecord(index, uuidPair, notificationId, displayedName, displayedTimestamp, snoozeAllowed, dismissAllowed, audioUri, vibrateSet);
                            record = alertRecord;
                        } else {
                            record = null;
                        }
                    } finally {
                        cursor.close();
                    }
                    return record;
                }
                // Type 4 removes every row from alerts. Stepping the statement once with
                // moveToNext runs the DELETE, and finally closes the statement even if that step
                // throws.
                case 4: {
                    DatabaseSession database = (DatabaseSession) this.star;
                    ResultChecker.checkResult(result);
                    DbCursor cursor = database.prepare("\n            DELETE\n            FROM alerts\n        ");
                    try {
                        cursor.moveToNext();
                    } finally {
                        cursor.close();
                    }
                    return unit;
                }
                // Type 5 does the same for forewarns.
                case 5: {
                    DatabaseSession database = (DatabaseSession) this.star;
                    ResultChecker.checkResult(result);
                    DbCursor cursor = database.prepare("\n            DELETE\n            FROM forewarns\n        ");
                    try {
                        cursor.moveToNext();
                    } finally {
                        cursor.close();
                    }
                    return unit;
                }
                // Type 6 returns true only when the event is ShutdownEvent.ShutDown.
                case 6: {
                    ResultChecker.checkResult(result);
                    ShutdownEvent event = (ShutdownEvent) this.star;
                    return event == ShutdownEvent.ShutDown;
                }
                // Type 7 is the reverse kind of test: it returns true for every StartEvent other
                // than START, and false for START.
                case 7: {
                    ResultChecker.checkResult(result);
                    StartEvent event = (StartEvent) this.star;
                    StartEvent start = StartEvent.START;
                    if (event != start) {
                        return true;
                    }
                    return false;
                }
                // Type 8 advances the given cursor one row and returns whether a row was there;
                // the cursor stays open for the caller.
                case 8: {
                    ResultChecker.checkResult(result);
                    DbCursor cursor = (DbCursor) this.star;
                    return cursor.moveToNext();
                }
                // Type 9 drains the cursor, reading column 0 of each remaining row as an int, and
                // returns the values as a read-only list made by the Kotlin list builder; the
                // cursor is not closed here.
                default: {
                    ResultChecker.checkResult(result);
                    DbCursor cursor = (DbCursor) this.star;
                    List listBuilder = CollectionsKt.createListBuilder();
                    while (cursor.moveToNext()) {
                        int value = (int) cursor.getLong(0);
                        Integer boxed = value;
                        listBuilder.add(boxed);
                    }
                    return CollectionsKt.build(listBuilder);
                }
            }
        } catch (Throwable thrown) {
            // Exceptions, checked ones included, leave unchanged because rethrowUnchecked throws
            // the same object. The throw keyword here only tells the compiler that this path ends.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no cast happens at run time and the original
        // throwable propagates as it is.
        throw (T) thrown;
    }

    /**
     * The arity goes to SuspendLambda; create always passes 2.
     */
    public AlertDaoQuery(int arity, Continuation completion, byte queryType) {
        super(arity, completion);
        this.queryType = queryType;
    }
}
