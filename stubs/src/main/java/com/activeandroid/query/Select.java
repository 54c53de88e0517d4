// Stand-in for ActiveAndroid's Select query, as ActiveAndroid is not served on Maven Central; part
// of a small working replacement over SQLite (see com/activeandroid/Cache.java). The app builds
// new Select(columns).from(Model.class).orderBy(order).toSql() and runs the SQL itself; from()
// creates the model's table if it does not exist yet, so the query works on an empty history.
package com.activeandroid.query;

import android.text.TextUtils;

import com.activeandroid.Cache;
import com.activeandroid.Model;

public final class Select {

    private final String[] columns;

    public Select(String... columns) {
        this.columns = columns;
    }

    public From from(Class<? extends Model> type) {
        String columnsSql = columns.length == 0 ? "*" : TextUtils.join(", ", columns);
        return new From("SELECT " + columnsSql + " FROM " + Cache.openTable(type));
    }
}
