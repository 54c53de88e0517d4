/*
 * Builds a two-tab screen of exterior and interior 360 views from a remote request, with a loading
 * and retry flow. onCreate inflates the layout into the inherited container, hides the action bar,
 * finds the status views and calls request360Data. The Retrofit callback either fills viewData and
 * attaches a TabPagerAdapter, or shows an error text and the retry button. The adapter reads
 * viewData lazily when it builds each page, so the pager only gets an adapter after a successful
 * response. Retry clicks repeat the same request, but only while the network is connected.
 */
package com.daldazo.ameo.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldazo.ameo.ApplicationController;
import com.daldazo.ameo.R;
import com.daldazo.ameo.customviews.CustomViewPager;
import com.daldazo.ameo.model.Api360Model;
import com.daldazo.ameo.retrofit.ApiRequests;
import com.daldazo.ameo.ui.fragment.Car360Fragment;
import com.daldazo.ameo.util.Logger;
import com.daldazo.ameo.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Ameo360ViewActivity extends BaseNavigationActivity implements
        View.OnClickListener {
    private ProgressBar progressBar;
    private TextView emptyText;
    private Button retryButton;
    public static String logTag = Ameo360ViewActivity.class.getSimpleName();
    private RelativeLayout progressContainer;
    public TextView webviewText;
    private CustomViewPager viewPager;
    private TabLayout tabLayout;



    /**
     * Null until a response with status "T" arrives; TabPagerAdapter.getItem dereferences it, so
     * no adapter is set before then.
     */
    private Api360Model viewData;


    private FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a parent attaches the 360 layout inside the base activity's container, so
        // all the findViewById calls below can find its views.
        mInflater.inflate(R.layout.ameo_360_webview, container);
        setToolbarTitle(getString(R.string.navigation_360_view_string));
        setCurrentClassName(Ameo360ViewActivity.class.getSimpleName());
        // The base screen's bottom list is hidden only when the base activity created one.
        getSupportActionBar().hide();
        if (bottomRecyclerView != null)
            bottomRecyclerView.setVisibility(View.GONE);

        viewPager = (CustomViewPager)findViewById(R.id.webview_viewpager);
        tabLayout = (TabLayout)findViewById(R.id.webview_tabs);
        progressContainer = (RelativeLayout)findViewById(R.id.ameo360_pbar_container);
        emptyText = (TextView) findViewById(R.id. ameo360_emptyText);
        retryButton = (Button) findViewById(R.id. ameo360_btn_retry);
        // These lookups must come before request360Data, which immediately writes to progressBar
        // and emptyText.
        retryButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id. ameo360_progress);

        // Exceptions here come from building the JSON body; they are only printed, and the screen
        // keeps its loading text.
        try {
            request360Data();
        } catch (Exception e) {
            e.printStackTrace();
        }
        webviewText = (TextView) findViewById(R.id.webview_tv);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id. ameo360_btn_retry:
                // Without a connection the retry button stays visible and a toast is shown with
                // the application context.
                if (NetworkUtils.isNetworkConnected(this)) {
                    // Both views are hidden here, and request360Data makes emptyText visible again
                    // with the loading message.
                    emptyText.setVisibility(View.INVISIBLE);
                    retryButton.setVisibility(View.INVISIBLE);

                    try {
                        request360Data();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(ApplicationController.getInstance(),
                            ApplicationController.getInstance().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Starts an asynchronous request whose only body field is method=get360; the callback runs
     * later and updates the same views. The declared Exception comes from JSONObject.put.
     */
    private void request360Data() throws Exception {
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setText("Retrieving 360 View Data...");
        emptyText.setVisibility(View.VISIBLE);
        JSONObject json = new JSONObject();
        json.put("method", "get360");

        ApiRequests.request360Info("ameo",
                 "get360",json,
                new Callback<Api360Model>() {

                    @Override
                    public void success(Api360Model api360Model,
                                        Response response) {
                        showData(api360Model, response);
                    }

                    public void showData(Api360Model m_360ApiModel,
                                         Response response) {
                        progressBar.setVisibility(View.INVISIBLE);
                        // Only status "T" counts as success; a null or any other status falls
                        // through to the message branch.
                        if ("T".equals(m_360ApiModel.getStatus())) {
                            emptyText.setVisibility(View.INVISIBLE);
                            // Removing the progress container lets the pager and tabs show in its
                            // place.
                            Ameo360ViewActivity.this.progressContainer.setVisibility(View.GONE);
                            // viewData must be set before setUpTabs and setupWithViewPager,
                            // because the adapter reads it when it builds each page.
                            viewData = m_360ApiModel;
                            Logger.logInfo("atar", " m_360ApiModel="+viewData);
                            setUpTabs();
                            // Called after setUpTabs so the TabLayout builds one tab per adapter
                            // page with the adapter's titles.
                            tabLayout.setupWithViewPager(viewPager);
                        }else {
                            // The server's message is shown and the retry button stays hidden in
                            // this branch, so only a transport failure offers retry.
                            emptyText.setText(m_360ApiModel.getMessage());
                            emptyText.setVisibility(View.VISIBLE);
                            retryButton.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Transport or HTTP failures land here: the fixed no-network text and the
                        // retry button are shown, and NetworkUtils shows its own toast.
                        progressBar.setVisibility(View.INVISIBLE);
                        emptyText.setText(getResources().getString(
                                R.string.no_network));
                        emptyText.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.VISIBLE);
                        NetworkUtils.showErrorToast(error);
                        Logger.logError(logTag,
                                "failed in get360 Data resoponse error "
                                        + error.getMessage());
                    }

                });
    }

    /**
     * Two placeholder fragments are added only so the page count and titles are two. The actual
     * pages are built in the adapter's getItem(int) from viewData.
     */
    private void setUpTabs() {


        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabPagerAdapter.addFragment(new Car360Fragment(), "Exterior");
        tabPagerAdapter.addFragment(new Car360Fragment(), "Interior");
        // Fill gravity with fixed mode spreads the two tabs evenly across the width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(tabPagerAdapter);
    }

    /**
     * Page count and titles come from the two parallel lists filled by addFragment, while page
     * content comes from getItem. FragmentPagerAdapter calls getItem only when the fragment
     * manager has no fragment for that position yet.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Only positions 0 (exterior) and 1 (interior) build a fragment, which matches the
            // count of two set up in setUpTabs.
            Car360Fragment f = null;
            switch (position) {
                case 0:
                    // Each page gets the section's URL, a label and its item list from the stored
                    // response.
                    f = Car360Fragment.newInstance(viewData.getData().getExterior360().getUrl(),"Exterier",viewData.getData().getExterior360().getItems()
                    );
                    break;
                case 1:
                    f = Car360Fragment.newInstance(viewData.getData().getInterior360().getUrl(),"Interior",viewData.getData().getInterior360().getItems()
                    );
                    break;

            }
            return f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            // After setUpTabs this is 2, one per addFragment call.
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles share indexes with the fragments list, so position 0 is "Exterior" and 1 is
            // "Interior".
            return titles.get(position);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy applies its font handling to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
