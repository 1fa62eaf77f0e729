/*
 * Shows a draggable bottom sheet of actions for one download task and carries out whichever action
 * is tapped. onCreate picks a menu by task status, either the shared static list or finishList in
 * TaskMenuItemManager, and rewrites the start/pause slot's title. It then hands the menu to
 * TaskManagerAdapter, which inflates one row per Item and reports taps back to itemOnClick.
 * itemOnClick dispatches on the item title to DownloadTaskManager calls, clipboard copies,
 * secondary popups or in-app and external playback, then dismisses the sheet unless a branch
 * returns early. Both menu lists are static, so a title rewritten for one task is what the next
 * popup starts from.
 */
package com.garrodex.wkDownloader.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.mzplayer.PlayerActivity;
import com.tools.aplayer.APlayerActivity;
import com.garrodex.magertdownload.entity.DownloadTask;
import com.garrodex.magertdownload.plugin.PluginHelper;
import com.garrodex.magertdownload.service.DownloadTaskManager;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.activity.CastScreenActivity;
import com.garrodex.wkDownloader.config.AppConfig;
import com.garrodex.wkDownloader.utils.DarkThemeUtil;
import com.garrodex.wkDownloader.utils.FileUtils;
import com.garrodex.wkDownloader.utils.SettingUtils;
import com.garrodex.wkDownloader.utils.ToastUtil;
import com.garrodex.wkDownloader.utils.Utils;
import com.garrodex.wkDownloader.vip.activity.LoginActivity;
import com.garrodex.wkDownloader.vip.helper.UserHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadTaskPopup extends BottomPopupView {

    private final static String TAG = "DownloadTaskPopup";


    /**
     * The task that every menu action reads and acts on. Status, progress and engine are queried
     * at click time rather than cached here.
     */
    private final DownloadTask downloadTask;

    public DownloadTaskPopup(@NonNull Context context, DownloadTask downloadTask) {
        super(context);
        this.downloadTask = downloadTask;

    }

    /**
     * isDestroyOnDismiss releases the popup when it closes, so create a new DownloadTaskPopup for
     * each showing rather than calling this twice on one instance.
     */
    public void showDialog() {
        new XPopup.Builder(getContext())
                .enableDrag(true)
                .isDestroyOnDismiss(true)
                .asCustom(this)
                .show();
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        ImageButton ivClose = findViewById(R.id.ivClose);
        ivClose.setOnClickListener(v -> dismiss());

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        TaskManagerAdapter adapter;
        // Status 2 gets finishList, with playback, open and share actions. Every other status gets
        // the in-progress list, which is mutated just below.
        if (downloadTask.getStatus() == 2) {
            adapter = new TaskManagerAdapter(downloadTask, TaskMenuItemManager.finishList);
        } else {
            adapter = new TaskManagerAdapter(downloadTask, TaskMenuItemManager.list);
            // the second menu entry toggles between resume and pause depending on the task status
            if (downloadTask.getStatus() == 0
                    || downloadTask.getStatus() == 3
                    || downloadTask.getStatus() == -1) {
                // Index 1 must stay the start/pause slot in TaskMenuItemManager.list. Reordering
                // that list would overwrite a different action.
                TaskMenuItemManager.list.set(1, new TaskManagerAdapter.Item("继续下载", R.drawable.ic_start_or_pause));
            } else if (downloadTask.getStatus() == 1) {
                // Status 1 shows the pause title. Any status other than 0, 1, 2, 3 or -1 leaves
                // slot 1 with whatever title an earlier popup wrote there, because the list is
                // static and shared.
                TaskMenuItemManager.list.set(1, new TaskManagerAdapter.Item("暂停下载", R.drawable.ic_start_or_pause));
            }
        }
        recyclerView.setAdapter(adapter);
        // Rows only call the listener on a tap, which cannot happen before onCreate returns, so
        // setting it after setAdapter is enough.
        adapter.setItemOnClickListener(this::itemOnClick);
    }

    /**
     * Dispatch is by exact title text, so each case label must match a title in TaskMenuItemManager
     * character for character. A renamed item silently does nothing except dismiss the popup.
     */
    private void itemOnClick(TaskManagerAdapter.Item item) {
        switch (item.title) {
            case "暂停下载":
            case "继续下载":
                startOrPause();
                break;
            case "强行完成":
                // Only button position 0 forces completion, and any other position does nothing.
                // The sheet itself is dismissed at the end of itemOnClick without waiting for this
                // answer.
                MyDialog.showDialog("是否强行完成?(非完整视频(文件),可能无法播放)", getContext(), new MyDialog.OnClickCallBack() {
                    @Override
                    public void OnClick(int position) {
                        if (position == 0) {
                            DownloadTaskManager.forceFinish(downloadTask);
                        }
                    }
                });
                break;
            case "删除文件":
                // Opens a second list popup; the task sheet is still dismissed immediately after
                // this returns.
                deleteFile();
                break;
            case "查看文件路径":
                //查看文件路径
                new FilePathPopup(getContext(), FileUtils.getFilePath(downloadTask.getFileSaveDir(), downloadTask.getFileName())).showDialog();
                break;
            case "复制链接":
                //复制链接
                if (downloadTask.getLinkType() == 0) {
                    Utils.putTextIntoClip(getContext(), "magnet:?xt=urn:btih:" + downloadTask.getMagnet());
                } else {
                    Utils.putTextIntoClip(getContext(), downloadTask.getMagnet());
                }
                ToastUtil.Toast(getContext(), "已复制链接");
                break;
            case "复制文件路径":
                //复制文件路径
                String path = FileUtils.getFilePath(downloadTask.getFileSaveDir(), downloadTask.getFileName());
                Utils.putTextIntoClip(getContext(), path);
                ToastUtil.Toast(getContext(), "已复制文件路径");
                break;
            case "选择第三方播放":
                playWithExternalPlayer();
                break;
            case "打开文件":
                String path1 = FileUtils.getFilePath(downloadTask.getFileSaveDir(), downloadTask.getFileName());
                FileUtils.openFile(getContext(), path1);
                break;
            case "分享文件":
                FileUtils.shareFile(FileUtils.getFilePath(downloadTask.getFileSaveDir(), downloadTask.getFileName()), getContext());
                break;
            case "播放视频":
                String path2 = FileUtils.getFilePath(downloadTask.getFileSaveDir(), downloadTask.getFileName());
                // A non-video path returns before the final dismiss, so the sheet stays open
                // behind the toast.
                if (!FileUtils.isVideoFile(path2)) {
                    ToastUtil.Toast2(getContext(), "只能播放视频文件");
                    return;
                }
                // Setting "player", which defaults to 0, selects APlayerActivity at 0 and
                // PlayerActivity for any other value. Both receive a cast callback that opens
                // CastScreenActivity on the same local path.
                if (SettingUtils.getIntSetting("player", 0) == 0) {
                    APlayerActivity.playVideo(getContext(), downloadTask.getFileName(), path2, false, 0, () -> CastScreenActivity.start(getContext(), path2, downloadTask.getFileName()));
                } else {
                    PlayerActivity.playVideo(getContext(), downloadTask.getFileName(), path2, "", new PlayerActivity.CastClickListener() {
                        @Override
                        public void onCast() {
                            CastScreenActivity.start(getContext(), path2, downloadTask.getFileName());
                        }
                    });
                }
                break;
            case "边下边播":
                // Without a login, it offers LoginActivity through MyDialog and returns, leaving
                // the sheet open.
                if (!UserHelper.isLogin()) {
                    MyDialog.showDialog(AppConfig.loginHint, getContext(), new MyDialog.OnClickCallBack() {
                        @Override
                        public void OnClick(int position) {
                            if (position == 0) {
                                LoginActivity.start(getContext());
                            }
                        }
                    });
                    return;
                }
                // These are the same statuses startOrPause treats as startable, so a stopped task
                // is started before playback is attempted.
                if (downloadTask.getStatus() == 0 || downloadTask.getStatus() == 3 || downloadTask.getStatus() == -1) {
                    DownloadTaskManager.startTask(downloadTask);
                }
                // Zero progress returns with a toast and no dismiss. The task may already have
                // been started by the step above.
                if (downloadTask.getProgress() == 0) {
                    ToastUtil.Toast(getContext(), "还没有缓存好,暂时无法播放");
                    return;
                }
                // Engines 0 and 2 play through getVideoUrl and engine 3 through getVideoUrl2. Any
                // other engine plays nothing and just dismisses the sheet.
                if (downloadTask.getDownloadEngine() == 0
                        || downloadTask.getDownloadEngine() == 2) {
                    String path3 = FileUtils.getFilePath(downloadTask.getFileSaveDir(), downloadTask.getFileName());
                    if (SettingUtils.getIntSetting("player", 0) == 0) {
                        // The file path is turned into a playback URL through getVideoUrl, and the
                        // cast callback calls it again instead of reusing the first result.
                        APlayerActivity.playVideo(getContext(), downloadTask.getFileName(), DownloadTaskManager.getVideoUrl(path3), false, 0, new APlayerActivity.CastClickListener() {
                            @Override
                            public void onCast() {
                                CastScreenActivity.start(getContext(), DownloadTaskManager.getVideoUrl(path3), downloadTask.getFileName());
                            }
                        });
                    } else {
                        PlayerActivity.playVideo(getContext(), downloadTask.getFileName(), DownloadTaskManager.getVideoUrl(path3), "", new PlayerActivity.CastClickListener() {
                            @Override
                            public void onCast() {
                                CastScreenActivity.start(getContext(), DownloadTaskManager.getVideoUrl(path3), downloadTask.getFileName());
                            }
                        });
                    }
                    // Logs the playback URL next to the local path it was derived from.
                    Log.d(TAG, DownloadTaskManager.getVideoUrl(path3) + "--" + path3);

                } else if (downloadTask.getDownloadEngine() == 3) {
                    String path4 = FileUtils.getFilePath(downloadTask.getFileSaveDir(), downloadTask.getFileName());
                    try {
                        // Engine 3 plays only while PluginHelper reports it is operating.
                        // getVideoUrl2 can throw RemoteException, hence the try blocks here and
                        // inside the cast callbacks.
                        if (PluginHelper.isOperation()) {
                            if (SettingUtils.getIntSetting("player", 0) == 0) {
                                APlayerActivity.playVideo(getContext(), downloadTask.getFileName(), DownloadTaskManager.getVideoUrl2(path4), false, 0, new APlayerActivity.CastClickListener() {
                                    @Override
                                    public void onCast() {
                                        try {
                                            CastScreenActivity.start(getContext(), DownloadTaskManager.getVideoUrl2(path4), downloadTask.getFileName());
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                PlayerActivity.playVideo(getContext(), downloadTask.getFileName(), DownloadTaskManager.getVideoUrl2(path4), "", new PlayerActivity.CastClickListener() {
                                    @Override
                                    public void onCast() {
                                        try {
                                            CastScreenActivity.start(getContext(), DownloadTaskManager.getVideoUrl2(path4), downloadTask.getFileName());
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } else {
                            // PluginHelper not operating gives the same failure toast as an
                            // exception, so the two cases look identical to the user.
                            ToastUtil.Toast(getContext(), "播放失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.Toast(getContext(), "播放失败");
                    }
                }
                break;
        }
        // Reached by every case that breaks and by titles that match no case. The early returns
        // above skip it.
        dismiss();
    }

    /**
     * Statuses 0, 3 and -1 start the task and every other status pauses it, matching the title
     * rule in onCreate. For example, status 1 shows the pause title and is paused here.
     */
    private void startOrPause() {
        if (downloadTask.getStatus() == 0
                || downloadTask.getStatus() == 3
                || downloadTask.getStatus() == -1) {
            DownloadTaskManager.startTask(downloadTask);
        } else {
            DownloadTaskManager.pauseTask(downloadTask);
        }
    }

    private void deleteFile() {
        // The list follows the system dark mode. Position 0 deletes only the task record (false),
        // and position 1 passes true so the file goes too.
        new XPopup.Builder(getContext())
                .hasShadowBg(true).isDarkTheme(DarkThemeUtil.systemIsInDarkMode(getContext()))
                .asBottomList("请选择操作", new String[]{"删除下载记录", "删除下载记录及文件"},
                        (position, text) -> {
                            switch (position) {
                                case 0:
                                    DownloadTaskManager.deleteTask(downloadTask, false);
                                    break;
                                case 1:
                                    DownloadTaskManager.deleteTask(downloadTask, true);
                                    break;
                            }
                            dismiss();
                        })
                .show();
    }

    private void playWithExternalPlayer() {
        String filePath = FileUtils.getFilePath(downloadTask.getFileSaveDir(), downloadTask.getFileName());
        // An empty path or a missing file stops here with a toast, before any intent is built.
        if (TextUtils.isEmpty(filePath) || !FileUtils.fileIsExists(filePath)) {
            ToastUtil.Toast(getContext(), "文件不存在");
            return;
        }

        try {
            // 创建一个意图来调用外部播放器
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The read-URI grant lets the receiving player open the content URI created below, and
            // NEW_TASK allows starting from a context that may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            File file = new File(filePath);
            String mimeType;
            
            // 根据文件类型设置 MIME 类型
            if (FileUtils.isVideoFile(filePath)) {
                mimeType = "video/*";
            } else if (FileUtils.isAudioFile(filePath)) {
                mimeType = "audio/*";
            } else {
                mimeType = "*/*";
            }

            // 使用 FileProvider 获取文件 URI
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(getContext(), "com.newsuper.download", file);
                intent.setDataAndType(contentUri, mimeType);
            } else {
                intent.setDataAndType(Uri.fromFile(file), mimeType);
            }

            // 创建选择器
            Intent chooser = Intent.createChooser(intent, "选择播放器");
            // The chooser is a new intent and does not inherit the inner intent's flags, so
            // NEW_TASK is added again.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // 启动播放器选择
            getContext().startActivity(chooser);
        } catch (Exception e) {
            // Any failure ends here, including getUriForFile errors and the absence of a matching
            // app, and each shows the same no-player toast.
            e.printStackTrace();
            ToastUtil.Toast(getContext(), "没有可用的播放器");
        }
    }

    @Override
    protected int getImplLayoutId() {
        // The forced setting alone selects the new-year layout. Otherwise both flags must be on;
        // the second defaults to true, so turning on the first is enough unless the second was
        // saved as false.
        if (SettingUtils.getBooleanSetting("强制新年主题", false)) {
            return R.layout.new_year_popup_download_task;
        }
        if (SettingUtils.getBooleanSetting("开启新年皮肤", false)
                && SettingUtils.getBooleanSetting("是否开启新年皮肤", true)) {
            return R.layout.new_year_popup_download_task;
        }
        return R.layout.popup_download_task;
    }

    /**
     * Binds a list of Items to rows and forwards each tap to one ItemOnClickListener. The list
     * reference is kept, so changes made to it before binding show up in the rows.
     */
    public static class TaskManagerAdapter extends RecyclerView.Adapter<TaskManagerAdapter.Holder> {

        private final DownloadTask downloadTask;
        final List<Item> list;

        public TaskManagerAdapter(DownloadTask downloadTask, List<Item> list) {
            this.downloadTask = downloadTask;
            this.list = list;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Uses the same setting checks as getImplLayoutId, so rows and sheet share a theme.
            // Change both places together.
            if (SettingUtils.getBooleanSetting("强制新年主题", false)) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_year_item_popup_download_task_list, parent, false);
                return new Holder(view);
            }
            if (SettingUtils.getBooleanSetting("开启新年皮肤", false)
                    && SettingUtils.getBooleanSetting("是否开启新年皮肤", true)) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_year_item_popup_download_task_list, parent, false);
                return new Holder(view);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_download_task_list, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.tvTitle.setText(list.get(position).title);
            holder.ivIcon.setImageResource(list.get(position).resId);
            // The click looks up the item by the position captured at bind time and calls the
            // listener, which must be set before the first tap.
            holder.root.setOnClickListener(v -> itemOnClickListener.onItemClick(list.get(position)));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Stays null until setItemOnClickListener is called.
         */
        ItemOnClickListener itemOnClickListener;

        public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
            this.itemOnClickListener = itemOnClickListener;
        }

        public interface ItemOnClickListener {
            void onItemClick(Item item);
        }

        public static class Holder extends RecyclerView.ViewHolder {
            public TextView tvTitle;
            public ImageView ivIcon;
            public LinearLayout root;

            public Holder(@NonNull View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tvTitle);
                ivIcon = itemView.findViewById(R.id.ivIcon);
                root = itemView.findViewById(R.id.root);
            }
        }

        /**
         * The title is both the row label and the key that itemOnClick switches on. The field
         * defaults are always overwritten by the constructor.
         */
        public static class Item {
            public String title = "";
            public int resId = R.drawable.ic_download_play;

            public Item(String title, int resId) {
                this.title = title;
                this.resId = resId;
            }
        }

    }

    /**
     * The two menus are built once in a static block and shared by every popup instance. Slot 1 of
     * list is rewritten per task in onCreate.
     */
    static class TaskMenuItemManager {
        public static List<TaskManagerAdapter.Item> list = new ArrayList<>();
        public static List<TaskManagerAdapter.Item> finishList = new ArrayList<>();

        static {

            list.add(new TaskManagerAdapter.Item("边下边播", R.drawable.ic_download_play));
            // Initial title for the start/pause slot, replaced in onCreate for statuses 0, 3, -1
            // and 1.
            list.add(new TaskManagerAdapter.Item("继续下载", R.drawable.ic_start_or_pause));
            list.add(new TaskManagerAdapter.Item("删除文件", R.drawable.ic_delete_file));
            list.add(new TaskManagerAdapter.Item("查看文件路径", R.drawable.ic_ck));
            list.add(new TaskManagerAdapter.Item("复制链接", R.drawable.ic_copy_link));
            list.add(new TaskManagerAdapter.Item("复制文件路径", R.drawable.ic_copy_path));
            list.add(new TaskManagerAdapter.Item("强行完成", R.drawable.ic_force_finish));


            finishList.add(new TaskManagerAdapter.Item("播放视频", R.drawable.ic_download_play));
            finishList.add(new TaskManagerAdapter.Item("选择第三方播放", R.drawable.ic_external_play));
            finishList.add(new TaskManagerAdapter.Item("打开文件", R.drawable.ic_open_file));
            finishList.add(new TaskManagerAdapter.Item("删除文件", R.drawable.ic_delete_file));
            finishList.add(new TaskManagerAdapter.Item("查看文件路径", R.drawable.ic_ck));
            finishList.add(new TaskManagerAdapter.Item("复制链接", R.drawable.ic_copy_link));
            finishList.add(new TaskManagerAdapter.Item("复制文件路径", R.drawable.ic_copy_path));
            finishList.add(new TaskManagerAdapter.Item("分享文件", R.drawable.ic_share3));

        }
    }
}
