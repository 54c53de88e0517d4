/*
 * Walks the gallery reached from drawer item 1. GalleryPagerActivity has three tabs: the first
 * page is a quilt of picture tiles that start the GalleryItemViewFragment screen, and the Videos
 * page's grid starts YouTubePlayerActivity. The viewer's download and share buttons go through
 * DownloadManager. completeDownload replays the completion broadcast to the registered receivers,
 * after which download shows a toast and share opens a chooser. The second test first places a
 * file with the picture's name in the public Downloads folder, so both buttons reuse it without a
 * request. It then deletes the file and turns the network off to reach the no-connection dialog.
 */
package com.daldazo.ameo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldazo.ameo.AppRunner;
import com.daldazo.ameo.AppTest;
import com.daldazo.ameo.R;
import com.daldazo.ameo.ui.fragment.GalleryCategoryFragment;
import com.daldazo.ameo.ui.fragment.GalleryCategoryFragment2;
import com.daldazo.ameo.ui.fragment.GalleryItemViewFragment;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The gallery from the home screen's drawer: categories, the picture viewer and its download/share, videos. */
public class GalleryTest extends AppTest {

    @Test
    public void galleryShowsCategoriesOpensPicturesDownloadsAndPlaysVideos() throws Exception {
        Activity gallery = AppRunner.openFromDrawer(AppRunner.signedInHome(), 1, GalleryPagerActivity.class);
        assertEquals(GalleryPagerActivity.class, gallery.getClass());
        TabLayout tabs = (TabLayout) gallery.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Exterior", tabs.getTabAt(0).getText().toString());
        assertEquals("Videos", tabs.getTabAt(2).getText().toString());

        ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewpager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // Tile 1 opens the viewer at picture 1 of 3.
        Activity viewer = openPicture(gallery, 1);
        ViewPager pictures = (ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(1, pictures.getCurrentItem());
        assertEquals(3, pictures.getAdapter().getCount());
        assertEquals("EXTERIOR", ((TextView) viewer.findViewById(R.id.tvTitleText)).getText().toString());
        // Swiping to the last picture, index 2, hides the right nav arrow.
        AppRunner.swipeToNextPage(pictures);
        assertEquals(2, pictures.getCurrentItem());
        assertEquals(View.GONE, viewer.findViewById(R.id.right_nav).getVisibility());

        // Write permission is granted before the click, because the test expects the request to be
        // enqueued at once.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.findViewById(R.id.download_btn).performClick();
        ShadowDownloadManager downloads = Shadows.shadowOf((DownloadManager) viewer.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request is enqueued, for the picture shown after the swipe.
        assertEquals(1, downloads.getRequestCount());
        assertEquals("https://img.example/ext_rear.jpg", Shadows.shadowOf(downloads.getRequest(0)).getUri().toString());
        // Ids 0 and 1 are passed to match the first and second enqueued requests.
        completeDownload(viewer, 0);
        assertTrue(AppRunner.idleUntil(() -> "Image saved in Gallery...".equals(ShadowToast.getTextOfLatestToast()), 2000));

        // Share enqueues a second download of its own, and its completion starts a chooser.
        viewer.findViewById(R.id.share_btn).performClick();
        assertEquals(2, downloads.getRequestCount());
        completeDownload(viewer, 1);
        Intent chooser = AppRunner.awaitNextStarted(2000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // Selecting the Videos tab moves the pager to page 2, and idle() lets that page bind its
        // grid.
        tabs.getTabAt(2).select();
        idle();
        assertEquals(2, pager.getCurrentItem());
        // instantiateItem hands back the fragment already created for page 2.
        GalleryCategoryFragment videos = (GalleryCategoryFragment) pages.instantiateItem(pager, 2);
        RecyclerView grid = (RecyclerView) videos.getView().findViewById(R.id.gallery_rv);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking the first video starts the player screen, whose view must have a player loaded
        // with that video's id.
        Activity player = AppRunner.launch(AppRunner.awaitNextStarted(2000));
        assertEquals(YouTubePlayerActivity.class, player.getClass());
        YouTubePlayerView view = (YouTubePlayerView) player.findViewById(R.id.player);
        assertNotNull(view.getPlayer());
        assertEquals("vid0001xyz", view.getPlayer().getLoadedVideoId());
    }

    @Test
    public void downloadReusesASavedPictureAndNeedsAConnection() throws Exception {
        Activity viewer = openPicture(AppRunner.openFromDrawer(AppRunner.signedInHome(), 1, GalleryPagerActivity.class), 0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File saved = new File(downloads, "ext_front.jpg");
        // The assert also passes when the Downloads folder already exists, while createNewFile
        // must really create the file.
        assertTrue(downloads.mkdirs() || downloads.isDirectory());
        assertTrue(saved.createNewFile());
        ShadowDownloadManager manager = Shadows.shadowOf((DownloadManager) viewer.getSystemService(Context.DOWNLOAD_SERVICE));

        // With the file present, download only shows the already-saved toast. Share wraps a send
        // intent whose stream is the file's Uri, and no request is enqueued.
        viewer.findViewById(R.id.download_btn).performClick();
        assertEquals(viewer.getString(R.string.already_downloaded_image), ShadowToast.getTextOfLatestToast());
        viewer.findViewById(R.id.share_btn).performClick();
        Intent chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(0, manager.getRequestCount());

        // Once the file is gone and the default network is inactive, download shows the
        // no-connection dialog and still enqueues nothing.
        assertTrue(saved.delete());
        ConnectivityManager connectivity = (ConnectivityManager) viewer.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setDefaultNetworkActive(false);
        viewer.findViewById(R.id.download_btn).performClick();
        assertEquals(viewer.getString(R.string.no_connection_title),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(0, manager.getRequestCount());
    }

    /** Taps the tile of the first (picture) category and opens the picture viewer it starts. */
    private static Activity openPicture(Activity gallery, int tile) throws Exception {
        // The first page's fragment is GalleryCategoryFragment2, and the first child of its
        // quiltView holds exactly three tiles.
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewpager);
        GalleryCategoryFragment2 category = (GalleryCategoryFragment2) ((FragmentPagerAdapter) pager.getAdapter()).instantiateItem(pager, 0);
        ViewGroup tiles = (ViewGroup) category.quiltView.getChildAt(0);
        assertEquals(3, tiles.getChildCount());
        tiles.getChildAt(tile).performClick();
        // The clicked tile must start the viewer within 2000 ms, and the viewer is launched from
        // that intent.
        Intent open = AppRunner.awaitNextStarted(2000);
        assertEquals(GalleryItemViewFragment.class.getName(), open.getComponent().getClassName());
        return AppRunner.launch(open);
    }

    /**
     * Delivers the download manager's completion broadcast the way Android does, with the screen
     * that registered the receiver as its context (Robolectric would hand over the screen's base
     * context, from which a chooser cannot be started without a new task).
     */
    private static void completeDownload(Activity screen, long id) {
        // Every receiver registered on the application for ACTION_DOWNLOAD_COMPLETE is called
        // directly, on this thread, with the given download id.
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        for (BroadcastReceiver receiver : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done)) {
            receiver.onReceive(screen, done);
        }
    }

    /**
     * Runs the main-looper tasks that fall due within one second.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
