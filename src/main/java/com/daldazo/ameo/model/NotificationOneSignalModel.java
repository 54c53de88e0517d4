/*
 * Stores notification records (title, message, icons, sound, launch URL and time) in the
 * Notifications table through ActiveAndroid. It also works as a Gson target whose keys match the
 * column names. queryAll reads every saved row back as a raw Cursor sorted by time.
 */
package com.daldazo.ameo.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Each public field is both a table column and a JSON key; the ActiveAndroid Model base supplies
 * row identity and persistence.
 */
@Table(name = "Notifications")
public class NotificationOneSignalModel extends Model implements Serializable {

    @Column(name = "title")
    @SerializedName("title")
    public String title;
    @Column(name = "message")
    @SerializedName("message")
    public String message;
    @Column(name = "smallIcon")
    @SerializedName("smallIcon")
    public String smallIcon;
    @Column(name = "largeIcon")
    @SerializedName("largeIcon")
    public String largeIcon;
    @Column(name = "bigPicture")
    @SerializedName("bigPicture")
    public String bigPicture;
    @Column(name = "sound")
    @SerializedName("sound")
    public String sound;

    @Column(name = "launchURL")
    @SerializedName("launchURL")
    public String launchUrl;

    /**
     * A long that is 0 when never set; queryAll sorts by it, largest first, so rows with times 200
     * and 100 come back as 200 then 100.
     */
    @Column(name = "noti_time")
    @SerializedName("noti_time")
    public long notiTime;

    // rowid is exposed as _id so the cursor can back a CursorAdapter; newest first
    public static Cursor queryAll() {
        // toSql only builds the statement text. Running it through rawQuery returns a Cursor
        // rather than Model objects, and the caller must close that cursor.
        String sql = new Select("rowid _id, *").from(NotificationOneSignalModel.class).orderBy("noti_time DESC").toSql();
        // Cache.openDatabase returns ActiveAndroid's shared database, so ActiveAndroid must be
        // initialised before this runs.
        SQLiteDatabase db = Cache.openDatabase();
        return db.rawQuery(sql, null);
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("NotificationOneSignalModel{");
        sb.append("title='").append(title).append('\'');
        sb.append(", message='").append(message).append('\'');
        sb.append(", smallIcon='").append(smallIcon).append('\'');
        sb.append(", largeIcon='").append(largeIcon).append('\'');
        sb.append(", bigPicture='").append(bigPicture).append('\'');
        sb.append(", sound='").append(sound).append('\'');
        sb.append(", launchURL='").append(launchUrl).append('\'');
        sb.append(", noti_time='").append(notiTime).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
