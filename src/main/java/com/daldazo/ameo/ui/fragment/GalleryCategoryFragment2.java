/*
 * Builds a mosaic of tappable thumbnails for one gallery category. newInstance packs the whole
 * category list and the chosen index into the arguments. onCreateView unpacks them, takes that
 * category's images and name, inflates the layout and calls populateQuilt with the image count.
 * populateQuilt creates one ImageView per image, loads its thumbnail with Glide and passes all
 * tiles to the QuiltView in one call. Tapping a tile opens the item viewer or a YouTube player,
 * depending on whether the category is "Videos".
 */
package com.daldazo.ameo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daldazo.ameo.ApplicationController;
import com.daldazo.ameo.QuiltView.QuiltView;
import com.daldazo.ameo.R;
import com.daldazo.ameo.model.GalleryModel;
import com.daldazo.ameo.model.ImageModel;
import com.daldazo.ameo.ui.YouTubePlayerActivity;

import java.util.ArrayList;

public class GalleryCategoryFragment2 extends Fragment {

    /**
     * Assigned in onCreateView before populateQuilt runs, because populateQuilt adds its tiles to
     * it.
     */
    public QuiltView quiltView;
    private ArrayList<GalleryModel> categories;
    private int categoryPosition;
    ArrayList<ImageModel> items;
    int position;
    private String categoryName;

    public static GalleryCategoryFragment2 newInstance(ArrayList<GalleryModel> list, int position) {
        GalleryCategoryFragment2 fragment = new GalleryCategoryFragment2();
        Bundle args = new Bundle();
        args.putInt("data_list_position", position);
        // The list is serialized into the arguments whole, so every element must be Serializable
        // at runtime; the same list is later forwarded intact to the item viewer.
        args.putSerializable("gallery", list);
        fragment.setArguments(args);
        return fragment;
    }

    public GalleryCategoryFragment2() {
        // Required empty public constructor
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
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // Gives the field a non-null default for when there are no arguments; otherwise it is
        // replaced by the argument list.
        categories = new ArrayList<>();
        if (args != null) {
            categoryPosition = args.getInt("data_list_position");
            categories = (ArrayList<GalleryModel>) args.getSerializable("gallery");
            // items and categoryName both come from the chosen category. For example, position 2
            // selects the third GalleryModel and its image list.
            items = categories.get(categoryPosition).getImages();
            position = categoryPosition;
            categoryName = categories.get(categoryPosition).getCategory();
        }

        // Inflated without a parent, so the root element's layout params are not resolved against
        // the container.
        View fragmentView = inflater.inflate(R.layout.mosaic_gallery_items_detail_fragment, null);
        quiltView = (QuiltView) fragmentView.findViewById(R.id.quilt);
        quiltView.setChildPadding(2);
        // Passing the full image count creates one tile per image, which stays within the limit
        // the javadoc below sets.
        populateQuilt(items.size());
        // Logs a visit to this category under the "Gallery Page" screen, including the category
        // name.
        ApplicationController.getInstance().trackEvent("Gallery Page", "Gallery Category Clicked : " + categories.get(categoryPosition).getCategory(), "Gallery Category");
        return fragmentView;
    }

    /**
     * tileCount must not exceed items.size(). Zero adds an empty child list.
     */
    public void populateQuilt(int tileCount) {
        ArrayList<ImageView> children = new ArrayList<>();
        for (int i = 0; i < tileCount; i++) {
            // Copied into a final local so the listener created in this iteration captures this
            // tile's index rather than the loop variable.
            final int itemPosition = i;
            ImageView tile = new ImageView(this.getActivity());
            tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String imageUri;
            // Video categories use the video thumbnail URL and every other category uses the image
            // thumbnail. The check ignores case, so "videos" also matches.
            if (!categoryName.equalsIgnoreCase("Videos")) {
                imageUri = items.get(i).getThumbUrl();
            } else {
                imageUri = items.get(i).getVideoThumbUrl();
            }
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the tap together with the tile index; for example, the fourth tile adds
                    // " position=3".
                    ApplicationController.getInstance().trackEvent("Gallery Page", "Gallery Category :  " + categories.get(categoryPosition).getCategory() + " position=" + itemPosition, "Gallery Category");
                    if (!categories.get(categoryPosition).getCategory().equalsIgnoreCase("Videos")) {
                        // Non-video taps pass the category index, the tile index and the full
                        // category list, so the viewer can locate the tapped image within its
                        // category.
                        Intent intent = new Intent(getActivity(), GalleryItemViewFragment.class);
                        intent.putExtra("position", categoryPosition);
                        intent.putExtra("item_position", itemPosition);
                        intent.putExtra("gallery_data", categories);
                        startActivity(intent);
                    } else {
                        String videoUrl = categories.get(categoryPosition).getImages().get(itemPosition).getVideoUrl();
                        // A null or empty video URL makes the tap do nothing beyond the analytics
                        // event.
                        if (videoUrl != null && videoUrl.length() > 0) {
                            Intent intent = new Intent(getActivity(), YouTubePlayerActivity.class);
                            intent.putExtra("VIDEO", videoUrl);
                            startActivity(intent);

                        }
                    }
                }
            });
            // Placeholder varies with the tile's place in the six-tile pattern
            switch (i % 6) {
                // Tile 7 gives 7 % 6 = 1 and takes placeholder 2; tile 9 gives 3 and takes
                // placeholder 3.
                case 0:
                    Glide.with(getActivity()).load(imageUri).fitCenter().dontAnimate().placeholder(R.drawable.gallery_placholder_1).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(tile);
                    children.add(tile);
                    break;
                case 1:
                case 4:
                    Glide.with(getActivity()).load(imageUri).fitCenter().dontAnimate().placeholder(R.drawable.gallery_placholder_2).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(tile);
                    children.add(tile);
                    break;
                case 2:
                case 3:
                case 5:
                    Glide.with(getActivity()).load(imageUri).fitCenter().dontAnimate().placeholder(R.drawable.gallery_placholder_3).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(tile);
                    children.add(tile);
                    break;
            }

        }
        // The tiles are handed over together after the loop in index order, so the quilt receives
        // them in the same order as the images.
        quiltView.addImageViews(children);
    }

}
