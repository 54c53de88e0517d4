/*
 * Displays one feature in a car comparison: newInstance stores the feature's details in the
 * arguments, and onCreateView shows its spec value and name and loads its image.
 */
package com.daldazo.ameo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daldazo.ameo.R;
import com.daldazo.ameo.model.CarFeaturesInfoModel;

public class ComparisonFeatureFragment extends Fragment {
    private TextView specText;
    private ImageView featureImage;
    private TextView featureName;

    /**
     * The details object must be Serializable to go into the bundle; onCreateView reads it back
     * under the detail key.
     */
    public static ComparisonFeatureFragment newInstance(String selectedFeature, CarFeaturesInfoModel.FeatureDetails model, int pos) {

        ComparisonFeatureFragment ff = new ComparisonFeatureFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_CUR_SELECTED_POS", pos);
        args.putString("KEY_SELECTED_FEATURE", selectedFeature);
        args.putSerializable("KEY_SELECTED_FEATURE_DETAIL", model);
        ff.setArguments(args);
        return ff;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_comparison, null);
        specText = (TextView) v.findViewById(R.id.spec_value);
        featureImage = (ImageView) v.findViewById(R.id.feature_iv);
        featureName = (TextView) v.findViewById(R.id.parent_car_feature_name);
        Bundle args = getArguments();
        // When arguments are present they must hold a non-null details object, because its getters
        // are called without a check.
        if (args != null) {
            CarFeaturesInfoModel.FeatureDetails feature = (CarFeaturesInfoModel.FeatureDetails) args.getSerializable("KEY_SELECTED_FEATURE_DETAIL");

            Log.d("AmeoComparisonFragment", "feature : " + feature);

            specText.setText(feature.getSpecValue());
            featureName.setText(feature.getName());
            // The image is center-cropped into the view, with a placeholder shown until loading
            // finishes; SOURCE caches the downloaded original on disk rather than the resized
            // result.
            Glide.with(getActivity()).load(feature.getUrl())
                    .placeholder(R.drawable.ic_placeholder_comparison).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(featureImage);
        }


        return v;
    }

}
