/*
 * Shows one car-colour image in a single ImageView. newInstance stores the URL string in the
 * arguments under "res_id", onCreate reads it back, and onCreateView inflates the item layout and
 * hands the URL to Glide with a colour placeholder.
 */
package com.daldazo.ameo.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daldazo.ameo.R;

public class CarColorFragment extends Fragment {
    private String imageUrl;

    public static CarColorFragment newInstance(String imageUrl) {

        Bundle args = new Bundle();
        // The key "res_id" must match the one read in onCreate, and it holds a URL string rather
        // than a resource id.
        args.putString("res_id", imageUrl);
        CarColorFragment fragment = new CarColorFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrl = getArguments().getString("res_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_color_item, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.carvarient_item_iv);
        image.setImageURI(Uri.parse(imageUrl));
        // fitCenter keeps the whole image visible inside the view, and SOURCE caching stores the
        // downloaded original on disk.
        Glide.with(getContext()).load(imageUrl).fitCenter().dontAnimate().placeholder(R.drawable.ic_placeholder_color).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
        return view;
    }

}
