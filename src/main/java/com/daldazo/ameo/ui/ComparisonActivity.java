/*
 * Shows a comparison screen built from the comparison data cached in SyncDataCache: the base car's
 * features appear as a horizontal card list, with a spinner naming the same features, left and
 * right arrows, and a vertical list of other cars showing their spec for the chosen feature. The
 * shared selectedIndex ties these together, and features are addressed by position in map
 * iteration order rather than by key. Settling a scroll, picking in the spinner and tapping an
 * arrow each set selectedIndex, then redraw the cards, update the spec text and rebuild the
 * other-cars adapter from it.
 */
package com.daldazo.ameo.ui;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daldazo.ameo.R;
import com.daldazo.ameo.model.CarComparisonApiModel;
import com.daldazo.ameo.model.CarFeaturesInfoModel;
import com.daldazo.ameo.model.CarFeaturesInfoModel.FeatureDetails;
import com.daldazo.ameo.syncadapter.SyncDataCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class ComparisonActivity extends BaseNavigationActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private RecyclerView featuresRv;
    private RecyclerView otherCarsRv;
    private TextView specValue;
    private CarFeaturesInfoModel parentCar;
    private List<CarFeaturesInfoModel> cars;
    /**
     * Position of the chosen feature in the base car's feature order, read by the card
     * highlighting, the arrows and the other-cars filter and binding.
     */
    private int selectedIndex;
    /**
     * Filled in onCreate before any card is inflated, because each feature card's width is derived
     * from its x value.
     */
    private Point screenSize = new Point();
    private Spinner featureSpinner;
    private ImageView leftNav, rightNav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        getLayoutInflater().inflate(R.layout.activity_comparison, container);
        setToolbarTitle(getString(R.string.comparison));
        setCurrentClassName(ComparisonActivity.class.getSimpleName());
        CarComparisonApiModel apiModel = SyncDataCache.getComparison();
        // setUpViews dereferences parentCar, so it runs only when comparison data exists; otherwise
        // the activity closes straight away.
        if (apiModel != null && apiModel.getData() != null) {
            parentCar = apiModel.getData().getBaseCar();
            cars = apiModel.getData().getOtherCars();
            setUpViews();
        } else {
            Toast.makeText(this, "No data available!, please try after some time.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void setUpViews() {
        featureSpinner = (Spinner) findViewById(R.id.parent_car_features_spinner);
        featuresRv = (RecyclerView) findViewById(R.id.parent_car_features_rv);
        leftNav = (ImageView) findViewById(R.id.comp_left_nav);
        rightNav = (ImageView) findViewById(R.id.comp_right_nav);
        otherCarsRv = (RecyclerView) findViewById(R.id.other_cars_rv);
        specValue = (TextView) findViewById(R.id.spec_value);

        otherCarsRv.setHasFixedSize(true);
        featuresRv.setHasFixedSize(true);

        featuresRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
        });

        addScrollListener(featuresRv);

        featuresRv.setAdapter(new ParentFeaturesAdapter(parentCar.getFeatures()));

        //Setup spinner
        featureSpinner.setOnItemSelectedListener(this);
        // Spinner entries come from the base car's keys, so spinner position n names the same
        // feature as card n.
        FeatureSpinnerAdapter adapter = new FeatureSpinnerAdapter(this, featureNames());
        featureSpinner.setAdapter(adapter);

        otherCarsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The first list is built while selectedIndex still holds its initial value.
        otherCarsRv.setAdapter(new OtherCarsAdapter(carsWithSelectedFeature()));

        leftNav.setOnClickListener(this);
        rightNav.setOnClickListener(this);
    }

    /**
     * @return the cars that have a non-empty value for the selected feature
     */
    private ArrayList<CarFeaturesInfoModel> carsWithSelectedFeature() {
        // Each car's nth key is matched to the selected position n, not to the feature name, so
        // this assumes every car orders its features the same way. A car with fewer features than
        // selectedIndex + 1 never reaches the match and is left out, and so is one whose matched
        // spec value is empty. For example, with selectedIndex 2 and keys A, B, C, the loop skips
        // A and B and tests C's spec value.
        ArrayList<CarFeaturesInfoModel> currentCars = new ArrayList<>();

        for (CarFeaturesInfoModel otherCar : cars) {
            int j = 0;
            Iterator<String> iterator = otherCar.getFeatures().keySet().iterator();
            while (iterator.hasNext()) {
                if (j == selectedIndex) {
                    FeatureDetails feature = otherCar.getFeatures().get(iterator.next());
                    if (feature.getSpecValue().length() > 0)
                        currentCars.add(otherCar);
                    break;
                }
                iterator.next();
                j++;
            }
        }

        return currentCars;
    }

    private void addScrollListener(final RecyclerView recyclerView) {
        featuresRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView scrollView, int newState) {
                super.onScrollStateChanged(scrollView, newState);

                // Snaps to a card only once the scroll has come to rest, so the selection does not
                // change on every frame of a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int scrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // The position is -1 when no card is fully visible, which can happen with
                    // cards at 70% of the screen width, so the first partly visible card is used
                    // instead.
                    if (scrollPosition < 0)
                        scrollPosition = layoutManager.findFirstVisibleItemPosition();

                    // The last item is an empty spacer
                    if (scrollPosition == parentCar.getFeatures().size())
                        scrollPosition--;

                    // updateNavigation must run first, since it stores the new selectedIndex that
                    // selectFeature, the card rebind and carsWithSelectedFeature all read.
                    updateNavigation(scrollPosition);
                    selectFeature(scrollPosition);
                    layoutManager.scrollToPositionWithOffset(scrollPosition, 0);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    otherCarsRv.setAdapter(new OtherCarsAdapter(carsWithSelectedFeature()));
                }
            }
        });
    }

    /**
     * Besides toggling the arrows, this is where the scroll and spinner paths store selectedIndex.
     * An arrow is removed with GONE when it cannot move, so a click never steps outside the list.
     */
    private void updateNavigation(int index) {
        selectedIndex = index;

        if (hasPrevious()) {
            leftNav.setVisibility(View.VISIBLE);
        } else {
            leftNav.setVisibility(View.GONE);
        }

        if (hasNext()) {
            rightNav.setVisibility(View.VISIBLE);
        } else {
            rightNav.setVisibility(View.GONE);
        }
    }

    /**
     * @return true if list has prev items
     */
    private boolean hasPrevious() {
        return selectedIndex > 0;
    }

    private boolean hasNext() {
        if (featuresRv.getAdapter().getItemCount() > 1) {
            // The item count includes the trailing spacer, so the last real feature is at count -
            // 2. For example, with 5 features the count is 6, and the right arrow shows only while
            // selectedIndex is below 4.
            return selectedIndex < (featuresRv.getAdapter().getItemCount() - 1 - 1);
        }

        return false;
    }


    /**
     * Returns the keys in the map's iteration order, which is the order the cards and getFeature
     * use.
     */
    private ArrayList<String> featureNames() {
        ArrayList<String> names = new ArrayList<>();

        for (String feature : parentCar.getFeatures().keySet()) {
            names.add(feature);
        }

        return names;
    }

    private class OtherCarsAdapter extends RecyclerView.Adapter<OtherCarsAdapter.OtherCarViewHolder> {
        private ArrayList<CarFeaturesInfoModel> cars;

        public OtherCarsAdapter(ArrayList<CarFeaturesInfoModel> cars) {
            this.cars = cars;
        }

        @Override
        public OtherCarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.other_car_item, parent, false);
            return new OtherCarViewHolder(v);
        }

        @Override
        public void onBindViewHolder(OtherCarViewHolder holder, int position) {
            holder.bindCar(position);
        }

        @Override
        public int getItemCount() {
            return cars.size();
        }

        public class OtherCarViewHolder extends RecyclerView.ViewHolder {
            private TextView nameText, descText;

            public OtherCarViewHolder(View itemView) {
                super(itemView);

                nameText = (TextView) itemView.findViewById(R.id.other_car_name);
                descText = (TextView) itemView.findViewById(R.id.other_car_desc);
            }

            /**
             * Finds the car's feature at selectedIndex by walking its keys, and shows "-" when the
             * car has fewer features than that.
             */
            public void bindCar(int position) {
                CarFeaturesInfoModel car = cars.get(position);

                nameText.setText(car.getName());

                String desc = "-";

                //Match feature count
                int featureCount = 0;
                Iterator<String> iterator = car.getFeatures().keySet().iterator();
                while (iterator.hasNext()) {
                    if (featureCount == selectedIndex) {
                        FeatureDetails feature = car.getFeatures().get(iterator.next());
                        desc = feature.getSpecValue();
                        break;
                    }
                    iterator.next();
                    featureCount++;
                }

                descText.setText(desc);
            }
        }
    }

    private class ParentFeaturesAdapter extends RecyclerView.Adapter<ParentFeaturesAdapter.ParentFeatureViewHolder> {
        LinkedHashMap<String, FeatureDetails> features;

        public ParentFeaturesAdapter(LinkedHashMap<String, FeatureDetails> features) {
            this.features = features;
        }

        @Override
        public ParentFeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.parent_car_item, parent, false);
            return new ParentFeatureViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ParentFeatureViewHolder holder, int position) {
            holder.bindFeature(position);
        }

        @Override
        public int getItemCount() {
            // The extra trailing item is a blank spacer: getFeature returns null for position
            // features.size(), and bindFeature draws an empty card for it.
            return features.size() + 1;
        }

        public class ParentFeatureViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView nameText;
            private int position;
            public RelativeLayout container;

            public ParentFeatureViewHolder(View itemView) {
                super(itemView);

                icon = (ImageView) itemView.findViewById(R.id.feature_iv);
                container = (RelativeLayout) itemView.findViewById(R.id.main_layout);

                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) container.getLayoutParams();
                // Each card takes 70% of the screen width, for example 756 pixels on a screen 1080
                // wide.
                layoutParams.width = (int) (screenSize.x * 0.7);
                container.setLayoutParams(layoutParams);

                nameText = (TextView) itemView.findViewById(R.id.parent_car_feature_name);
            }

            public void bindFeature(int position) {
                this.position = position;
                FeatureDetails feature = getFeature(position);

                if (feature != null) {

                    // The selected card gets yellow text on the selected background and its icon
                    // loses its left margin, while other cards get white text and a dp4 margin.
                    // Because every bind resets both cases, recycled views never keep a stale
                    // highlight.
                    if (selectedIndex == position) {
                        nameText.setTextColor(ContextCompat.getColor(ComparisonActivity.this, R.color.yellow_vw));
                        nameText.setBackgroundColor(ContextCompat.getColor(ComparisonActivity.this, R.color.selected_feature_color));
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 0);
                        icon.setLayoutParams(layoutParams);
                    } else {
                        nameText.setTextColor(ContextCompat.getColor(ComparisonActivity.this, R.color.white));
                        nameText.setBackgroundColor(ContextCompat.getColor(ComparisonActivity.this, R.color.normal_feature_color));
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                        layoutParams.setMargins((int) getResources().getDimension(R.dimen.dp4), 0, 0, 0);
                        icon.setLayoutParams(layoutParams);
                    }

                    nameText.setText(feature.getName());
                    Glide.with(ComparisonActivity.this)
                            .load(feature.getUrl())
                            .placeholder(R.drawable.ic_placeholder_comparison)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(icon);
                } else {
                    // The spacer cancels any pending icon load and clears its image and text so a
                    // recycled view does not show an earlier feature.
                    nameText.setBackgroundColor(ContextCompat.getColor(ComparisonActivity.this, R.color.normal_feature_color));
                    Glide.clear(icon);
                    icon.setImageBitmap(null);
                    nameText.setText("");
                }
            }

        }

        /**
         * Walks the keys in order until it reaches the given position, so each lookup is linear in
         * the number of features. Any position outside 0..size-1, including the spacer at size,
         * returns null.
         */
        public FeatureDetails getFeature(int position) {
            Iterator<String> iterator = features.keySet().iterator();
            int i = 0;

            while (iterator.hasNext()) {

                if (i == position) {
                    return features.get(iterator.next());
                }

                iterator.next();
                i++;
            }

            return null;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        onFeatureSelected(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * This path starts in the spinner, so it scrolls the card list to match and leaves the spinner
     * as it is.
     */
    private void onFeatureSelected(int position) {
        updateNavigation(position);
        LinearLayoutManager layoutManager = (LinearLayoutManager) featuresRv.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(position, 0);
        featuresRv.getAdapter().notifyDataSetChanged();
        otherCarsRv.setAdapter(new OtherCarsAdapter(carsWithSelectedFeature()));
        // The position comes from the spinner, whose entries match the features, so a feature
        // exists for it.
        FeatureDetails feature = ((ParentFeaturesAdapter) featuresRv.getAdapter()).getFeature(position);
        specValue.setText(feature.getSpecValue());
    }

    /**
     * Used after a scroll comes to rest and by the arrows. Moving the spinner fires onItemSelected
     * when the position actually changes, and that in turn runs onFeatureSelected, which scrolls
     * the cards and rebuilds the other-cars list.
     */
    private void selectFeature(int position) {
        featureSpinner.setSelection(position);
        FeatureDetails feature = ((ParentFeaturesAdapter) featuresRv.getAdapter()).getFeature(position);
        specValue.setText(feature.getSpecValue());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.comp_left_nav: {
                // The pre-decrement stores the new index in selectedIndex before selectFeature
                // reads it. The left arrow is only visible when selectedIndex is above 0.
                selectFeature(--selectedIndex);
            }
            break;

            case R.id.comp_right_nav: {
                // The right arrow is only visible when a later real feature exists, so the
                // increment never lands on the spacer.
                selectFeature(++selectedIndex);
            }
            break;

        }
    }

    /**
     * Serves two layouts, a compact view for the closed spinner and a list row for the dropdown. A
     * tag on each view records which layout it came from.
     */
    public static class FeatureSpinnerAdapter extends BaseAdapter {
        Activity activity;
        private List<String> featureNames;

        public FeatureSpinnerAdapter(Activity activity, List<String> featureNames) {
            this.activity = activity;
            this.featureNames = featureNames;
        }

        @Override
        public int getCount() {
            return featureNames.size();
        }

        @Override
        public Object getItem(int position) {
            return featureNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getDropDownView(int position, View cv, ViewGroup parent) {
            View view = cv;
            // A recycled view is reused only if its tag shows it was inflated from the dropdown
            // layout; otherwise a fresh view is inflated, because the spinner may hand back a view
            // built by getView.
            if (view == null || !view.getTag().toString().equals("DROPDOWN")) {
                view = activity.getLayoutInflater().inflate(
                        R.layout.spinner_item, parent, false);
                view.setTag("DROPDOWN");
            }

            TextView textView = (TextView) view
                    .findViewById(android.R.id.text1);
            textView.setText(labelAt(position));


            return view;
        }

        @Override
        public View getView(int position, View cv, ViewGroup parent) {
            View view = cv;
            // Mirrors the dropdown check, so a view reused here always comes from the
            // closed-spinner layout.
            if (view == null || !view.getTag().toString().equals("NON_DROPDOWN")) {
                view = activity.getLayoutInflater().inflate(
                        R.layout.spinner_item_actionbar, parent, false);
                view.setTag("NON_DROPDOWN");
            }
            TextView textView = (TextView) view
                    .findViewById(android.R.id.text1);
            String label = labelAt(position);
            textView.setText(label);

            return view;
        }

        /**
         * Returns an empty label for any position outside the names list instead of throwing.
         */
        private String labelAt(int position) {
            if (position >= 0 && position < featureNames.size()) {
                return featureNames.get(position);
            } else {
                return "";
            }
        }
    }
}
