// Stand-in for the app's DBUtils code module (norraNo.ital.dbutil): updates and inserts of Map records, values
// always bound as parameters.
package norraNo.ital;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.sql.SQL;

public class dbutil {
    public static String _process_globals() {
        return "";
    }

    /** UPDATE table SET f1=?, f2=? ... WHERE w1=? AND w2=? ... with the maps' values bound. */
    public static String _updaterecord(BA ba, SQL sql, String table, Map fields, Map where) {
        List args = new List();
        args.Initialize();
        StringBuilder sb = new StringBuilder("UPDATE ").append(table).append(" SET ");
        appendColumns(sb, fields.getObject(), ", ", args);
        sb.append(" WHERE ");
        appendColumns(sb, where.getObject(), " AND ", args);
        sql.ExecNonQuery2(sb.toString(), args);
        return "";
    }

    private static void appendColumns(StringBuilder sb, java.util.Map<?, ?> columns, String separator, List args) {
        String sep = "";
        for (java.util.Map.Entry<?, ?> e : columns.entrySet()) {
            sb.append(sep).append(e.getKey()).append("=?");
            args.Add(e.getValue());
            sep = separator;
        }
    }

    /** One INSERT per map of the list (a java.util.Map of column to value), all in one transaction. */
    public static String _savelist(BA ba, SQL sql, String table, List listOfMaps) {
        sql.BeginTransaction();
        try {
            for (int i = 0; i < listOfMaps.getSize(); i++) {
                java.util.Map<?, ?> row = (java.util.Map<?, ?>) listOfMaps.Get(i);
                List args = new List();
                args.Initialize();
                StringBuilder columns = new StringBuilder();
                StringBuilder marks = new StringBuilder();
                for (java.util.Map.Entry<?, ?> e : row.entrySet()) {
                    if (columns.length() > 0) {
                        columns.append(", ");
                        marks.append(", ");
                    }
                    columns.append(e.getKey());
                    marks.append('?');
                    args.Add(e.getValue());
                }
                sql.ExecNonQuery2("INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")", args);
            }
            sql.TransactionSuccessful();
        } finally {
            sql.EndTransaction();
        }
        return "";
    }
}
