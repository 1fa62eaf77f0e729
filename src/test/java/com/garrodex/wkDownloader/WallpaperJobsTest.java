/*
 * Robolectric tests drive the wallpaper screen and the downloaded-videos screen from end to end.
 * Before each test, a local HTTP server starts that answers every path with the same PNG bytes, so
 * the image and video URLs in the tests load without the network. The tests reach the wallpaper
 * screen from MainActivity's banner or build it directly, then open the preview popup and act on
 * it. The video tests first write files into the app's video folder on external storage and then
 * build VideoDownloadActivity. Main-looper idling and the waitFor poll let queued UI work and
 * asynchronous work finish before each assertion, and the WallpaperSet shadow records wallpaper
 * bitmaps in a static map.
 */
package com.garrodex.wkDownloader;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;
import com.garrodex.wkDownloader.activity.ColorfulRainbowWallpaperActivity;
import com.garrodex.wkDownloader.activity.VideoDownloadActivity;
import com.garrodex.wkDownloader.data.DataBase;
import com.garrodex.wkDownloader.dialog.PopupDownload;
import com.lxj.xpopup.XPopup;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: the wallpaper screen from Home's banner, its preview, and the downloaded-videos list. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperJobsTest {
    /**
     * Decoded once with flag 0 (Base64.DEFAULT); the server returns these bytes for any request,
     * and the save test checks the saved file for the PNG signature.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base; a backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Registering one handler on the root context makes it answer every path, such as pic.png,
        // clip.png and clip.mp4, with status 200. Because the exact length is sent, the body goes
        // out with a fixed length rather than chunked.
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(PNG);
            }
        });
        server.start();
        // The trailing slash lets tests append a file name, for example base + "pic.png".
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once, so the next test's setUp binds a fresh one.
        server.stop(0);
    }

    /**
     * Robolectric's paused main looper runs posted work only when asked, so most UI steps below
     * are followed by idle() to run every task already due.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls done for at most 8 seconds for work that ends asynchronously, such as saves, wallpaper
     * setting and cover decoding. Each round first checks the deadline, failing with the message
     * what, then sleeps 50 ms of real time and advances the main looper's clock by 100 ms so that
     * posted and delayed callbacks run.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 8000; !done.getAsBoolean(); ) {
            assertTrue(what, System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Measuring and laying out at an exact 720x1280 gives the RecyclerViews a size, so they create
     * view holders before the test looks them up.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    /** The grid of the wallpaper page shown now. */
    private static RecyclerView shownGrid(ColorfulRainbowWallpaperActivity activity) {
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child. The layout must
        // run before the holder lookup, or a page for a newly selected tab may not be bound yet
        // and the holder would be null.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        layout(activity.getWindow().getDecorView());
        View page = pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
        return page.findViewById(R.id.wallpaperList);
    }

    @Test
    public void bannerOpensTheWallpaperScreenAndAnEntryOpensThePreview() {
        // setup() takes MainActivity through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.bannerImageView).performClick();
        // Robolectric records started activities but does not launch them, so the intent is taken
        // from the shadow and used to build the wallpaper screen by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ColorfulRainbowWallpaperActivity.class.getName(), intent.getComponent().getClassName());
        ColorfulRainbowWallpaperActivity activity =
                Robolectric.buildActivity(ColorfulRainbowWallpaperActivity.class, intent).setup().get();
        idle();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // There must be one tab for each entry of DataBase.dataTitle(), with 热门 as the first.
        assertEquals(DataBase.dataTitle().size(), tabs.getTabCount());
        assertEquals("热门", tabs.getTabAt(0).getText().toString());
        Chip image = activity.findViewById(R.id.chipImage);
        Chip video = activity.findViewById(R.id.chipVideo);
        assertTrue(image.isChecked());
        assertEquals(View.VISIBLE, video.getVisibility());

        // Tab 5 is expected to hold exactly one picture, so its grid has a single item whose
        // preview shows the title 风景 and the count 1/1.
        tabs.getTabAt(5).select();
        idle();
        RecyclerView grid = shownGrid(activity);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // The preview popup is shown as a dialog, so its views are looked up through the latest
        // dialog's window.
        View preview = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("风景", ((TextView) preview.findViewById(R.id.popup_title)).getText().toString());
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.popup_count)).getText().toString());
        // Back closes the preview; the latest dialog is still the same one and now reports that it
        // is not showing.
        preview.findViewById(R.id.back).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the code's own data holds no videos: the video chip shows the empty text
        video.performClick();
        idle();
        assertTrue(video.isChecked());
        // The empty-text view sits beside the grid in the page, so it is found through the grid's
        // parent.
        assertEquals(View.VISIBLE, ((View) shownGrid(activity).getParent()).findViewById(R.id.wallpaperEmpty).getVisibility());
        // back to pictures, twice: still three to a row, not a whole row each as the empty list's;
        // the tab strip keeps its selection and place, whichever tab is selected
        for (int selected : new int[]{0, 21}) {
            // Tabs 0 and 21 are tried. For each, scrollX is read after a layout and before the
            // chip clicks, and after the clicks it must be unchanged, along with the selected tab.
            tabs.getTabAt(selected).select();
            idle();
            layout(activity.getWindow().getDecorView());
            int scrollX = tabs.getScrollX();
            // Clicking image, video, image ends on pictures after passing through the empty video
            // list.
            for (Chip chip : new Chip[]{image, video, image}) {
                chip.performClick();
                idle();
            }
            assertEquals(1, ((GridLayoutManager) shownGrid(activity).getLayoutManager()).getSpanSizeLookup().getSpanSize(0));
            assertEquals(selected, tabs.getSelectedTabPosition());
            assertEquals(scrollX, tabs.getScrollX());
        }
    }

    @Test
    @Config(shadows = WallpaperSet.class)
    public void previewSavesTheImageToPicturesAndSetsItAsWallpaper() throws Exception {
        ColorfulRainbowWallpaperActivity activity =
                Robolectric.buildActivity(ColorfulRainbowWallpaperActivity.class).setup().get();
        // The hand-made entry points at the local server, and its title must start the saved
        // file's display name.
        DataBase entry = new DataBase();
        entry.title = "bh-pic";
        entry.url = base + "pic.png";
        // The preview is opened directly at index 0 of a one-entry list, without going through the
        // tabbed grid.
        new XPopup.Builder(activity).asCustom(new PopupDownload(activity, Collections.singletonList(entry), 0)).show();
        idle();
        View preview = ShadowDialog.getLatestDialog().getWindow().getDecorView();

        // image_popup2 saves the picture. The save finishes asynchronously, so the test waits for
        // the toast 下载成功 rather than idling once.
        preview.findViewById(R.id.image_popup2).performClick();
        waitFor("image not saved", () -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        long id;
        // The first MediaStore image row is taken as the saved one; it must sit under
        // Pictures/super_download with a name that starts with bh-pic-.
        try (Cursor row = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns._ID}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Pictures/super_download", row.getString(0));
            assertTrue(row.getString(1).startsWith("bh-pic-"));
            id = row.getLong(2);
        }
        byte[] png;
        try (InputStream in = activity.getContentResolver().openInputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id))) {
            png = in.readAllBytes();
        }
        // Bytes 1 to 3 of any PNG file spell PNG, so this proves the stored content is image data
        // and not an empty entry.
        assertTrue(png.length > 8 && png[1] == 'P' && png[2] == 'N' && png[3] == 'G');

        // image_popup3 opens a list of wallpaper targets; choosing item 2 must set both the lock
        // and the system wallpaper.
        preview.findViewById(R.id.image_popup3).performClick();
        idle();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view, so the adapter's view for position 2 is built and
        // passed along with position 2 and id 2.
        options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2);
        // The lock bitmap is awaited first, and the system bitmap is then checked once.
        waitFor("wallpaper not set", () -> WallpaperSet.bitmaps.get(WallpaperManager.FLAG_LOCK) != null);
        assertNotNull(WallpaperSet.bitmaps.get(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void swipingFromAPlayingVideoToAPicturePausesTheVideo() {
        ColorfulRainbowWallpaperActivity activity =
                Robolectric.buildActivity(ColorfulRainbowWallpaperActivity.class).setup().get();
        // The list is picture, clip, picture, so page 1 is the video, and moving to page 2 leaves
        // it; clip.mp4 is served as PNG bytes, which does not matter because ShadowVideoView
        // records the state instead of playing.
        DataBase picture = new DataBase();
        picture.url = base + "pic.png";
        DataBase clip = new DataBase();
        clip.url = base + "clip.png";
        clip.isVideo = true;
        clip.video = base + "clip.mp4";
        new XPopup.Builder(activity).asCustom(new PopupDownload(activity, Arrays.asList(picture, clip, picture), 0)).show();
        idle();
        View preview = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ViewPager pager = preview.findViewById(R.id.loading_show_viewpager);
        pager.setCurrentItem(1);
        idle();
        VideoView video = preview.findViewById(R.id.videoView);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        pager.setCurrentItem(2);
        idle();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
    }

    /**
     * Robolectric's ShadowWallpaperManager cannot load on the SDK 35 jar used here (it names
     * android.app.wallpaper.WallpaperDescription, an SDK 36 class): this one only records setBitmap.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperSet {
        /**
         * Static so the recorded bitmaps outlive the shadow instance; the key is the which flag
         * passed to setBitmap.
         */
        static final Map<Integer, Bitmap> bitmaps = new HashMap<>();

        /**
         * Only this setBitmap overload is replaced. It records the bitmap and returns 1 as a
         * nonzero wallpaper id, since 0 would signal failure.
         */
        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
            bitmaps.put(which, bitmap);
            return 1;
        }
    }

    /**
     * The video folder is external storage plus the app name plus 视频; both video tests read and
     * write here.
     */
    private static File videoDir() {
        return new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/视频");
    }

    /**
     * Writes four placeholder bytes and sets the modified time, so ordering by time follows the
     * value given and not the write order. If setLastModified fails, the test fails.
     */
    private static File place(String name, long modified) throws Exception {
        File f = new File(videoDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        assertTrue(f.setLastModified(modified));
        return f;
    }

    /**
     * Two videos a minute apart go in: bh-old.mp4 with a cover of the same base name, and
     * bh-new.mp4 without one. The list must put bh-new.mp4 first, show the cover on the older row,
     * and delete the video together with its cover.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the cover is decoded for real
    public void downloadedVideosAreListedNewestFirstPlayedAndDeletedWithTheirCover() throws Exception {
        // An existing folder passes; mkdirs is needed only when the folder is missing.
        assertTrue(videoDir().isDirectory() || videoDir().mkdirs());
        long now = System.currentTimeMillis();
        File old = place("bh-old.mp4", now - 60_000);
        File cover = place("bh-old.jpg", now - 60_000);
        // The cover written by place is overwritten with a real 2x2 JPEG, so decoding it gives a
        // bitmap of width 2.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "jpg", cover);
        place("bh-new.mp4", now);

        VideoDownloadActivity activity = Robolectric.buildActivity(VideoDownloadActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        layout(activity.getWindow().getDecorView());
        // Two rows only: the .jpg cover is not listed as a video.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("bh-new.mp4", ((TextView) first.findViewById(R.id.videoName)).getText().toString());
        ImageView image = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgae);
        // The cover loads asynchronously, so the test waits until the ImageView holds a bitmap of
        // width 2, the JPEG written above.
        waitFor("cover not shown", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 2);

        first.performClick();
        // Tapping a row must start a view intent of type video/mp4 whose URI authority is
        // com.newsuper.download.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertEquals("com.newsuper.download", play.getData().getAuthority());

        // Delete on row 1, the older video, first asks for confirmation; pressing the positive
        // button must remove both the mp4 and its jpg and drop the row.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.deleteButton).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(old.exists());
        assertFalse(cover.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        // Removes the remaining video so the folder holds nothing this test wrote.
        assertTrue(new File(videoDir(), "bh-new.mp4").delete());
    }

    @Test
    public void anEmptyFolderShowsTheNoDataView() {
        // listFiles returns null when the folder does not exist; the loop is then skipped, and the
        // screen must still show the no-data view.
        File[] left = videoDir().listFiles();
        if (left != null) {
            for (File f : left) {
                f.delete();
            }
        }
        VideoDownloadActivity activity = Robolectric.buildActivity(VideoDownloadActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
    }
}
