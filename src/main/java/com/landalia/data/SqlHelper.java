/*
 * Builds SQL text that creates a table from a map of column names to types, or drops a table,
 * using IF NOT EXISTS and IF EXISTS.
 */
package com.landalia.data;

import java.util.Map;

/**
 * Builds the table statements of the app's database.
 */
public class SqlHelper {
    public static String formCreateTableSqlString(String tableName, Map<String, String> columnTypes) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(");
        String separator = "";
        // Columns follow the map's iteration order, and the separator is empty only before the
        // first one, so table t with {id: INTEGER, name: TEXT} gives CREATE TABLE IF NOT EXISTS
        // t(id INTEGER,name TEXT).
        for (Map.Entry<String, String> column : columnTypes.entrySet()) {
            sql.append(separator).append(column.getKey()).append(' ').append(column.getValue());
            separator = ",";
        }
        return sql.append(")").toString();
    }

    public static String formDeleteTableSqlString(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName;
    }
}
