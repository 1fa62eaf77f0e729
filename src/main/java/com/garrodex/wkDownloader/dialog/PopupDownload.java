/*
 * Shows a full-screen, swipeable preview of a list of items, each a photo or a video, opened at a
 * given index, with buttons to save the current item to the device gallery or set it as wallpaper.
 * onCreate builds one page view per item, gives them to the pager and keeps mPosition in step with
 * the selected page. pagerData refreshes the title, counter and size labels from that same index.
 * Every download and wallpaper action reads mData.get(mPosition), so it acts on the page selected
 * last. Images are fetched with Glide and written as PNG; videos are streamed on a background
 * thread, and results are reported by toasts posted back to the main thread.
 */
package com.garrodex.wkDownloader.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.core.BasePopupView;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.adapter.SoutuPopupAdapter;
import com.garrodex.wkDownloader.data.DataBase;
import com.garrodex.wkDownloader.utils.SettingBuild;
import com.garrodex.wkDownloader.view.AspectRatioVideoView;
import com.garrodex.wkDownloader.view.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class PopupDownload extends BasePopupView implements View.OnClickListener {
    /**
     * Items to show, one per page; an index into this list is also a pager position and an index
     * into pages.
     */
    private List<DataBase> mData;
    /**
     * Index of the selected page. It starts at the constructor argument, is updated in
     * onPageSelected, and is what every button action reads.
     */
    private int mPosition;
    /**
     * Page views built in onCreate. They are passed to the adapter and also scanned on each page
     * change to pause videos.
     */
    private List<View> pages;
    private TextView mTitle;
    private TextView mTitleCount;
    private TextView mTitleSize;
    private FrameLayout mFrameLayout;
    private final Context mContext;

    public PopupDownload(@NonNull Context context, List<DataBase> list, int position) {
        super(context);
        this.mData = list;
        this.mPosition = position;
        mContext = context;
    }

    @Override
    protected int getInnerLayoutId() {
        return R.layout.dialog_popup_download;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The cast means the context given to the constructor must be an Activity, or this line
        // throws ClassCastException.
        SettingBuild.fullScreen((Activity) mContext);
        mTitle = findViewById(R.id.popup_title);
        mTitleCount = findViewById(R.id.popup_count);
        mTitleSize = findViewById(R.id.popup_size);
        mFrameLayout = findViewById(R.id.franme);
        findViewById(R.id.back).setOnClickListener(view -> {
            dialog.dismiss();
        });
        findViewById(R.id.image_popup2).setOnClickListener(this);      //下载
        findViewById(R.id.image_popup3).setOnClickListener(this);      //设置壁纸

        pages = new ArrayList<>();
        SoutuPopupAdapter pagerAdapter = new SoutuPopupAdapter(pages, mData);
        pagerAdapter.setCurrentPosition(mPosition);
        // Builds exactly one page per item, in the same order. So page i, pages.get(i) and
        // mData.get(i) always describe the same item, and the page listener and pagerData rely on
        // this.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isVideo) {
                // Video pages come from a layout that must hold a view with id videoView, which
                // onPageSelected looks up and treats as an AspectRatioVideoView.
                View videoPage = LayoutInflater.from(getContext()).inflate(R.layout.include_video_preview, null);
                pages.add(videoPage);
            } else {
                PhotoView photoView = new PhotoView(getContext());
                photoView.enable();
                pages.add(photoView);
            }
        }

        ViewPager loadingViewpager = findViewById(R.id.loading_show_viewpager);
        loadingViewpager.setAdapter(pagerAdapter);
        // The listener is added only after this jump, so onPageSelected does not fire for the
        // first page; the explicit pagerData call below fills its labels instead.
        loadingViewpager.setCurrentItem(mPosition);

        loadingViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // pagerData uses the new index directly; mPosition is then updated so the download
                // and wallpaper buttons act on the page now visible.
                pagerData(position);
                mPosition = position;

                // 暂停所有视频 (on every page change, video or photo)
                for (View view : pages) {
                    // Photo pages have no videoView, so the lookup returns null for them and they
                    // are skipped.
                    VideoView videoView = view.findViewById(R.id.videoView);
                    if (videoView != null) {
                        videoView.pause();
                    }
                }

                // Every video is paused first and then only the selected one is started by this
                // listener. Example: swiping from a video at index 2 to a video at index 3 pauses
                // both, then starts index 3.
                if (mData.get(position).isVideo) {
                    // 开始播放
                    AspectRatioVideoView videoView = pages.get(position).findViewById(R.id.videoView);
                    videoView.start();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Sets the labels for the opening page, which onPageSelected does not cover.
        pagerData(mPosition);

        Log.e("insertHistory", mPosition + "");
    }

    /**
     * Fills the labels for item i. The counter is 1-based: i = 0 in a list of 5 gives "1/5". When
     * imageWidth is null the label shows imageSize, and if that text is empty the label's colour
     * is set to black; otherwise it shows width/height, such as "1080/1920".
     */
    private void pagerData(int i) {
        mTitle.setText(mData.get(i).title);
        String page = (i + 1) + "/" + mData.size();
        mTitleCount.setText(page);
        if (mData.get(i).imageWidth == null) {
            mTitleSize.setText(mData.get(i).imageSize);
            if (mTitleSize.getText().toString().equals("")) {
                mTitleSize.setText("");
                mTitleSize.setTextColor(getContext().getResources().getColor(R.color.black));
            }
        } else {
            String size = mData.get(i).imageWidth + "/" + mData.get(i).imageHigh;
            mTitleSize.setText(size);
            Log.e("insertHistory12", mTitleSize.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.image_popup2) {
            // 下载当前图片或视频到相册
            if (mData.get(mPosition).isVideo) {
                downloadVideo();
            } else {
                downloadImage();
            }
        }

        if (id == R.id.image_popup3) {
            // 设置当前图片为壁纸
            setWallpaper();
        }
    }

    /**
     * 下载图片到相册
     */
    private void downloadImage() {
        // The item is read when the button is clicked; the Glide callback later saves whatever
        // bitmap arrives, even if the user has swiped away by then.
        DataBase currentData = mData.get(mPosition);
        String imageUrl = currentData.url;
        String title = currentData.title;

        if (imageUrl == null || imageUrl.isEmpty()) {
            Toast.makeText(getContext(), "图片地址无效", Toast.LENGTH_SHORT).show();
            return;
        }

        // 生成文件名
        String fileName;
        // Path separators in the title become underscores so the name stays a single file name,
        // and a HH-mm-ss stamp is appended. Example: title "a/b" saved at 14:05:09 gives
        // "a_b-14-05-09.png".
        if (title != null && !title.isEmpty()) {
            fileName = title.replace(java.io.File.separatorChar, '_') + "-" + new java.text.SimpleDateFormat("HH-mm-ss").format(new java.util.Date()) + ".png";
        } else {
            fileName = "Image-" + new java.text.SimpleDateFormat("HH-mm-ss").format(new java.util.Date()) + ".png";
        }

        Toast.makeText(getContext(), "开始下载...", Toast.LENGTH_SHORT).show();

        // 使用Glide下载图片
        com.bumptech.glide.Glide.with(getContext())
                .asBitmap()
                .load(imageUrl)
                .into(new com.bumptech.glide.request.target.SimpleTarget<android.graphics.Bitmap>() {
                    @Override
                    public void onResourceReady(android.graphics.Bitmap resource, com.bumptech.glide.request.transition.Transition<? super android.graphics.Bitmap> transition) {
                        // Glide delivers the bitmap on the main thread, so the PNG encoding and
                        // the write both run there.
                        saveImageToGallery(resource, fileName);
                    }

                    @Override
                    public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
                        Toast.makeText(getContext(), "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 保存图片到相册
     */
    private void saveImageToGallery(android.graphics.Bitmap bitmap, String fileName) {
        try {
            // From Android 10 a MediaStore row is inserted under Pictures/super_download and
            // written through its URI; older versions write a file directly and then ask the media
            // scanner to index it.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // Android 10及以上版本使用MediaStore API
                android.content.ContentValues values = new android.content.ContentValues();
                values.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(android.provider.MediaStore.Images.Media.RELATIVE_PATH, 
                        android.os.Environment.DIRECTORY_PICTURES + "/super_download");

                android.net.Uri uri = getContext().getContentResolver().insert(
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                // If insert returns null, nothing is written and no toast is shown.
                if (uri != null) {
                    java.io.OutputStream outputStream = getContext().getContentResolver().openOutputStream(uri);
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();

                    Toast.makeText(getContext(), "下载成功", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Android 9及以下版本使用传统方式
                java.io.File pictureDir = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                        android.os.Environment.DIRECTORY_PICTURES), "super_download");
                if (!pictureDir.exists()) {
                    pictureDir.mkdirs();
                }

                java.io.File imageFile = new java.io.File(pictureDir, fileName);
                java.io.FileOutputStream outputStream = new java.io.FileOutputStream(imageFile);
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();

                // 通知系统更新媒体库
                android.media.MediaScannerConnection.scanFile(
                        getContext(),
                        new String[]{imageFile.getAbsolutePath()},
                        new String[]{"image/png"},
                        null);

                Toast.makeText(getContext(), "下载成功", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception from the insert, the stream open or the write ends here and is shown
            // to the user with its message.
            e.printStackTrace();
            Toast.makeText(getContext(), "保存失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 下载视频到相册
     */
    private void downloadVideo() {
        DataBase currentData = mData.get(mPosition);
        // Videos are copied from the item's video field, not from url.
        String videoUrl = currentData.video;
        String title = currentData.title;

        if (videoUrl == null || videoUrl.isEmpty()) {
            Toast.makeText(getContext(), "视频地址无效", Toast.LENGTH_SHORT).show();
            return;
        }

        // 生成文件名
        String fileName;
        if (title != null && !title.isEmpty()) {
            fileName = title.replace(java.io.File.separatorChar, '_') + "-" + new java.text.SimpleDateFormat("HH-mm-ss").format(new java.util.Date()) + ".mp4";
        } else {
            fileName = "Video-" + new java.text.SimpleDateFormat("HH-mm-ss").format(new java.util.Date()) + ".mp4";
        }

        Toast.makeText(getContext(), "开始下载...", Toast.LENGTH_SHORT).show();

        // 使用后台线程下载视频
        new Thread(() -> {
            java.io.InputStream inputStream = null;
            java.io.OutputStream outputStream = null;
            // uri is declared outside the try so the catch block can remove the MediaStore row
            // after a failure.
            android.net.Uri uri = null;
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    // Android 10及以上版本
                    android.content.ContentValues values = new android.content.ContentValues();
                    values.put(android.provider.MediaStore.Video.Media.DISPLAY_NAME, fileName);
                    values.put(android.provider.MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                    values.put(android.provider.MediaStore.Video.Media.RELATIVE_PATH,
                            android.os.Environment.DIRECTORY_MOVIES + "/super_download");

                    uri = getContext().getContentResolver().insert(
                            android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                    if (uri != null) {
                        inputStream = new java.net.URL(videoUrl).openStream();
                        outputStream = getContext().getContentResolver().openOutputStream(uri);

                        // Copies in 8 KB chunks. read returns -1 only at end of stream, and only
                        // bytesRead bytes of each chunk are written, so a short final read of 3000
                        // bytes writes exactly 3000.
                        byte[] buffer = new byte[8192];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }

                        // On success the streams are closed here; the finally block also closes
                        // them, which covers any path where an exception skips these lines.
                        inputStream.close();
                        outputStream.flush();
                        outputStream.close();

                        // 在主线程显示提示
                        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                            Toast.makeText(getContext(), "下载成功", Toast.LENGTH_SHORT).show();
                        });
                    }
                } else {
                    // Android 9及以下版本
                    java.io.File movieDir = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                            android.os.Environment.DIRECTORY_MOVIES), "super_download");
                    if (!movieDir.exists()) {
                        movieDir.mkdirs();
                    }

                    java.io.File videoFile = new java.io.File(movieDir, fileName);
                    inputStream = new java.net.URL(videoUrl).openStream();
                    outputStream = new java.io.FileOutputStream(videoFile);

                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }

                    inputStream.close();
                    outputStream.flush();
                    outputStream.close();

                    // 通知系统更新媒体库
                    android.media.MediaScannerConnection.scanFile(
                            getContext(),
                            new String[]{videoFile.getAbsolutePath()},
                            new String[]{"video/mp4"},
                            null);

                    // 在主线程显示提示
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                        Toast.makeText(getContext(), "下载成功", Toast.LENGTH_SHORT).show();
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy leaves no empty or cut-off video in the gallery
                if (uri != null) {
                    // Only the Android 10+ path ever sets uri, so a MediaStore row is the only
                    // thing removed here.
                    getContext().getContentResolver().delete(uri, null, null);
                }
                // 在主线程显示错误提示
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                    Toast.makeText(getContext(), "下载失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                });
            } finally {
                // Runs on every path, so any stream opened before a failure still gets closed.
                com.blankj.utilcode.util.CloseUtils.closeIOQuietly(inputStream, outputStream);
            }
        }).start();
    }

    /**
     * 设置当前图片为壁纸
     */
    private void setWallpaper() {
        // Videos and empty URLs are turned away with a toast before any choice dialog is shown.
        DataBase currentData = mData.get(mPosition);

        if (currentData.isVideo) {
            Toast.makeText(getContext(), "暂不支持设置视频为壁纸", Toast.LENGTH_SHORT).show();
            return;
        }

        String imageUrl = currentData.url;

        if (imageUrl == null || imageUrl.isEmpty()) {
            Toast.makeText(getContext(), "图片地址无效", Toast.LENGTH_SHORT).show();
            return;
        }

        // 显示选择壁纸类型的对话框
        String[] options = {"设置为主屏壁纸", "设置为锁屏壁纸", "同时设置主屏和锁屏"};
        new androidx.appcompat.app.AlertDialog.Builder(getContext())
                .setTitle("选择设置方式")
                .setItems(options, (dialog, which) -> {
                    // which is the tapped row, 0 to 2 in the order of options, and the switch in
                    // loadBitmapAndSetWallpaper depends on that order.
                    loadBitmapAndSetWallpaper(imageUrl, which);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 加载图片并设置壁纸
     */
    private void loadBitmapAndSetWallpaper(String imageUrl, int type) {
        Toast.makeText(getContext(), "正在加载图片...", Toast.LENGTH_SHORT).show();

        // 获取屏幕尺寸用于优化加载
        android.view.WindowManager wm = (android.view.WindowManager) getContext()
                .getSystemService(android.content.Context.WINDOW_SERVICE);
        // The display size becomes Glide's target size, so on a 1080x2400 screen the bitmap is
        // loaded for 1080x2400 rather than at the source's full size.
        android.view.Display display = wm.getDefaultDisplay();
        android.graphics.Point screenSize = new android.graphics.Point();
        display.getSize(screenSize);

        // 使用Glide加载图片
        com.bumptech.glide.Glide.with(getContext())
                .asBitmap()
                .load(imageUrl)
                .into(new com.bumptech.glide.request.target.SimpleTarget<android.graphics.Bitmap>(screenSize.x, screenSize.y) {
                    @Override
                    public void onResourceReady(android.graphics.Bitmap resource, com.bumptech.glide.request.transition.Transition<? super android.graphics.Bitmap> transition) {
                        try {
                            android.app.WallpaperManager wallpaperManager =
                                    android.app.WallpaperManager.getInstance(getContext());

                            // From API 24 setBitmap takes a flag for the home screen (FLAG_SYSTEM)
                            // or the lock screen (FLAG_LOCK); type 2 makes one call per flag. A
                            // null crop hint uses the whole bitmap, and true allows a backup.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                // Android 7.0+ 可以区分主屏和锁屏
                                switch (type) {
                                    case 0:
                                        // 设置主屏壁纸
                                        wallpaperManager.setBitmap(resource, null, true,
                                                android.app.WallpaperManager.FLAG_SYSTEM);
                                        Toast.makeText(getContext(), "主屏壁纸设置成功", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 1:
                                        // 设置锁屏壁纸
                                        wallpaperManager.setBitmap(resource, null, true,
                                                android.app.WallpaperManager.FLAG_LOCK);
                                        Toast.makeText(getContext(), "锁屏壁纸设置成功", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 2:
                                        // 同时设置主屏和锁屏
                                        wallpaperManager.setBitmap(resource, null, true,
                                                android.app.WallpaperManager.FLAG_SYSTEM);
                                        wallpaperManager.setBitmap(resource, null, true,
                                                android.app.WallpaperManager.FLAG_LOCK);
                                        Toast.makeText(getContext(), "壁纸设置成功", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } else {
                                // Android 7.0 以下版本，不能区分主屏和锁屏
                                wallpaperManager.setBitmap(resource);
                                if (type == 1) {
                                    Toast.makeText(getContext(), "当前系统版本不支持单独设置锁屏，已同时设置主屏和锁屏",
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getContext(), "壁纸设置成功", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "设置壁纸失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
                        Toast.makeText(getContext(), "加载图片失败，请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
