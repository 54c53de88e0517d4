package com.daldazo.ameo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.daldazo.ameo.R;
import com.daldazo.ameo.adapter.NotificationHistoryAdapter;
import com.daldazo.ameo.model.NotificationOneSignalModel;

/**
 * Lists the push notifications stored on the device, newest first. A row with a link opens it
 * (NotificationHistoryAdapter); with nothing stored the empty text shows instead.
 */
public class NotificationHistoryActivity extends BaseNavigationActivity {

    private NotificationHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(R.layout.activity_notification_history, container);
        setToolbarTitle(getString(R.string.navigation_notification_string));
        setCurrentClassName(NotificationHistoryActivity.class.getSimpleName());

        ListView listView = (ListView) findViewById(R.id.notification_history_list);
        // The empty view is set before the adapter, so the empty text shows when the query returns
        // no rows.
        listView.setEmptyView(findViewById(R.id.notification_history_empty));
        // The rows are queried once, so a notification stored while this screen is open is not
        // listed until it is opened again.
        adapter = new NotificationHistoryAdapter(this, NotificationOneSignalModel.queryAll());
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter lets go of its cursor when the screen is destroyed.
        adapter.changeCursor(null);
    }
}
