/*
 * Shows a car 360 page in a WebView and opens a native dialog when the page's script reports a
 * hotspot. newInstance packs the page URL, a view type and a hotspot map into the arguments, and
 * onCreateView reads them back, loads the URL and sets up the WebView according to the type.
 * Car360WebViewClient keeps links that share the starting page's scheme, host and port inside the
 * WebView and hands all others to the system. HotspotJsBridge, exposed to the page as "Android",
 * looks up each reported key in the hotspot map and shows showHotspotDialog on the UI thread.
 */
package com.daldazo.ameo.ui.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daldazo.ameo.ApplicationController;
import com.daldazo.ameo.R;
import com.daldazo.ameo.model.Hotspot360Model;
import com.daldazo.ameo.ui.Ameo360ViewActivity;
import com.daldazo.ameo.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class Car360Fragment extends Fragment {

    /**
     * URL loaded when the view is created; also the origin that isSameOrigin compares every
     * navigated link against.
     */
    private String uriData;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * View type from the arguments; "Interior" selects the plain setup in onCreateView, and any
     * other value selects the zoomable one.
     */
    private String dataType;
    /**
     * Hotspot details keyed by the name the page passes to hotSpotData; that same key becomes the
     * dialog title.
     */
    private HashMap<String, Hotspot360Model.Hotspot360Item> hotspotData;

    /**
     * The map is stored as a Serializable, so it is restored from the arguments along with the two
     * strings when the fragment is recreated.
     */
    public static Car360Fragment newInstance(String uri, String type, HashMap<String, Hotspot360Model.Hotspot360Item> mHotspotData) {
        Car360Fragment fragment = new Car360Fragment();
        Bundle args = new Bundle();
        args.putString("uri_data", uri);
        args.putString("type", type);
        args.putSerializable("hotspot_data", mHotspotData);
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
        if (args != null) {
            uriData = args.getString("uri_data");
            dataType = args.getString("type");
            hotspotData = (HashMap<String, Hotspot360Model.Hotspot360Item>) args.getSerializable("hotspot_data");
            // The analytics event is sent every time the view is created, not just once per
            // fragment instance.
            ApplicationController.getInstance().trackEvent("360 Page", "360 type: " + dataType, "360 view");
        }

        View v = inflater.inflate(R.layout.car360_webview, null);
        webView = (WebView) v.findViewById(R.id.webview);

        if (uriData != null) {
            webView.loadUrl(uriData);
        }
        progressBar = (ProgressBar) v.findViewById(R.id.progressbar);

        // Remote debugging of page content is turned on only for debuggable builds on API 19
        // (KitKat) or later, where this static setter exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // The type argument must be non-null, because equalsIgnoreCase is called on it directly.
        // Both branches enable JavaScript, attach the same client and bridge, and keep a
        // transparent background; the other branch also renders in software and turns on zoom,
        // wide viewport and overview mode, so the page starts zoomed out to fit the screen.
        if (dataType.equalsIgnoreCase("Interior")) {
            webView.setWebViewClient(new Car360WebViewClient());
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.addJavascriptInterface(new HotspotJsBridge(getActivity().getApplicationContext()), "Android");
        } else {
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

            WebSettings webViewSettings = webView.getSettings();
            webViewSettings.setBuiltInZoomControls(true);
            webViewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webViewSettings.setJavaScriptEnabled(true);
            webViewSettings.setPluginState(WebSettings.PluginState.ON);
            webViewSettings.setUseWideViewPort(true);
            webViewSettings.setSupportZoom(true);
            webViewSettings.setLoadWithOverviewMode(true);
            webView.setWebViewClient(new Car360WebViewClient());
            webView.addJavascriptInterface(new HotspotJsBridge(getActivity().getApplicationContext()), "Android");
        }


        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // WebView.onPause is looked up and invoked through reflection, and any lookup or
            // invocation failure is only logged, so pausing never throws out of this method. The
            // matching resume in onResume is a direct call.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);

        } catch (ClassNotFoundException cnfe) {
            Logger.logInfo("Ameo360fragment", cnfe.getMessage());
        } catch (NoSuchMethodException nsme) {
            Logger.logInfo("Ameo360fragment", nsme.getMessage());
        } catch (InvocationTargetException ite) {
            Logger.logInfo("Ameo360fragment", ite.getMessage());
        } catch (IllegalAccessException iae) {
            Logger.logInfo("Ameo360fragment", iae.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * Builds a dialog that only the cancel image can close, because back-press and outside taps
     * are both disabled. Sizes are derived from the screen: on a 1080x1920 display the detail
     * layout becomes 864x1344 (80% of the width and 70% of the height, truncated by the int cast).
     */
    private void showHotspotDialog(Hotspot360Model.Hotspot360Item hotspotItem, String hotspotTitle) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.layout_hotspot_dialog);
        LinearLayout hotspotDetailLayout = (LinearLayout) dialog.findViewById(R.id.hotspot_layout);
        TextView title = (TextView) dialog.findViewById(R.id.title_text);
        title.setText(hotspotTitle);

        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        int dialogWidth = (int) (screenWidth * 0.8);
        int dialogHeight = (int) (screenHeight * 0.7);
        Log.d("kestrel", "dialog width " + dialogWidth + ", dialog height : " + dialogHeight);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dialogWidth, dialogHeight);
        hotspotDetailLayout.setLayoutParams(params);

        ImageView hotspotImageView = (ImageView) dialog.findViewById(R.id.hotspot_image);
        TextView hotspotDescription = (TextView) dialog.findViewById(R.id.hotspot_description);
        ImageView cancelImageView = (ImageView) dialog.findViewById(R.id.cancel_image);

        int draweeWidth = (int) (dialogWidth * 0.6);
        int draweeHeight = (int) (dialogHeight * 0.8);

        Log.d("kestrel", "drawee width " + draweeWidth + ", drawee height : " + draweeHeight);

        LinearLayout.LayoutParams draweeParams = new LinearLayout.LayoutParams(draweeWidth, draweeHeight);
        // The description is 35% of the dialog width and fills the parent's height; for an
        // 864-pixel dialog that gives 302 pixels.
        int treeWidth = (int) (dialogWidth * 0.35);
        int treeHeight = (int) (dialogHeight * 0.35);

        Log.d("kestrel", "tree width " + treeWidth + ", tree height : " + treeHeight);
        LinearLayout.LayoutParams descParam = new LinearLayout.LayoutParams(treeWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        hotspotDescription.setLayoutParams(descParam);
        hotspotDescription.setText(hotspotItem.getDesc());

        // Glide loads the hotspot image asynchronously, shows the thumbnail placeholder until it
        // arrives, and caches it on disk.
        Glide.with(getActivity()).load(hotspotItem.getImage())
                .fitCenter()
                .dontAnimate()
                .placeholder(R.drawable.ic_thumb)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(hotspotImageView);


        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Handles navigation, progress and load errors for both WebView setups.
     */
    private class Car360WebViewClient extends WebViewClient {

        /**
         * Returns true for every URL, so the WebView never navigates on its own. Same-origin links
         * are loaded here; other links go to an ACTION_VIEW intent only while the fragment is
         * attached, and a missing handler is just logged.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isSameOrigin(url)) {
                view.loadUrl(url);
            } else if (isAdded()) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {
                    Logger.logInfo("Ameo360fragment", anfe.getMessage());
                }
            }
            return true;
        }

        private boolean isSameOrigin(String url) {
            if (uriData == null || url == null) {
                return false;
            }
            Uri base = Uri.parse(uriData);
            Uri target = Uri.parse(url);
            String baseScheme = base.getScheme();
            String targetScheme = target.getScheme();
            String baseHost = base.getHost();
            String targetHost = target.getHost();
            boolean sameScheme = baseScheme == null ? targetScheme == null : baseScheme.equalsIgnoreCase(targetScheme);
            boolean sameHost = baseHost == null ? targetHost == null : baseHost.equalsIgnoreCase(targetHost);
            return sameScheme && sameHost && base.getPort() == target.getPort();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recreates the field only after onPageFinished has cleared it, so the next page
            // finish has a visible bar to hide.
            if (progressBar == null && isAdded()) {
                progressBar = new ProgressBar(getActivity());
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                // The bar is hidden and dropped only while it is still visible; later finishes
                // find the field null and do nothing.
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                    progressBar = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // Replaces the failed page with the bundled error page. The host activity must be an
            // Ameo360ViewActivity, or the cast throws.
            view.loadUrl("file:///android_asset/error_500.html");
            if (((Ameo360ViewActivity) Car360Fragment.this.getActivity()).webviewText != null) {
                ((Ameo360ViewActivity) Car360Fragment.this.getActivity()).webviewText.setVisibility(View.GONE);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Methods annotated with JavascriptInterface can be called from page script through the
     * "Android" object registered in onCreateView.
     */
    private class HotspotJsBridge {
        private final Context context;

        public HotspotJsBridge(Context ctx) {
            this.context = ctx;
        }

        /**
         * Runs on the WebView's background bridge thread, so the dialog is posted to the UI
         * thread. Keys that are not in the hotspot map are ignored.
         */
        @JavascriptInterface
        public void hotSpotData(String value, final String key) {
            if (hotspotData.containsKey(key)) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showHotspotDialog(hotspotData.get(key), key);
                    }
                });
            }
        }
    }

}
