/*
 * Builds a shared screen frame of toolbar, side drawer and horizontal bottom menu, which screens
 * extending this class inherit, and routes menu taps to other screens. The drawer list and the
 * bottom list are built from parallel string and icon arrays, and this activity, which implements
 * NavigationClickListener, is handed to both adapters. A bottom tap is converted to the matching
 * drawer position and handled by onHamburgerItemClick, which starts the target screen unless its
 * simple name equals the name a subclass passed to setCurrentClassName. The static
 * selectedPosition is shared by every instance and always holds a bottom-menu index. Subclasses
 * call requestPermission and override onPermissionGranted or onPermissionDenied to hear the
 * outcome.
 */
package com.daldazo.ameo.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldazo.ameo.ApplicationController;
import com.daldazo.ameo.R;
import com.daldazo.ameo.adapter.BottomMenuAdapter;
import com.daldazo.ameo.adapter.MenuAdapter;
import com.daldazo.ameo.model.BottomMenuItem;
import com.daldazo.ameo.util.DialogUtils;
import com.daldazo.ameo.util.NetworkUtils;
import com.daldazo.ameo.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNavigationActivity extends AppCompatActivity implements DrawerLayout.DrawerListener, NavigationClickListener {

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public RecyclerView navigationRecyclerView;
    public RecyclerView bottomRecyclerView;
    private LinearLayoutManager layoutManager;
    private BottomMenuAdapter bottomAdapter;
    private Toolbar toolbar;
    private RelativeLayout downloadLayout;
    /**
     * Static, so the highlighted bottom item survives moving between screens; it indexes the
     * bottom list (0 to 9), not the drawer list.
     */
    public static int selectedPosition = 0;
    private TextView titleView;
    /**
     * Compared case-insensitively with target class simple names so tapping the current screen's
     * own item starts nothing; while it stays empty no name matches and every item starts its
     * screen.
     */
    private String currentClassName = "";
    public Button bookOptionButton, testDriveButton;
    public ImageView navigationIcon;
    public static int bottomMenuHeight;
    private LinearLayout progressLayout;
    /**
     * Holds the permission from the latest requestPermission call so the result callback can
     * report which one it was; a second request made before the first answer replaces it.
     */
    private String pendingPermission;
    public FrameLayout container;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call, or each lookup returns null and the
        // listener setup below fails.
        setContentView(R.layout.activity_navigation_bar);

        container = (FrameLayout) findViewById(R.id.container);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        titleView = (TextView) findViewById(R.id.tvTitleText);
        navigationIcon = (ImageView) findViewById(R.id.ivNavigation);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        bookOptionButton = (Button) findViewById(R.id.ivBookOption);
        testDriveButton = (Button) findViewById(R.id.ivBookTestDrive);
        downloadLayout = (RelativeLayout) findViewById(R.id.relativeLayoutDownloadpdf);


        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationController.getInstance().trackEvent("DownloadBrochure", "Download Brochure view clicked", "Download Brochure view");
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://downloads.example/api/ameo/admin/pdf/AMEO-brochure.pdf"));
                startActivity(intent);
            }
        });

        bookOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationController.getInstance().trackEvent("BookNow", "Book Now view clicked", "Book Now view");
                // Screens other than the landing one are finished so the landing screen stays
                // underneath and back from the booking screen returns there.
                if (!(BaseNavigationActivity.this instanceof LandingActivity))
                    finish();
                // CLEAR_TOP removes any screens above an existing instance of the target in the
                // task instead of stacking a second copy.
                Intent intent = new Intent(BaseNavigationActivity.this, BookingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                NetworkUtils.overrideTransition(BaseNavigationActivity.this, "next");
            }
        });

        testDriveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationController.getInstance().trackEvent("BookTestDrive", "Book TestDrive view clicked", "Book TestDrive view");
                if (!(BaseNavigationActivity.this instanceof LandingActivity))
                    finish();
                Intent intent = new Intent(BaseNavigationActivity.this, TestDriveBookingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                NetworkUtils.overrideTransition(BaseNavigationActivity.this, "next");
            }
        });

        View.OnClickListener onNavigationIsonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the drawer open at START the tap closes it, otherwise it opens it.
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        };

        navigationIcon.setOnClickListener(onNavigationIsonClickListener);

        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        // Its order fixes the positions that onHamburgerItemClick switches on, so inserting an
        // entry shifts every later case.
        MenuAdapter adapter = new MenuAdapter(this, createMenuItems());

        navigationRecyclerView = (RecyclerView) findViewById(R.id.navi_recycler_view);
        navigationRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        navigationRecyclerView.setLayoutManager(layoutManager);
        navigationRecyclerView.setAdapter(adapter);

        bottomAdapter = new BottomMenuAdapter(BaseNavigationActivity.this, createBottomMenuItems());
        bottomRecyclerView = (RecyclerView) findViewById(R.id.bottom_navigation_rv);
        bottomRecyclerView.setHasFixedSize(true);
        // Horizontal, so the ten bottom entries scroll sideways in one row.
        LinearLayoutManager llm = new LinearLayoutManager(BaseNavigationActivity.this, LinearLayoutManager.HORIZONTAL, false);
        bottomRecyclerView.setLayoutManager(llm);

        bottomRecyclerView.setAdapter(bottomAdapter);

        // Brings the remembered item into view; after navigating from another screen it may
        // otherwise sit off-screen.
        bottomRecyclerView.scrollToPosition(selectedPosition);


        // The brand logo is kept only on the landing screen; every other screen hides it.
        if (!(this instanceof LandingActivity)) {
            findViewById(R.id.ic_brand_logo).setVisibility(View.GONE);
        }

        // Half the screen width in pixels, the base for the drawer width below.
        int width = getResources().getDisplayMetrics().widthPixels / 2;

        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    // Runs for every item of each non-empty submenu of the navigation view's menu.
                    setupSubMenuItem(subMenu.getItem(j));
                }
            }
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) navigationView.getLayoutParams();
            // Landscape drawer is half the screen plus a tenth of that half; for a 1920 px wide
            // screen, 960 + 96 = 1056 px.
            params.width = width + width / 10;
            navigationView.setLayoutParams(params);
        } else {
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) navigationView.getLayoutParams();
            // Portrait drawer is half the screen plus a sixth of that half; for a 1080 px wide
            // screen, 540 + 90 = 630 px.
            params.width = width + width / 6;
            navigationView.setLayoutParams(params);
        }


        // Registers this activity for the drawer callbacks below, which track opening and closing
        // and hide the keyboard.
        drawerLayout.setDrawerListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawerLayout.setFitsSystemWindows(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isOptionItemSelected = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button is hidden in onCreate, so this case only runs if a subclass
                // shows it again.
                onBackPressed();
                NetworkUtils.overrideTransition(this, "back");
                break;
            default:
                isOptionItemSelected = super.onOptionsItemSelected(item);
                break;
        }
        return isOptionItemSelected;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the drawer width for the new orientation; this only runs when the activity
        // handles the configuration change itself instead of being recreated.
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        int width = getResources().getDisplayMetrics().widthPixels / 2;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) navigationView.getLayoutParams();
            // Landscape here adds an eighth of the half width; for a 1920 px wide screen, 960 +
            // 120 = 1080 px.
            params.width = width + width / 8;
            navigationView.setLayoutParams(params);
        } else {
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) navigationView.getLayoutParams();
            params.width = width + width / 6;
            navigationView.setLayoutParams(params);
        }
    }

    private void setupSubMenuItem(MenuItem mi) {
    }

    private void shareApp() {

        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.home));
            // The package name is appended to the shared text so the message names this app.
            shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + getPackageName());
            shareIntent.setType("text/plain");
            // Any exception from starting the chooser is printed and swallowed, so the current
            // screen stays open.
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_title)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer consumes the back press; only with the drawer closed does the activity go
        // back.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
            NetworkUtils.overrideTransition(this, "back");
        }
    }

    /**
     * Text goes into the custom title view, not the action bar title, and shows that view in case
     * the layout hides it.
     */
    protected void setToolbarTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    protected void setCurrentClassName(String currentClassName) {
        this.currentClassName = currentClassName;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Hides the soft keyboard when the drawer opens, if a view holds focus, so it does not
        // cover the menu.
        ApplicationController.getInstance().trackEvent("Hamburger Icon", "Sliding Panel Opened", "Hamburger Icon Open view");
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        ApplicationController.getInstance().trackEvent("Hamburger Icon Close", "SlidingP Panel Closed", "Hamburger Icon Close view");

    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    private List<BottomMenuItem> createMenuItems() {
        // Thirteen entries whose indexes 0 to 12 match the cases in onHamburgerItemClick.
        String menuList[] = new String[]{
                getResources().getString(R.string.navigation_home_string),
                getResources().getString(R.string.navigation_gallery_string),
                getResources().getString(R.string.navigation_comparision_string_abbrv),
                getResources().getString(R.string.navigation_specs_string),
                getResources().getString(R.string.navigation_colors_string),
                getResources().getString(R.string.navigation_price_string),
                getResources().getString(R.string.navigation_dealers_string),
                getResources().getString(R.string.navigation_book_now_string),
                getResources().getString(R.string.navigation_test_drive_string),
                getResources().getString(R.string.navigation_service_string),
                getResources().getString(R.string.navigation_contact_us),
                getResources().getString(R.string.navigation_notification_string),
                getResources().getString(R.string.navigation_share_app_string),
        };

        // Must stay the same length as menuList, as the loop reads icons[i] for each label;
        // booking and test drive share one icon.
        int icons[] = new int[]{
                R.drawable.ic_home,
                R.drawable.ic_gallery,
                R.drawable.ic_comparision,
                R.drawable.ic_specs,
                R.drawable.ic_color,
                R.drawable.ic_price,
                R.drawable.ic_dealer,
                R.drawable.ic_book,
                R.drawable.ic_book,
                R.drawable.ic_services,
                R.drawable.ic_contact,
                R.drawable.ic_notifications,
                R.drawable.ic_share,
        };

        List<BottomMenuItem> menus = new ArrayList<>();

        for (int i = 0; i < menuList.length; i++) {
            BottomMenuItem menuItem = new BottomMenuItem(menuList[i], icons[i]);
            menus.add(menuItem);
        }
        return menus;
    }


    private ArrayList<BottomMenuItem> createBottomMenuItems() {
        // Ten entries in an order different from the drawer list; onBottomItemClick converts these
        // indexes and selectedPosition stores them.
        String menuList[] = new String[]{
                getResources().getString(R.string.navigation_home_string),
                getResources().getString(R.string.navigation_gallery_string),
                getResources().getString(R.string.navigation_colors_string),
                getResources().getString(R.string.navigation_comparision_string_abbrv),
                getResources().getString(R.string.navigation_specs_string),
                getResources().getString(R.string.navigation_dealers_string_abbrv),
                getResources().getString(R.string.navigation_price_string),
                getResources().getString(R.string.navigation_service_string),
                getResources().getString(R.string.navigation_contact_us),
                getResources().getString(R.string.navigation_notification_string),
        };

        int icons[] = new int[]{
                R.drawable.bottom_ic_home,
                R.drawable.bottom_ic_gallery,
                R.drawable.bottom_ic_colour,
                R.drawable.bottom_ic_compare,
                R.drawable.bottom_ic_specs,
                R.drawable.bottom_ic_dealer_locator,
                R.drawable.bottom_ic_price,
                R.drawable.bottom_ic_service,
                R.drawable.bottom_ic_contact,
                R.drawable.bottom_ic_notification,
        };

        ArrayList<BottomMenuItem> menus = new ArrayList<>();

        for (int i = 0; i < menuList.length; i++) {
            BottomMenuItem menuItem = new BottomMenuItem(menuList[i], icons[i]);
            menus.add(menuItem);
        }
        return menus;
    }


    @Override
    public void onHamburgerItemClick(View view, int position) {
        // The drawer closes on every tap, even for an unknown position or when the current screen
        // is chosen again.
        drawerLayout.closeDrawers();
        // Stays null for the share item, for the current screen's own item and for any position
        // outside 0 to 12, and then nothing is started.
        Intent intent = null;
        switch (position) {
            case 0:
                selectedPosition = 0;
                ApplicationController.getInstance().trackEvent("Sliding Panel", "Home clicked", "Home view");
                if (!currentClassName.equalsIgnoreCase(LandingActivity.class.getSimpleName()))
                    intent = new Intent(this, LandingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                break;

            case 1:
                selectedPosition = 1;
                ApplicationController.getInstance().trackEvent("Sliding Panel", "Gallery clicked", "Gallery view");
                if (!currentClassName.equalsIgnoreCase(GalleryPagerActivity.class.getSimpleName()))
                    intent = new Intent(this, GalleryPagerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;

            case 2:
                // Comparison is drawer item 2 but bottom item 3, so the bottom index is stored.
                selectedPosition = 3;
                ApplicationController.getInstance().trackEvent("Sliding Panel", "Comparison clicked", "Comparison view");
                if (!currentClassName.equalsIgnoreCase(AmeoComparisonActivity.class.getSimpleName()))
                    intent = new Intent(this, AmeoComparisonActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;

            case 3:
                selectedPosition = 4;
                ApplicationController.getInstance().trackEvent("Sliding Panel", "Specifications clicked", "Specifications view");
                if (!currentClassName.equalsIgnoreCase(SpecificationActivity.class.getSimpleName()))
                    intent = new Intent(this, SpecificationActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                break;

            case 4:
                // Colors is drawer item 4 but bottom item 2.
                selectedPosition = 2;
                ApplicationController.getInstance().trackEvent("Sliding Panel", "Colors clicked", "Colors view");
                if (!currentClassName.equalsIgnoreCase(ColorChooserActiivity.class.getSimpleName()))
                    intent = new Intent(this, ColorChooserActiivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                break;
            case 5:
                // Price is drawer item 5 but bottom item 6; unlike the others it records no
                // tracking event.
                selectedPosition = 6;
                if (!currentClassName.equalsIgnoreCase(PriceActivity.class.getSimpleName()))
                    intent = new Intent(this, PriceActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                break;

            case 6:
                // Dealers is drawer item 6 but bottom item 5.
                selectedPosition = 5;
                ApplicationController.getInstance().trackEvent("Sliding Panel", "Dealer Locator clicked", "Dealer Locator view");
                if (!currentClassName.equalsIgnoreCase(DealerLocatorActivity.class.getSimpleName()))
                    intent = new Intent(this, DealerLocatorActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                break;

            case 7:
                // Booking has no bottom entry, so selectedPosition keeps its previous value.
                ApplicationController.getInstance().trackEvent("Sliding Panel", "Book Now clicked", "Book Now view");
                if (!currentClassName.equalsIgnoreCase(BookingActivity.class.getSimpleName()))
                    intent = new Intent(this, BookingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                break;

            case 8:
                ApplicationController.getInstance().trackEvent("Sliding Panel", "TestDrive clicked", "TestDrive view");
                if (!currentClassName.equalsIgnoreCase(TestDriveBookingActivity.class.getSimpleName()))
                    intent = new Intent(this, TestDriveBookingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                break;

            case 9:
                // Services through Notifications (drawer 9 to 11) map to bottom 7 to 9.
                selectedPosition = 7;
                ApplicationController.getInstance().trackEvent("Sliding Panel", "Services clicked", "Services view");
                if (!currentClassName.equalsIgnoreCase(ServicesActivity.class.getSimpleName()))
                    intent = new Intent(this, ServicesActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                break;

            case 10:
                selectedPosition = 8;
                ApplicationController.getInstance().trackEvent("Sliding Panel", "Contact Us clicked", "Contact Us view");
                if (!currentClassName.equalsIgnoreCase(ContactUsActivity.class.getSimpleName()))
                    intent = new Intent(this, ContactUsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                break;

            case 11:
                selectedPosition = 9;
                ApplicationController.getInstance().trackEvent("Sliding Panel", "Notifications clicked", "Notifications view");
                if (!currentClassName.equalsIgnoreCase(NotificationHistoryActivity.class.getSimpleName())) {
                    intent = new Intent(this, NotificationHistoryActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                }
                break;
            case 12:
                ApplicationController.getInstance().trackEvent("Sliding Panel", "ShareApp clicked", "ShareApp view");
                // Sharing opens a chooser over this screen and leaves intent null, so the current
                // screen is not finished.
                shareApp();
                break;

        }

        if (intent != null) {
            startActivity(intent);
            NetworkUtils.overrideTransition(this, "next");
            // The landing screen is kept open below the started screen; any other screen closes so
            // screens do not pile up in the back stack.
            if (!(this instanceof LandingActivity)) {
                finish();
            }
        }
    }

    @Override
    public void onBottomItemClick(View view, int position) {
        // The adapter is refreshed with the bottom index, before it is converted below.
        bottomAdapter.refresh(position);
        Log.d("atar", " onBottomMenuItemClick() ..pos in bottom=" + position);

        // convert bottom item position to Main navigation item position
        switch (position) {
            case 2:
            case 7:
            case 8:
            case 9:
                position = position + 2;
                break;
            case 3:
            case 4:
            case 6:
                position = position - 1;
                break;
            case 5:
                position = position + 1;
                break;
            default:
                break;

        }

        Log.d("atar", " onBottomMenuItemClick() ..pos in hamburger=" + position);
        // No view is passed, as the drawer handler only uses the position.
        onHamburgerItemClick(null, position);

    }

    protected void requestPermission(String permission) {
        pendingPermission = permission;
        // An already granted permission skips the request and calls onPermissionGranted straight
        // away.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // Asks the system when a rationale is due or when the stored flag, keyed by the
            // permission string, shows it was never asked; otherwise the user has denied it with
            // no rationale offered, so the dialog points them to app settings instead.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission) || !PreferenceHelper.getBoolean(this, permission, false)) {
                // Marks the permission as asked so a later denial without rationale reaches the
                // settings dialog.
                PreferenceHelper.putBoolean(this, permission, true);
                // Request code 100 is the only code handled in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{permission}, 100);
            } else {
                DialogUtils.showDialog(this, "Permission Required", "Kindly grant required permissions in Application Settings under Permissions"
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                NetworkUtils.openAppSettings(BaseNavigationActivity.this);
                            }
                        });
            }
        } else {
            onPermissionGranted(pendingPermission);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Only the landing screen resets the highlight to home; other screens keep the value set
        // by the last tap.
        if (this instanceof LandingActivity) {

            selectedPosition = 0; // set the default value to home item of hamburger menu for selected color
            // Redraws the bottom items so the highlight moves to home.
            bottomAdapter.notifyDataSetChanged();
            bottomRecyclerView.scrollToPosition(selectedPosition);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 100: {
                // An empty result array, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(pendingPermission);
                } else {
                    // permission denied
                    onPermissionDenied(pendingPermission);
                }
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Does nothing by default; subclasses override it to continue once the permission is held.
     */
    public void onPermissionGranted(String permission) {

    }

    /**
     * Does nothing by default; subclasses override it to react to a refusal.
     */
    public void onPermissionDenied(String permission) {

    }


}
