// Stand-in for ActiveAndroid's Model, as ActiveAndroid is not served on Maven Central; part of a
// small working replacement over SQLite (see Cache.java). save() writes the @Column fields of the
// subclass as a new row and returns its Id.
package com.activeandroid;

import android.content.ContentValues;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {

    /**
     * Always inserts a new row, unlike ActiveAndroid, which updates a model already saved.
     */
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
        return Cache.openDatabase().insertOrThrow(table, null, values);
    }
}
