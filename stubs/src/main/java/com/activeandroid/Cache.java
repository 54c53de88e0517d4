// Stand-in for ActiveAndroid's Cache, as ActiveAndroid is not served on Maven Central; part of a
// small working replacement over SQLite. It holds the database ActiveAndroid.initialize opened
// (openDatabase()), and creates a model's table the first time it is used (openTable(type), from
// Model.save() and Select.from()), so a table that was never written reads as empty. A table is
// "Id INTEGER PRIMARY KEY AUTOINCREMENT" plus one column per @Column field of the @Table class:
// TEXT for String/char, INTEGER for integral and boolean types, REAL for float/double, BLOB for
// byte[].
package com.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Cache {

    static final String DATABASE_NAME = "Application.db";

    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<String> createdTables = new HashSet<>();

    private Cache() {
    }

    static synchronized void open(Context ctx) {
        Context appContext = ctx.getApplicationContext();
        String path = appContext.getDatabasePath(DATABASE_NAME).getPath();
        if (database != null && database.isOpen() && path.equals(database.getPath())) {
            return;
        }
        close();
        context = appContext;
        database = appContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    static synchronized void close() {
        if (database != null) {
            try {
                database.close();
            } catch (RuntimeException e) {
                // Already closed under us (e.g. by the test host); nothing left to release.
            }
        }
        database = null;
        context = null;
        createdTables.clear();
    }

    public static synchronized SQLiteDatabase openDatabase() {
        if (context == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(context) was not called");
        }
        if (database == null || !database.isOpen()) {
            database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            createdTables.clear();
        }
        return database;
    }

    /** Creates the model's table if needed and returns its name. */
    public static synchronized String openTable(Class<? extends Model> type) {
        String table = tableName(type);
        SQLiteDatabase db = openDatabase();
        if (!createdTables.contains(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                sql.append(", ").append(field.getAnnotation(Column.class).name())
                        .append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
            createdTables.add(table);
        }
        return table;
    }

    static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table");
        }
        return table.name();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String || value instanceof Character) {
            values.put(column, value.toString());
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1L : 0L);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            throw new IllegalArgumentException("Unsupported column value " + value.getClass());
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        if (t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class) {
            return "INTEGER";
        }
        throw new IllegalArgumentException("Unsupported column type " + t.getName());
    }
}
