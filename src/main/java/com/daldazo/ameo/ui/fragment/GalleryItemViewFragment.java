/*
 * Runs a full-screen image pager for one gallery category, with arrow buttons, a like toggle, and
 * download and share for the visible image. onCreate reads the gallery list and indexes from the
 * intent, fills the static imageUrls list, and sets up a ViewPager with ImagePagerAdapter. Its
 * ImagePageFragment pages load those URLs and record the visible page in the static
 * selectedPosition, which the like, download and share actions all use. Download and share first
 * pass through requestPermission for storage access, and downloadOrShareImage then chooses between
 * them based on the last tapped button. Much of the shared state is static, and pages reach the
 * activity through the static instance field.
 */
package com.daldazo.ameo.ui.fragment;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daldazo.ameo.ApplicationController;
import com.daldazo.ameo.R;
import com.daldazo.ameo.customviews.TouchImageView;
import com.daldazo.ameo.model.GalleryModel;
import com.daldazo.ameo.receiver.GalleryShareReceiver;
import com.daldazo.ameo.ui.BaseNavigationActivity;
import com.daldazo.ameo.util.DialogUtils;
import com.daldazo.ameo.util.Logger;
import com.daldazo.ameo.util.NetworkUtils;
import com.daldazo.ameo.util.PreferenceHelper;
import com.daldazo.ameo.util.SessionStorage;
import com.daldazo.ameo.listener.ItemClickListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Although named like a fragment, this is an activity built on BaseNavigationActivity.
 */
public class GalleryItemViewFragment extends BaseNavigationActivity implements View.OnClickListener {

    public static String TAG = "GalleryItemViewFragment";

    ViewPager pager;
    ImagePagerAdapter pagerAdapter;
    private ImageView leftNavButton, rightNavButton;
    private ImageView shareButton;
    private ImageView likeButton;

    private DownloadManager downloadManager;

    /**
     * Index of the shown category in galleryItems and the page to open first; both come from the
     * intent.
     */
    private static int galleryIndex;
    private static int itemIndex;

    /**
     * URLs of the category's images in page order; static so that the static page fragments and
     * the adapter can read it.
     */
    private static ArrayList<String> imageUrls;
    /**
     * Set in onCreate; the page fragments use it to hide or show the action bar and to toggle full
     * screen.
     */
    private static GalleryItemViewFragment instance;

    /**
     * Selects between sharing and a plain download in downloadImage; set by downloadOrShareImage
     * and reset to false when the file already exists.
     */
    public static boolean shareRequested;
    /**
     * Name of the most recent file downloaded or shared, taken from the end of its URL.
     */
    public static String fileName;
    private ArrayList<GalleryModel> galleryItems;
    private boolean liked = false;
    /**
     * The last tapped download or share button, kept across the permission request so
     * downloadOrShareImage knows which action to run.
     */
    private View clickedView;

    private static ImagePageFragment currentPageFragment;

    private ImageView downloadButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The gallery layout is added to container, so the views below are found through this
        // activity's findViewById.
        layoutInflater.inflate(R.layout.layout_gallery_images, container);
        instance = this;

        pager = (ViewPager) findViewById(R.id.pager);
        leftNavButton = (ImageView) findViewById(R.id.left_nav);
        rightNavButton = (ImageView) findViewById(R.id.right_nav);
        downloadButton = (ImageView) findViewById(R.id.download_btn);
        likeButton = (ImageView) findViewById(R.id.like_btn);
        likeButton.setOnClickListener(this);
        leftNavButton.setOnClickListener(this);
        rightNavButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.share_btn);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        Bundle intentBundle = getIntent().getExtras();

        if (intentBundle != null) {
            galleryIndex = intentBundle.getInt("position");
            itemIndex = intentBundle.getInt("item_position");
            galleryItems = (ArrayList<GalleryModel>) intentBundle.getSerializable("gallery_data");
            //setting title for toolbar
            imageUrls = new ArrayList<>();

            // With a single category the title is generic; otherwise it is the upper-cased
            // category name.
            if (galleryItems.size() == 1) {
                setToolbarTitle("Gallery");
            } else {
                setToolbarTitle(galleryItems.get(galleryIndex).getCategory().toUpperCase());
            }

            // Copies each image URL of the chosen category in order, so page n shows image n.
            for (int i = 0; i < galleryItems.get(galleryIndex).getImages().size(); i++) {
                imageUrls.add(galleryItems.get(galleryIndex).getImages().get(i).getUrl());
            }
        }

        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.getAdapter().notifyDataSetChanged();
        // The start page is set before the page listener is added, so onPageSelected does not fire
        // for it; showPage is called directly below to set the arrows and like icon for that page.
        pager.setCurrentItem(itemIndex);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                showPage(position, imageUrls);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        showPage(itemIndex, imageUrls);
        liked = SessionStorage.getBoolean(this, galleryItems.get(galleryIndex).getImages().get(itemIndex).getUrl(), false);
        setLikeIcon(liked);
    }

    // Shows only the arrows that lead to another page and refreshes the like state for the page
    private void showPage(int position, ArrayList<String> urls) {
        // For five images, page 4 hides the right arrow, page 0 hides the left, and pages 1 to 3
        // show both. The like state is read from SessionStorage using the image URL as the key and
        // defaults to not liked.
        if (position == imageUrls.size() - 1) {
            rightNavButton.setVisibility(View.GONE);
            leftNavButton.setVisibility(View.VISIBLE);
        } else if (position == 0) {
            leftNavButton.setVisibility(View.GONE);
            rightNavButton.setVisibility(View.VISIBLE);
        } else {
            rightNavButton.setVisibility(View.VISIBLE);
            leftNavButton.setVisibility(View.VISIBLE);
        }
        liked = SessionStorage.getBoolean(this, galleryItems.get(galleryIndex).getImages().get(position).getUrl(), false);
        setLikeIcon(liked);
    }

    /**
     * FragmentStatePagerAdapter keeps state only for pages near the current one and rebuilds the
     * others through newInstance as the user swipes.
     */
    public class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private ItemClickListener categoryListener;

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
            this.categoryListener = categoryListener;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Holds the page created most recently, which is not always the visible one, because
            // neighbouring pages are created in advance.
            currentPageFragment = ImagePageFragment.newInstance(position);
            return currentPageFragment;
        }

    }

    public static class ImagePageFragment extends Fragment {

        /**
         * Static and shared by all pages: the position of the page last made visible, used by the
         * like, download and share actions.
         */
        private static int selectedPosition;
        private int position;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Pages must be created through newInstance, because the position argument is read
            // without a null check.
            position = getArguments().getInt("position");
            Logger.logInfo("marlin", "onCreate()..positions=" + position);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View v = inflater.inflate(R.layout.gallery_item_view_fragment, container, false);
            TouchImageView imageView = (TouchImageView) v.findViewById(R.id.gallery_item_view_iv);

            // Landscape hides the action bar and goes full screen, and portrait restores both, so
            // the window chrome follows orientation each time a page view is built.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                instance.getSupportActionBar().hide();
                instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                instance.getSupportActionBar().show();
                instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            Glide.with(getActivity()).load(imageUrls.get(position))
                    .dontAnimate().fitCenter().placeholder(R.drawable.ic_placeholder_gallery_)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);

            return v;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);

            // The pager passes true only for its current page, so selectedPosition follows the
            // user's swipes.
            if (isVisibleToUser) {
                selectedPosition = position;
                Log.d("marlin", " setUserVisibleHint () index="+selectedPosition);


            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                instance.getSupportActionBar().hide();
                instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                instance.getSupportActionBar().show();
                instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

        }

        /**
         * This static method is used to create instance of the fragment .
         *
         * @return ImagePageFragment instance.
         */
        public static ImagePageFragment newInstance(int position) {
            ImagePageFragment fragment = new ImagePageFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            fragment.setArguments(args);
            return fragment;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_nav:
                // Each arrow moves one page; showPage hides any arrow that would leave the range.
                pager.setCurrentItem(pager.getCurrentItem() - 1);
                break;
            case R.id.right_nav:
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            case R.id.like_btn:
                // Toggles the like flag and stores it under the URL of the visible image, so each
                // image keeps its own state between visits.
                if (liked == false) {
                    liked = true;
                } else if (liked == true) {
                    liked = false;
                }

                setLikeIcon(liked);
                SessionStorage.saveBoolean(this, galleryItems.get(galleryIndex).getImages().get(ImagePageFragment.selectedPosition).getUrl(), liked);
                break;
            case R.id.download_btn:
                ApplicationController.getInstance().trackEvent("Gallery Page", "Gallery Item Large Image Download  ", "Gallery Large Image");
                // Both buttons record the tapped view and go through the same permission check;
                // downloadOrShareImage later tells them apart by id.
                clickedView = v;
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.share_btn:
                ApplicationController.getInstance().trackEvent("Gallery Page", "Gallery Item Large Image Share  ", "Gallery Large Image");
                clickedView = v;
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
        }
    }

    private void setLikeIcon(boolean isLiked) {
        if (isLiked) {
            likeButton.setImageResource(R.drawable.ic_favorite_white);
        } else if (isLiked == false) {
            likeButton.setImageResource(R.drawable.ic_favorite_border_white);
        }
    }

    private void downloadImage() {
        // The text after the last slash becomes the file name, so a URL ending in
        // /images/front_01.jpg is saved as front_01.jpg in the public Downloads folder.
        fileName = imageUrls.get(ImagePageFragment.selectedPosition).substring(imageUrls.get(ImagePageFragment.selectedPosition).lastIndexOf("/") + 1,
                imageUrls.get(ImagePageFragment.selectedPosition).length());

        Logger.logInfo("marlin", "  positions=" + ImagePageFragment.selectedPosition + " downloading ==" + fileName);
        File imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + fileName);
        // An existing file is not fetched again: it is shared when shareRequested is true,
        // otherwise a toast says it is already downloaded, and then the flag is reset.
        if (imageFile.exists()) {
            if (GalleryItemViewFragment.shareRequested == true) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                intent.putExtra(Intent.EXTRA_TEXT, "Ameo car image");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share image using"));
            } else if (GalleryItemViewFragment.shareRequested == false) {
                Toast.makeText(this, getResources().getString(R.string.already_downloaded_image), Toast.LENGTH_LONG).show();
            }

            shareRequested = false;

        } else {
            // Otherwise the image is queued with DownloadManager over Wi-Fi or mobile data, with
            // roaming allowed, under the same file name, and a GalleryShareReceiver is registered
            // for the completion broadcast. shareRequested is left unchanged on this path.
            downloadManager = (DownloadManager) instance.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imageUrls.get(ImagePageFragment.selectedPosition)));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(true);
            request.setMimeType("image/*");
            request.setTitle("Ameo Image");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            downloadManager.enqueue(request);
            IntentFilter downloadCompleteIntentFilter =
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            instance.registerReceiver(new GalleryShareReceiver(), downloadCompleteIntentFilter);
        }
    }

    @Override
    public void requestPermission(String writeExternalStorage) {
        // If storage permission is already granted, the action runs at once. Otherwise the
        // permission name itself is the preference key recording that it has been asked: on a
        // first ask, or when a rationale may still be shown, that key is recorded and the
        // permission is requested with code 101.
        if (ContextCompat.checkSelfPermission(instance, writeExternalStorage) != PackageManager.PERMISSION_GRANTED) {
            // Asked before and no rationale shown any more: the user has to grant it in the app settings
            if (!ActivityCompat.shouldShowRequestPermissionRationale(instance, writeExternalStorage)
                    && PreferenceHelper.getBoolean(instance, writeExternalStorage, false)) {
                DialogUtils.showDialog(instance,
                        "Permission Required",
                        "Kindly grant required permissions in Application Settings under Permissions",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                NetworkUtils.openAppSettings(instance);
                            }
                        });
            } else {
                PreferenceHelper.putBoolean(instance, writeExternalStorage, true);
                ActivityCompat.requestPermissions(instance, new String[]{writeExternalStorage}, 101);
            }
        } else {
            downloadOrShareImage();
        }
    }

    /**
     * Runs the download or the share for the last tapped button; nothing happens when offline
     * except the connection dialog.
     */
    public void downloadOrShareImage() {
        if (NetworkUtils.isNetworkConnected(this)) {
            // onClick sets clickedView before calling requestPermission, so here it holds the last
            // tapped download or share button.
            if (clickedView.getId() == R.id.download_btn) {
                GalleryItemViewFragment.shareRequested = false;
                downloadImage();
            } else if (clickedView.getId() == R.id.share_btn) {
                GalleryItemViewFragment.shareRequested = true;
                downloadImage();
            }
        } else {
            DialogUtils.showConnectionSettingsDialog(this);
        }
    }

    @Override
    public void onPermissionDenied(String permission) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                // 101 is the code requestPermission uses. The action proceeds only when the single
                // requested permission was granted; a denial leaves the screen unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadOrShareImage();
                }
                break;
        }
    }
}
