/*
 * Shows a variant's image with its name. The URL and name travel through the arguments.
 * onCreateView reads them from saved state when there is any and from the arguments otherwise.
 * onSaveInstanceState writes them back, so a recreated fragment restores the same pair.
 */
package com.daldazo.ameo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daldazo.ameo.R;

public class SpecVariantFragment extends Fragment {

    private String imageUrl;
    private String variantName;

    public static SpecVariantFragment newInstance(String image_url, String variant_name) {

        Bundle args = new Bundle();
        SpecVariantFragment fragment = new SpecVariantFragment();

        args.putString("SpecVariantFragment_image_url", image_url);
        // These two keys must match the strings read in onCreateView and written in
        // onSaveInstanceState exactly.
        args.putString("SpecVariantFragment_variant_namel", variant_name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.spec_top_view, container, false);

        // Saved state is used when present because onSaveInstanceState writes the same two keys;
        // on first creation there is none, so the code falls back to the arguments.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        imageUrl = savedInstanceState.getString("SpecVariantFragment_image_url");
        variantName = savedInstanceState.getString("SpecVariantFragment_variant_namel");

        // Runs after both fields are read, since bindViews uses them to fill the title and load
        // the image.
        bindViews(view);

        return view;
    }

    private void bindViews(View view) {
        ImageView image = (ImageView) view.findViewById(R.id.top_iv);
        TextView title = (TextView) view.findViewById(R.id.variant_name);
        title.setText(variantName);
        // centerCrop fills the image view, and the comparison placeholder shows until the download
        // completes.
        Glide.with(getActivity()).load(imageUrl).placeholder(R.drawable.ic_placeholder_comparison).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes exactly the fields that onCreateView reads back, under the same keys.
        outState.putString("SpecVariantFragment_image_url", imageUrl);
        outState.putString("SpecVariantFragment_variant_namel", variantName);
    }
}
