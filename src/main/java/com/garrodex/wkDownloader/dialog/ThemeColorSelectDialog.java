/*
 * A bottom sheet that shows a fixed palette of twelve colour swatches in a two-column grid and
 * saves the index of the tapped swatch as the theme setting. The static list feeds
 * ThemeColorsAdapter, which paints each card and passes taps to the listener set in onCreate. On a
 * tap the popup dismisses, the index is saved, the host Activity finishes and MainActivity is
 * recreated.
 */
package com.garrodex.wkDownloader.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.garrodex.wkDownloader.MainActivity;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.utils.SettingUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeColorSelectDialog extends BottomPopupView {
    public ThemeColorSelectDialog(@NonNull Context context) {
        super(context);
    }

    public void showDialog() {
        new XPopup.Builder(getContext())
                .enableDrag(true).isDestroyOnDismiss(true)
                .asCustom(this)
                .show();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_theme_color_select;
    }

    /**
     * The saved value is the index in this list, not the hex string, so reordering or inserting
     * entries changes which colour an already saved index points to.
     */
    private static final List<String> mStringColorList = new ArrayList<>();

    static {
        mStringColorList.add("#3879FE");
        mStringColorList.add("#FFCC66");
        mStringColorList.add("#63AFFA");
        mStringColorList.add("#FF6252");
        mStringColorList.add("#7463EA");
        mStringColorList.add("#F98C3E");
        mStringColorList.add("#ff6b81");
        mStringColorList.add("#222f3e");
        mStringColorList.add("#f0324a");
        mStringColorList.add("#B36523");
        mStringColorList.add("#22d86e");
        mStringColorList.add("#ffe06e");
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        ThemeColorsAdapter themeColorsAdapter = new ThemeColorsAdapter(mStringColorList);
        themeColorsAdapter.setOnItemClickListener(new ThemeColorsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String colorValue) {
                dismiss();
                // Tapping the third swatch, for example, stores 2 under this settings key.
                SettingUtils.putIntSetting("主题颜色类型", position);

                ((Activity) getContext()).finish();
                MainActivity.getInstance().recreate();
            }
        });
        findViewById(R.id.textView).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(),"暂不支持",Toast.LENGTH_SHORT).show();
            }
        });

        recyclerView.setAdapter(themeColorsAdapter);
        // Two columns, so the twelve swatches fill six rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

    }

    static class ThemeColorsAdapter extends RecyclerView.Adapter<ThemeColorsAdapter.ViewHolder> {

        private final List<String> mList;

        public ThemeColorsAdapter(List<String> list) {
            this.mList = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_theme_color_select, viewGroup, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            // Color.parseColor accepts the #RRGGBB strings used in the list and throws
            // IllegalArgumentException for a string it cannot parse.
            viewHolder.mCardView.setCardBackgroundColor(Color.parseColor(mList.get(position)));
            viewHolder.mCardView.setTag(mList.get(position));
            viewHolder.mCardView.setOnClickListener(view -> {
                // Gives the listener the bound position together with its colour string.
                mOnItemClickListener.onItemClick(position, mList.get(position));
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            public CardView mCardView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mCardView = itemView.findViewById(R.id.cardView);
            }
        }

        public interface OnItemClickListener {
            void onItemClick(int position, String colorValue);
        }

        /**
         * onCreate sets this before the adapter is attached to the RecyclerView, so it is in place
         * before any card can be tapped.
         */
        ThemeColorsAdapter.OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(ThemeColorsAdapter.OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }
    }

}
