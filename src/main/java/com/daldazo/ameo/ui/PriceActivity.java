/*
 * Shows car variant prices for a city chosen from a spinner, loaded from a static price metadata
 * request. onCreate wires the views and starts requestPriceData, which shows a progress state and
 * posts a JSON body through ApiRequests. A response whose status is "T" is stored in priceData and
 * handed to showPriceData, which sets the disclaimer and builds a fresh VariantPriceAdapter.
 * Spinner selections then change the adapter's city and rebind the rows, so each row shows the
 * price column that matches that city. A failed request shows the retry button, and onClick
 * repeats the request only while a network connection exists.
 */
package com.daldazo.ameo.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.daldazo.ameo.ApplicationController;
import com.daldazo.ameo.R;
import com.daldazo.ameo.model.pricing.PriceStaticVariant;
import com.daldazo.ameo.model.pricing.VariantResponse;
import com.daldazo.ameo.retrofit.ApiRequests;
import com.daldazo.ameo.util.Logger;
import com.daldazo.ameo.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Both the retry button's clicks and the city spinner's selections are routed through this
 * activity.
 */
public class PriceActivity extends BaseNavigationActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    private TextView emptyText;
    private RecyclerView priceList;
    private Button retryButton;
    private ProgressBar progressBar;
    private RelativeLayout progressContainer;
    private TextView disclaimerText;
    /**
     * Holds the last response whose status was "T", and stays null until then; showPriceData and
     * setUpPriceList both read it.
     */
    private VariantResponse priceData;
    /**
     * Null until the first successful load. onItemSelected checks it, so a city chosen before the
     * data arrives changes nothing.
     */
    private VariantPriceAdapter variantAdapter;
    private Spinner citySpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into container, a view group from the base class, so the
        // navigation frame stays around the price screen.
        inflater.inflate(R.layout.activity_price, container);

        setCurrentClassName(PriceActivity.class.getSimpleName());
        setToolbarTitle("Price");

        priceList = (RecyclerView) findViewById(R.id.recyclerViewPriceList);

        disclaimerText = (TextView) findViewById(R.id.disclaimer_text);
        progressContainer = (RelativeLayout) findViewById(R.id.pbar_container);
        emptyText = (TextView) findViewById(R.id.pricescreen_emptyText);
        retryButton = (Button) findViewById(R.id.pricescreen_btn_retry);
        retryButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.pricescreen_progress);

        citySpinner = (Spinner) findViewById(R.id.city_spinner);

        retryButton.setOnClickListener(this);

        citySpinner.setOnItemSelectedListener(this);
        // The spinner's entries come from price_city_array, the same array setUpPriceList reads
        // for the adapter's first city, so spinner index 0 and the initial price column agree.
        citySpinner.setAdapter(new CitySpinnerAdapter(
                Arrays.asList(getResources().getStringArray(R.array.price_city_array))
        ));

        // JSONObject.put declares JSONException, which is why requestPriceData throws Exception;
        // catching it here lets onCreate finish with the progress views already shown.
        try {

            requestPriceData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pricescreen_btn_retry:
                // With no connection the request is skipped and only a toast appears, so the error
                // text and retry button stay on screen for another try.
                if (NetworkUtils.isNetworkConnected(this)) {
                    // The old error text and button are hidden first; requestPriceData then shows
                    // its own "Retrieving" text in the same view.
                    emptyText.setVisibility(View.INVISIBLE);
                    retryButton.setVisibility(View.INVISIBLE);
                    try {
                        requestPriceData();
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
     * Shows the loaded price data: disclaimer, variant list and default city.
     */
    private void showPriceData() {
        // The response can arrive after the activity has begun finishing, so the views are only
        // filled while it is still live.
        if (!isFinishing()) {
            disclaimerText.setText(this.priceData.getData().getDisclaimerText());

            setUpPriceList();

            // Resets the spinner to the first city, the same city setUpPriceList gave the new
            // adapter, so the spinner and the price column show the same place.
            citySpinner.setSelection(0);
        }
    }

    /**
     * Sets up the variant price list, initially for the first city.
     */
    private void setUpPriceList() {
        // A new adapter and layout manager are made on every successful load, replacing any
        // earlier list rather than updating it.
        variantAdapter = new VariantPriceAdapter(this, priceData.getData().getVariantList(),
                getResources().getStringArray(R.array.price_city_array)[0]);
        LinearLayoutManager ll = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        priceList.setLayoutManager(ll);
        priceList.setAdapter(variantAdapter);
    }

    /**
     * Builds the body {"method":"getMetadata","data":{"key":"priceListStatic"}} and shows the
     * progress views before the call, since the result arrives later through the callback.
     */
    private void requestPriceData() throws Exception {
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setText("Retrieving Price Data...");
        emptyText.setVisibility(View.VISIBLE);

        JSONObject params = new JSONObject();
        JSONObject data = new JSONObject();

        params.put("method", "getMetadata");

        data.put("key", "priceListStatic");

        params.put("data", data);
        progressContainer.setVisibility(View.VISIBLE);
        ApiRequests.requestPriceStatic("ameo", "getMetadata", params,
                new Callback<VariantResponse>() {
                    @Override
                    public void success(VariantResponse variantResponse, Response response) {
                        onMetadataLoaded(variantResponse, response);
                    }

                    // Any status other than "T" counts as a server-side refusal: the response's
                    // own message is shown in place of the loading text.
                    public void onMetadataLoaded(VariantResponse variantResponse, Response response) {
                        progressBar.setVisibility(View.INVISIBLE);

                        if ("T".equals(variantResponse.getStatus())) {
                            emptyText.setVisibility(View.INVISIBLE);
                            progressContainer.setVisibility(View.GONE);
                            // priceData must be set before showPriceData, which reads the disclaimer
                            // and variants from it.
                            priceData = variantResponse;
                            showPriceData();
                        } else {
                            emptyText.setText(variantResponse.getMessage());
                            emptyText.setVisibility(View.VISIBLE);
                            retryButton.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressBar.setVisibility(View.INVISIBLE);
                        emptyText.setText(getResources().getString(R.string.no_network));
                        emptyText.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.VISIBLE);
                        NetworkUtils.showErrorToast(error);
                        Logger.logError("PriceActivity", "failed in getPriceData resoponse error " +
                                error.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * The selected item is the city string itself, taken from CitySpinnerAdapter.getItem;
     * notifyDataSetChanged rebinds every row so bind picks the price for the new city.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        String city = (String) adapterView.getItemAtPosition(i);

        if (variantAdapter != null) {
            variantAdapter.setCity(city);
            variantAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Serves the city names with two layouts: spinner_item for the open drop-down list and
     * spinner_item_actionbar for the closed spinner.
     */
    private class CitySpinnerAdapter extends BaseAdapter {

        private List<String> cities;

        public CitySpinnerAdapter(List<String> cities) {
            this.cities = cities;
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when its tag shows it came from the drop-down layout;
            // a view inflated by getView carries "NON_DROPDOWN" and is replaced.
            if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
                convertView = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
                convertView.setTag("DROPDOWN");
            }

            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(cities.get(position));
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The same tag check as getDropDownView, in reverse, keeps the closed spinner from
            // showing a drop-down row layout.
            if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
                convertView = getLayoutInflater().inflate(R.layout.spinner_item_actionbar, parent, false);
                convertView.setTag("NON_DROPDOWN");
            }

            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(cities.get(position));
            return convertView;
        }
    }

    /**
     * Holds the variant list and the current city; every row is bound against that one city, so
     * changing it needs a rebind of all rows.
     */
    public class VariantPriceAdapter
            extends RecyclerView.Adapter<VariantPriceAdapter.VariantPriceViewHolder> {

        private Context context;
        private ArrayList<PriceStaticVariant> variants;
        private String city;

        public VariantPriceAdapter(Context context, ArrayList<PriceStaticVariant> list,
                                   String selectedCity) {
            this.context = context;
            variants = list;
            this.city = selectedCity;
        }

        public void setCity(String city) {
            this.city = city;
        }

        @Override
        public VariantPriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createVariantHolder(parent, viewType);
        }

        public VariantPriceViewHolder createVariantHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.row_for_variant_prices,
                    parent, false);
            return new VariantPriceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(VariantPriceViewHolder holder, int position) {
            bindVariantHolder(holder, position);
        }

        /**
         * Binding is delegated to the holder, which reads the variant list and city from this
         * adapter.
         */
        public void bindVariantHolder(VariantPriceViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return variants.size();
        }

        public class VariantPriceViewHolder extends RecyclerView.ViewHolder {

            private final TextView nameView;
            private final TextView variantView;
            private final TextView priceView;

            /**
             * The price is chosen by exact string match: "Delhi (Ex-showroom)" gives
             * getDelhiPrice, "Thane, Maharashtra (Ex-showroom)" gives getMumbaiPrice, and any
             * other city shows "-".
             */
            public void bind(int position) {
                PriceStaticVariant variant = variants.get(position);
                nameView.setText(stripVariantName(variant.getVariantName(),
                        variant.getVariantSuffix()));
                // The suffix sits in its own view, with a leading space to separate it from the
                // stripped name beside it.
                variantView.setText(" " + variant.getVariantSuffix());

                if ("Delhi (Ex-showroom)".equals(city)) {
                    priceView.setText(variant.getDelhiPrice());
                } else if ("Thane, Maharashtra (Ex-showroom)".equals(city)) {
                    priceView.setText(variant.getMumbaiPrice());
                } else {
                    priceView.setText("-");
                }
            }

            /**
             * Removes the variant suffix from the full name so it is not shown twice: name "Ameo
             * Comfortline" with suffix "Comfortline" gives "Ameo". replace removes every
             * occurrence and trim only cuts the ends. A null name gives "", and a null suffix
             * leaves the name as it is.
             */
            private String stripVariantName(String name, String variant) {
                if (name != null && variant != null) {
                    if (name.contains(variant)) {
                        name = name.replace(variant, "").trim();
                    }
                } else if (name == null) {
                    name = "";
                }

                return name;
            }

            public VariantPriceViewHolder(View view) {
                super(view);

                nameView = (TextView) view.findViewById(R.id.car_name);
                variantView = (TextView) view.findViewById(R.id.car_variant);
                priceView = (TextView) view.findViewById(R.id.car_price);
            }
        }
    }
}
