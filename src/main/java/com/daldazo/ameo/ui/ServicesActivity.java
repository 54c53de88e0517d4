/*
 * Lists services from the home-page model that SyncDataCache already holds, without making any
 * request. onCreate reads that model once and passes it to ServiceAdapter in a vertical
 * RecyclerView, so the list shows whatever the cache held when the activity was created.
 */
package com.daldazo.ameo.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.daldazo.ameo.R;
import com.daldazo.ameo.adapter.ServiceAdapter;
import com.daldazo.ameo.model.HomePageApiModel;
import com.daldazo.ameo.syncadapter.SyncDataCache;

public class ServicesActivity extends BaseNavigationActivity {

    //region Declarations

    private HomePageApiModel serviceData;

    //endregion

    //region Initialization

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_services, container);
        // Read before the adapter is built, because ServiceAdapter receives this model in its
        // constructor.
        serviceData = SyncDataCache.getHomePage();
        setToolbarTitle(getString(R.string.navigation_service_string));
        setCurrentClassName(ServicesActivity.class.getSimpleName());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_service_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        ServiceAdapter adapter = new ServiceAdapter(this, serviceData);
        recyclerView.setAdapter(adapter);

    }

    //endregion


}
