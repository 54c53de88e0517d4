/*
 * Compares a base car's features with other cars, using the comparison cached in SyncDataCache.
 * The base car's feature names, in map order, drive both a feature pager and a spinner; choosing
 * an entry in either updates selectedIndex, rebuilds the other-cars list and moves the other
 * control to the same position. Other cars are matched by a feature's position in their own
 * feature map, not by its name. If the cache has no comparison data, the activity shows a toast
 * and finishes before any view is set up.
 */
package com.daldazo.ameo.ui;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.daldazo.ameo.R;
import com.daldazo.ameo.model.CarComparisonApiModel;
import com.daldazo.ameo.model.CarFeaturesInfoModel;
import com.daldazo.ameo.syncadapter.SyncDataCache;
import com.daldazo.ameo.ui.fragment.ComparisonFeatureFragment;
import com.daldazo.ameo.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class AmeoComparisonActivity extends BaseNavigationActivity
        implements AdapterView.OnItemSelectedListener {

    /**
     * Base car whose feature keys define the pager pages and spinner entries.
     */
    private CarFeaturesInfoModel carModel;
    private List<CarFeaturesInfoModel> cars;
    private Spinner featureSpinner;
    private RecyclerView carsRecycler;
    /**
     * Index of the chosen feature in map iteration order; it starts at 0, so the first list shows
     * the first feature.
     */
    private int selectedIndex;
    private ViewPager viewPager;
    private ArrayList<String> featureNames;

    private Point screenSize = new Point();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        getLayoutInflater().inflate(R.layout.activity_comparison_new, container);
        setToolbarTitle(getString(R.string.comparison));
        setCurrentClassName(AmeoComparisonActivity.class.getSimpleName());
        CarComparisonApiModel comparison = SyncDataCache.getComparison();
        // Returning right after finish keeps the rest of onCreate from dereferencing the missing
        // data.
        if(comparison == null || comparison.getData() == null) {
            Toast.makeText(this, "No data available!, please try after some time.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }


        viewPager = (ViewPager) findViewById(R.id.comparison_viewpager);


        carModel = comparison.getData().getBaseCar();
        // featureNames has to exist before the pager adapter below is constructed with it.
        extractFeatureNames(carModel.getFeatures());

        viewPager.setAdapter(new FeaturePagerAdapter(featureNames, getSupportFragmentManager()));
        // Turning off clipping and padding both sides by 30dp lets the neighbouring pages show at
        // the edges, with 10dp between pages.
        viewPager.setClipToPadding(false);

        int padding = NetworkUtils.dpToPx(this, 30);
        viewPager.setPadding(padding, 0, padding, 0);
        viewPager.setPageMargin(NetworkUtils.dpToPx(this, 10));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each control's handler updates the list and then moves the other control, which
                // keeps pager and spinner on the same feature.
                onFeatureSelected(position);
                featureSpinner.setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // cars must be set before setUpViews, because building the first car list iterates over it.
        cars = comparison.getData().getOtherCars();

        setUpViews();
    }



    /**
     * Copies the keys in the map's iteration order, which for a LinkedHashMap is insertion order;
     * keys "Engine", "Mileage" give ["Engine", "Mileage"], so page 1 is "Mileage".
     */
    private void extractFeatureNames(LinkedHashMap<String, CarFeaturesInfoModel.FeatureDetails> features) {
        Iterator<String> keyItr = features.keySet().iterator();

        featureNames = new ArrayList<>();

        while(keyItr.hasNext()) {

            String key = keyItr.next();
            featureNames.add(key);
        }
    }


    private void setUpViews() {

        featureSpinner = (Spinner) findViewById(R.id.parent_car_features_spinner);
        carsRecycler = (RecyclerView) findViewById(R.id.other_cars_rv);
        carsRecycler.setHasFixedSize(true);
        carsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The first list is built with selectedIndex still 0.
        carsRecycler.setAdapter(new CarsAdapter(carsWithSelectedFeature()));

        featureSpinner.setOnItemSelectedListener(this);
        // featureKeys reads the same key set as featureNames, so spinner positions and pager
        // positions refer to the same feature.
        featureSpinner.setAdapter(new FeatureSpinnerAdapter(this, featureKeys()));



    }



    /**
     * For each other car, walks its feature keys until the count reaches selectedIndex and keeps
     * the car only when that entry's spec value is non-empty. Example with selectedIndex 2: a car
     * with keys A, B, C where C is "" is dropped, and a car with only two features never matches
     * and is dropped too.
     */
    private ArrayList<CarFeaturesInfoModel> carsWithSelectedFeature() {


        ArrayList<CarFeaturesInfoModel> items = new ArrayList<>();

        for(CarFeaturesInfoModel car : cars) {

            Iterator<String> keyItr = car.getFeatures().keySet().iterator();

            int loopCount = 0;
            while(keyItr.hasNext()) {
                String key = keyItr.next();
                if(loopCount == selectedIndex) {
                    CarFeaturesInfoModel.FeatureDetails featureDetails = car.getFeatures().get(key);

                    if(featureDetails.getSpecValue().length() > 0) {
                        items.add(car);
                    }
                    // Stopping at the matched position adds each car at most once.
                    break;
                }
                loopCount++;
            }
        }

        return items;
    }





    private void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }




    /**
     * Returns the base car's feature keys in map order, the order the spinner lists them in.
     */
    private ArrayList<String> featureKeys() {
        ArrayList<String> items = new ArrayList<>();
        Set<String> keys = carModel.getFeatures().keySet();

        for(String key : keys) {
            items.add(key);
        }

        return items;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        onFeatureSelected(position);
        viewPager.setCurrentItem(position);

    }

    private void onFeatureSelected(int position) {
        setSelectedIndex(position);
        // A new adapter is built on every selection, so the list always reflects the current
        // selectedIndex.
        carsRecycler.setAdapter(new CarsAdapter(carsWithSelectedFeature()));
    }



    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private class CarsAdapter extends RecyclerView.Adapter<CarsAdapter.CarViewHolder> {

        /**
         * The filtered list for the current feature, separate from the activity's full cars list
         * of the same name.
         */
        private ArrayList<CarFeaturesInfoModel> cars;

        public CarsAdapter(ArrayList<CarFeaturesInfoModel> cars) {
            this.cars = cars;
        }

        @Override
        public CarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = getLayoutInflater().inflate(R.layout.other_car_item, parent, false);
            return new CarViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CarViewHolder holder, int position) {
            holder.bind(position);
        }


        public class CarViewHolder extends RecyclerView.ViewHolder {
            private TextView nameText;
            private TextView descText;

            public CarViewHolder(View itemView) {
                super(itemView);

                nameText = (TextView) itemView.findViewById(R.id.other_car_name);
                descText = (TextView) itemView.findViewById(R.id.other_car_desc);
            }



            public void bind(int position) {
                // Positions index the filtered list, not the activity's full list.
                CarFeaturesInfoModel car = cars.get(position);
                nameText.setText(car.getName());

               String featureVal = getFeatureValue(car);
                descText.setText(featureVal);
            }

            /**
             * Returns "-" when the car has fewer features than selectedIndex. The lookup is
             * positional, as in carsWithSelectedFeature.
             */
            private String getFeatureValue(CarFeaturesInfoModel car) {
                Iterator<String> keyItr = car.getFeatures().keySet().iterator();

                String value = "-";

                int loopCount = 0;
                while(keyItr.hasNext()) {
                    String key = keyItr.next();
                    if(loopCount == selectedIndex) {

                        value =  car.getFeatures().get(key).getSpecValue();
                        break;
                    }
                    loopCount++;
                }
                return value;
            }
        }

        @Override
        public int getItemCount() {
            return cars.size();
        }
    }

    /**
     * Uses one layout for the closed spinner and another for dropdown rows, marking each inflated
     * view with a tag naming its kind.
     */
    public static class FeatureSpinnerAdapter extends BaseAdapter {



        private List<String> items;

        Activity activity;

        public FeatureSpinnerAdapter(Activity contextWrapper, List<String> items) {
            this.activity = contextWrapper;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled view is reused only if it was tagged as a dropdown row; any other view is
            // replaced by a newly inflated one.
            if (view == null || !view.getTag().toString().equals("DROPDOWN")) {
                view = activity.getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
                view.setTag("DROPDOWN");
            }

            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setText(getItemText(position));
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // The closed-spinner view is likewise reused only when it carries the NON_DROPDOWN
            // tag.
            if (view == null || !view.getTag().toString().equals("NON_DROPDOWN")) {
                view = activity
                        .getLayoutInflater().inflate(R.layout.spinner_item_actionbar, parent, false);
                view.setTag("NON_DROPDOWN");
            }

            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setText(getItemText(position));
            return view;
        }

        private String getItemText(int position) {
            // Positions outside the list give an empty label instead of throwing.
            if(position < 0 || position  >= items.size()) {
                return "";
            } else {
                return items.get(position);
            }
        }
    }



    /**
     * Builds one ComparisonFeatureFragment per feature name from the base car's details for that
     * name and its position. The state adapter keeps only saved state for pages that are out of
     * view.
     */
    public class FeaturePagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<String> names;

        public FeaturePagerAdapter(ArrayList<String> featureNames, FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
            this.names = featureNames;
        }

        @Override
        public Fragment getItem(int position) {
            String featureName = names.get(position);
            return ComparisonFeatureFragment.newInstance(featureName,
                    carModel.getFeatures().get(featureName), position);
        }

        @Override
        public int getCount() {
            // A null name list gives a pager with no pages.
            return names != null ? names.size() : 0;
        }




    }

}
