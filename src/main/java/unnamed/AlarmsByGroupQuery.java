/*
 * Fills caller-supplied lists with alarm rows whose group UUID pair matches a key of the given
 * map. Each key is a candidate holding the two halves of a group UUID, and each value is the list
 * that collects that group's entries. Small maps are served by one SQL statement with an IN list
 * of row values, and larger maps go to a suspending batch helper. The call returns Unit when it
 * finishes synchronously, or the coroutine suspension marker when the helper suspends.
 */
package unnamed;

import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import java.util.Map;
import java.util.Set;

public final class AlarmsByGroupQuery{
   public final RoomDatabase database;

   public AlarmsByGroupQuery(RoomDatabase database) {
      this.database = database;
   }

   public final Object loadAlarmsByGroups(DatabaseSession session, Map map, Continuation continuation) {
      try {
       Object retval = Unit.INSTANCE;
      // An empty map issues no query and returns Unit at once.
      if (!map.keySet().isEmpty()) {
          // Maps over 499 keys (two of SQLite's 999 placeholders each) go to
          // Coroutines.mapSuspending with this query as the block, instead of one statement.
          if (map.size() <= 499) {
              StringBuilder builder = new StringBuilder();
              builder.append("SELECT `sort_value`, `timestamp`, `features`, `alarm_upper_uuid`, `alarm_lower_uuid`, `group_upper_uuid`, `group_lower_uuid` FROM `alarms` WHERE (`group_upper_uuid`, `group_lower_uuid`) IN (VALUES ");
              Set<AlarmCandidate> set  = map.keySet();
              // A row value of two placeholders per key, one for each half of the UUID tuple. For
              // example, 3 keys give (?,?),(?,?),(?,?).
              for (int k = 0; k < set.size(); k++) builder.append(k == 0 ? "(?,?)" : ",(?,?)");
              builder.append(")");
              String query = builder.toString();
              DbCursor cursor = session.prepare(query);
              int index = 1;
              // Binding is one-based and follows the key set's iteration order: the first key
              // fills placeholders 1 and 2, the second fills 3 and 4, and so on.
              for (AlarmCandidate candidate : set) {
                  cursor.bindLong(index, ((Number) candidate.groupUpper).longValue());
                  cursor.bindLong(index + 1, ((Number) candidate.groupLower).longValue());
                  index += 2;
              }


              try {
                  int groupUpperIndex = SQLiteStatementUtil.getColumnIndex(cursor, "group_upper_uuid");
                  int groupLowerIndex = SQLiteStatementUtil.getColumnIndex(cursor, "group_lower_uuid");
                  // If either group column is missing from the result, no rows are read, but the
                  // cursor is still closed below.
                  if (groupUpperIndex != -1 && groupLowerIndex != -1) {
                      while(cursor.moveToNext()) {
                          long upper = cursor.getLong(groupUpperIndex);
                          long lower = cursor.getLong(groupLowerIndex);
                          // Each row is routed by building a candidate from its own group columns;
                          // a row whose candidate finds no list in the map is skipped.
                          List list = (List) map.get(new AlarmCandidate(upper, lower));
                          if (list != null) {
                              // Columns are read by position in SELECT order, and sort_value and
                              // timestamp are narrowed from long to int.
                              int sortValue = (int)cursor.getLong(0);
                              int timestamp = (int)cursor.getLong(1);
                              String features = cursor.getString(2);
                              UuidPair alarmUuid = new UuidPair(cursor.getLong(3), cursor.getLong(4));
                              UuidPair groupUuid =  new UuidPair(cursor.getLong(5), cursor.getLong(6));
                              list.add(new AlarmEntry(alarmUuid, groupUuid, sortValue, timestamp, features));
                          }
                      }
                  }
              } finally {
                  cursor.close();
              }
          } else {
              Object result = Coroutines.mapSuspending(map, true, new SuspendBlock(this, session, null, (byte)23), continuation);
              // Handing the marker back lets the caller wait for the helper to resume instead of
              // returning Unit early.
              if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                  return result;
              }
          }
      }

      return retval;
      } catch (Throwable thrown) {
          throw rethrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The declared RuntimeException is never returned; it only lets callers write throw
      // rethrow(...) so the compiler sees that path end.
      throw (T) thrown;
   }
}
