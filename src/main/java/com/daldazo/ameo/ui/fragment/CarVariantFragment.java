/*
 * Shows one car-variant image. The URL passes through the arguments under "res_id" from
 * newInstance to onCreate, and onCreateView loads it with Glide into the inflated item's
 * ImageView.
 */
package com.daldazo.ameo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daldazo.ameo.R;

public class CarVariantFragment extends Fragment {


    private String imageUrl;

    public static CarVariantFragment newInstance(String imageUrl) {

        Bundle args = new Bundle();
        args.putString("res_id", imageUrl);
        CarVariantFragment fragment = new CarVariantFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so imageUrl is already set when the view loads it.
        imageUrl = getArguments().getString("res_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_varient_item, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.carvarient_item_iv);
        // centerCrop fills the view and trims any overflow, unlike the colour fragment's
        // fitCenter; the landing placeholder shows until the download finishes.
        Glide.with(getContext()).load(imageUrl).placeholder(R.drawable.ic_placeholder_landing).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);

        return view;
    }

}
