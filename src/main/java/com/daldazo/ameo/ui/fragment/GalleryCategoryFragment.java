/*
 * Shows the images of one gallery category in a two-column grid and opens the item the user picks.
 * newInstance stores the whole gallery list and the index of the category; onCreateView builds a
 * GalleryAdapter over that category's images and registers this fragment as its click listener.
 * onItemClick plays videos through YouTubePlayerActivity and opens still images in the full-screen
 * pager, passing the extras that screen reads on creation.
 */
package com.daldazo.ameo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldazo.ameo.ApplicationController;
import com.daldazo.ameo.R;
import com.daldazo.ameo.adapter.GalleryAdapter;
import com.daldazo.ameo.listener.ItemClickListener;
import com.daldazo.ameo.model.GalleryModel;
import com.daldazo.ameo.ui.YouTubePlayerActivity;

import java.util.ArrayList;

public class GalleryCategoryFragment extends Fragment implements ItemClickListener {

    private RecyclerView recyclerView;
    private ArrayList<GalleryModel> galleryItems;
    /**
     * Index into galleryItems of the category this fragment shows.
     */
    private int dataPosition;

    public static GalleryCategoryFragment newInstance(ArrayList<GalleryModel> galleryData, int position) {
        GalleryCategoryFragment fragment = new GalleryCategoryFragment();
        Bundle args = new Bundle();
        args.putInt("data_list_position", position);
        args.putSerializable("gallery", galleryData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Defaults to an empty list, but the arguments must be present with a position inside the
        // list, because the category at dataPosition is read right after.
        galleryItems = new ArrayList<>();
        if (args != null) {
            dataPosition = args.getInt("data_list_position");
            galleryItems = (ArrayList<GalleryModel>) args.getSerializable("gallery");
        }

        View v = inflater.inflate(R.layout.gallery_items_detail_fragment, null);
        recyclerView = (RecyclerView) v.findViewById(R.id.gallery_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        GalleryAdapter adapter = new GalleryAdapter(getActivity(), this, galleryItems.get(dataPosition).getImages(), dataPosition, galleryItems.get(dataPosition).getCategory());
        recyclerView.setAdapter(adapter);
        ApplicationController.getInstance().trackEvent("Gallery Page", "Gallery Category Clicked : " + galleryItems.get(dataPosition).getCategory(), "Gallery Category");

        return v;
    }

    /**
     * position is the index within the category's image list, as reported by GalleryAdapter.
     */
    @Override
    public void onItemClick(View v, int position) {

        ApplicationController.getInstance().trackEvent("Gallery Page", "Gallery Category :  " + galleryItems.get(dataPosition).getCategory() + " position=" + position, "Gallery Category");

        // Only a category named "Videos", in any letter case, plays video; an item with a null or
        // empty video URL does nothing beyond the tracking event.
        if (galleryItems.get(dataPosition).getCategory().equalsIgnoreCase("Videos")) {
            String videoUrl = galleryItems.get(dataPosition).getImages().get(position).getVideoUrl();
            if (videoUrl != null && videoUrl.length() > 0) {
                Intent intent = new Intent(getActivity(), YouTubePlayerActivity.class);
                intent.putExtra("VIDEO", videoUrl);
                startActivity(intent);
            }
        } else {
            // GalleryItemViewFragment is an activity. The keys position, item_position and
            // gallery_data are the ones its onCreate reads to pick the category and the starting
            // page.
            Intent intent = new Intent(getActivity(), GalleryItemViewFragment.class);
            intent.putExtra("position", dataPosition);
            intent.putExtra("item_position", position);
            intent.putExtra("gallery_data", galleryItems);
            startActivity(intent);
        }

    }
}
