/*
 * Runs SQL migration scripts against SQLite by splitting a script into statements and running each
 * one separately, so a failing statement does not stop the rest. ALTER statements are parsed with
 * JSqlParser. Adding a column is skipped when the column already exists. Dropping a column
 * rebuilds the table, and happens only when the column is present. executeSqlScript is the entry
 * point, with or without a transaction, and every path returns the count of statements that
 * succeeded.
 */
package com.sydato.android.migration;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.statement.alter.Alter;
import net.sf.jsqlparser.statement.create.table.ColumnDefinition;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.create.table.Index;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;

public class MigrationDbUtils {

    /**
     * Defaults to running the whole script inside one transaction.
     */
    public static int executeSqlScript(SQLiteDatabase db, String sql) throws IOException {
        return executeSqlScript(db, sql, true);
    }

    public static int executeSqlScript(SQLiteDatabase db, String sql, boolean transaction) {
        // Splits at a semicolon followed by optional whitespace and a line break, so "CREATE TABLE
        // a(x);\nALTER TABLE a ADD y;" yields "CREATE TABLE a(x)" and "ALTER TABLE a ADD y;";
        // semicolons inside a line are kept, and the last piece keeps its semicolon when no line
        // break follows it.
        String[] statements = sql.split(";(\\s)*[\n\r]");
        if (transaction) {
            return executeSqlStatementsInTx(db, statements);
        } else {
            return executeSqlStatements(db, statements);
        }
    }

    /**
     * Each statement's SQLException is caught further down, so setTransactionSuccessful is still
     * reached after failures and the statements that succeeded are committed together; only an
     * exception escaping the loop makes endTransaction roll back.
     */
    public static int executeSqlStatementsInTx(SQLiteDatabase db, String[] statements) {
        db.beginTransaction();
        try {
            int returnValue = executeSqlStatements(db, statements);
            db.setTransactionSuccessful();

            return returnValue;
        } finally {
            db.endTransaction();
        }
    }

    public static int executeSqlStatements(SQLiteDatabase db, String[] statements) {
        int successCount = 0;

        for (String statement : statements) {
            // Trimming matters because isAlterStatement reads the first three characters; blank
            // pieces, such as whitespace after the last separator, are skipped and not counted.
            statement = statement.trim();
            if (statement.length() > 0) {
                boolean result;
                if (isAlterStatement(statement)) {
                    result = executeAlterStatement(db, statement);
                } else {
                    result = executeRawSql(db, statement);
                }
                if (result) {
                    ++successCount;
                }
            }
        }

        return successCount;
    }

    /**
     * Decides by column presence: a DROP COLUMN runs only when the column exists, any other parsed
     * ALTER runs only when it does not, and text the parser rejects falls back to raw execution.
     */
    private static boolean executeAlterStatement(SQLiteDatabase db, String statement) {
        Alter alter = getAlterStatement(statement);
        if (alter != null) {
            boolean isDropColumn = isDropColumnOperation(statement, alter.getOperation());
            // This queries the table for every parsed ALTER, so the target table must already
            // exist.
            boolean isColumnExist = isColumnExist(db, alter.getTable().getName(), alter.getColumnName());

            if (isDropColumn) {
                return isColumnExist && dropColumn(db, alter);
            } else if (!isColumnExist) {
                return executeRawSql(db, statement);
            }
            // An ALTER that is not a drop and whose column already exists, for example ADD c when
            // c is present, runs no SQL and counts as a failure.
            return false;
        } else {
            return executeRawSql(db, statement);
        }
    }

    /**
     * Execute the (raw) sql statement
     *
     * @param db {@link SQLiteDatabase}
     * @param sql statement
     * @return true if statement is successfully execution,
     * false for exception catching cases
     */
    private static boolean executeRawSql(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
            return true;
        } catch (SQLException e) {
            // ALTER failures are logged as a warning instead of a stack trace; both branches
            // return false so the caller does not count them.
            if (isAlterStatement(sql)) {
                Log.w("Guidebook", "Failed to create column. Most likely it already exists, which is fine.");
            } else {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Rebuilds the table without the column: rename it, recreate it from its stripped CREATE
     * statement, copy the remaining columns, drop the renamed copy, then restore its indexes.
     */
    private static boolean dropColumn(SQLiteDatabase db, Alter alterStatement) {
        String tableName = alterStatement.getTable().getName();
        String columnName = alterStatement.getColumnName();

        // For table t(a, b, c) dropping b, this gives "a,c", and the copy becomes INSERT INTO t
        // (a,c) SELECT a,c FROM t_old.
        List<String> columnNames = getTableColumns(db, tableName);
        // remove(Object) drops only an exact match; a name differing in case or quoting leaves the
        // list unchanged.
        columnNames.remove(columnName);
        String finalColumnNameStr = TextUtils.join(",", columnNames);

        String oldTableName = tableName + "_old";
        try {
            String createSql = getCreateSqlWithoutColumn(DatabaseUtils.stringForQuery(db,
                "SELECT sql FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName}), columnName);
            // Index SQL is read before the rename, while it still names the original table; "sql
            // IS NOT NULL" leaves out the indexes SQLite creates itself for UNIQUE and PRIMARY KEY
            // constraints.
            List<String> indexSqls = new ArrayList<>();
            Cursor cursor = db.rawQuery("SELECT sql FROM sqlite_master WHERE type='index' AND tbl_name=? AND sql IS NOT NULL",
                new String[]{tableName});
            while (cursor.moveToNext()) {
                indexSqls.add(cursor.getString(0));
            }
            cursor.close();
            // Renaming first frees the original name for the rebuilt table.
            db.execSQL(
                "ALTER TABLE " + tableName + " RENAME TO " + oldTableName + ";"
            );
            // The stripped CREATE statement keeps the other columns' definitions and constraints;
            // when parsing failed and it is null, the table is built from the SELECT's result
            // columns instead.
            if (createSql != null) {
                db.execSQL(createSql);
                db.execSQL(
                    "INSERT INTO " + tableName + " (" + finalColumnNameStr + ") SELECT " + finalColumnNameStr + " FROM " + oldTableName + ";"
                );
            } else {
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS " + tableName + " AS SELECT " + finalColumnNameStr + " FROM " + oldTableName + ";"
                );
            }
            // Dropping the old table also drops its indexes, which must happen before the saved
            // index statements run because index names are unique in the schema; an index naming
            // the dropped column fails and is only logged.
            db.execSQL(
                "DROP TABLE IF EXISTS " + oldTableName + ";"
            );
            for (String indexSql : indexSqls) {
                executeRawSql(db, indexSql);
            }
        } catch (SQLException e) {
            // Any SQL error in the steps above makes the drop report false.
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Names are compared after removing double quotes, backticks and square brackets, so "b", `b`
     * and [b] all match b, but the comparison is case-sensitive. Null is returned when the SQL
     * cannot be parsed or is not a CREATE TABLE.
     */
    private static String getCreateSqlWithoutColumn(String createSql, String columnName) {
        try {
            CreateTable create = (CreateTable) CCJSqlParserUtil.parse(createSql);
            Iterator<ColumnDefinition> columns = create.getColumnDefinitions().iterator();
            while (columns.hasNext()) {
                if (columns.next().getColumnName().replaceAll("[\"`\\[\\]]", "").equals(columnName)) {
                    columns.remove();
                }
            }
            // getIndexes may be null when the table declares no table-level indexes or
            // constraints.
            if (create.getIndexes() != null) {
                Iterator<Index> indexes = create.getIndexes().iterator();
                while (indexes.hasNext()) {
                    for (String indexColumn : indexes.next().getColumnsNames()) {
                        if (indexColumn.replaceAll("[\"`\\[\\]]", "").equals(columnName)) {
                            // One matching column removes the whole index or constraint, and break
                            // stops reading the entry just removed.
                            indexes.remove();
                            break;
                        }
                    }
                }
            }
            return create.toString();
        } catch (JSQLParserException e) {
            return null;
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * Return list of columns names defined in the `table`
     * @param db target database instance
     * @param table table name
     * @return list of columns names defined in the `table`
     */
    private static List<String> getTableColumns(SQLiteDatabase db, String table) {
        ArrayList<String> columns = new ArrayList<>();

        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ");", null);
        while (cursor.moveToNext()) {
            columns.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();

        return columns;
    }

    private static boolean isColumnExist(SQLiteDatabase db, String table, String column) {
        // Only query one row from table just to check for existing of the `column`
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 1", null);
        // Column names are known even when the table has no rows; -1 means the column is absent.
        boolean result = cursor.getColumnIndex(column) != -1;

        cursor.close();
        return result;
    }

    private static boolean isDropColumnOperation(String statement, String tokenizedAction) {
        // Both must hold; the text check is case-sensitive, so a lower-case "drop column" is
        // treated as a non-drop ALTER.
        return statement.contains("DROP COLUMN") && "DROP".equals(tokenizedAction);
    }

    private static boolean isAlterStatement(String statement) {
        // getSqlStatementType classifies by the leading keyword; "alter table t add c" is DDL with
        // initials "ALT" and passes, while "CREATE TABLE" is DDL but fails the "ALT" check.
        int statementType = DatabaseUtils.getSqlStatementType(statement);
        if (statement.length() < 3) {
            return false;
        }
        String initials = statement.substring(0, 3).toUpperCase(Locale.ROOT);
        boolean result = statementType == DatabaseUtils.STATEMENT_DDL && initials.equals("ALT");

        return result;
    }

    /**
     * Return an instance of {@link Alter} ones in case the
     * <code>statement</code> is a alter table statement, indifferent case.
     * Otherwise return null instead
     * @param statement SQL string statement
     * @return instance of {@link Alter}
     */
    private static Alter getAlterStatement(String statement) {
        try {
            Object o = CCJSqlParserUtil.parse(statement);
            Alter alt = (Alter) o;
            return alt;
        } catch (JSQLParserException e) {
            // The statement could not be parsed
        } catch (ClassCastException e) {
            // Parsed statement is not an alter table statement
            e.printStackTrace();
        }
        return null;
    }
}
