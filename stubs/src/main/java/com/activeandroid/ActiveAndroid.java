// Stand-in for ActiveAndroid's entry point, as ActiveAndroid is not served on Maven Central; part
// of a small working replacement over SQLite. initialize(context) opens (or creates) the database
// "Application.db" in the app's database folder; calling it again for the same database does
// nothing. dispose() closes it. Tables are created when first used (see Cache.java).
package com.activeandroid;

import android.content.Context;

public final class ActiveAndroid {

    private ActiveAndroid() {
    }

    public static void initialize(Context context) {
        Cache.open(context);
    }

    public static void dispose() {
        Cache.close();
    }
}
