// Stand-in for ActiveAndroid's Model, as ActiveAndroid is not served on Maven Central; part of a
// small working replacement over SQLite (see Cache.java). save() writes the @Column fields of the
// subclass: the first save inserts a row and keeps its Id, later saves update that row.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {

    private Long id;

    public final Long save() {
        String table = Cache.openTable(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : Cache.columns(getClass())) {
                Cache.put(values, field.getAnnotation(Column.class).name(), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        SQLiteDatabase db = Cache.openDatabase();
        if (id == null) {
            id = db.insertOrThrow(table, null, values);
        } else {
            db.update(table, values, "Id = ?", new String[] {id.toString()});
        }
        return id;
    }
}
