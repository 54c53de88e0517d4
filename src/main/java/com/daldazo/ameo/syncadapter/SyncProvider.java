package com.daldazo.ameo.syncadapter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The content provider of the sync authority "com.daldazo.ameo.provider" (res/xml/syncadapter.xml,
 * SyncUtils). Android runs AmeoSyncAdapter only for an authority that has a provider; the synced
 * pages are kept in the offline cache, so this provider holds no data of its own.
 */
public class SyncProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Returns true to report a successful load; there is nothing to open.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Queries return null, and the write calls below change nothing and report 0 rows, so
        // callers always see an empty provider.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // The provider serves no content, so it has no MIME types.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
