/*
 * Shows the video filters as a single-row grid, split into seven groups that a RadioGroup switches
 * between. loadFilters builds the groups once in onCreate, and each group opens with effect id 0.
 * Changing group swaps the adapter's items and resizes the grid to fit them. Tapping a thumbnail
 * flags that effect id as selected across all groups, stores it in the static currentEffect and
 * passes it to the host EditorActivity's setFilter. An EffectModel can also push an effect in
 * through onEffectChanged, and that model is notified on later filter changes.
 */
package com.rd.xpkuisdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.rd.xpkuisdk.EditorActivity;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.VideoEditActivity;
import com.rd.xpkuisdk.model.EffectModel;
import com.rd.xpkuisdk.model.EffectModel.EffectListener;
import com.rd.xpkuisdk.model.ImageLoader;
import com.rd.xpkuisdk.util.ThumbnailSize;

import java.util.ArrayList;

/**
 * 视频幅镜选择
 */
public class VideoFilterFragment extends BaseFragment implements EffectListener {
    /**
     * Static, so it is shared by every instance; it holds the effect id last applied, after 40 and
     * 41 are mapped to 1 and 2.
     */
    public static int currentEffect = 0;
    private GridView gridView;
    FilterAdapter adapter;

    /**
     * Last RadioGroup id passed to checkedListener; it is 0 until a button is checked.
     */
    int checkedId = 0;
    private EffectModel effectModel;
    /**
     * True when the GridView was passed in, so setupViews doesn't look one up in the inflated
     * layout.
     */
    private boolean gridProvided;
    private EditorActivity editorHost;
    private RadioGroup filterGroup;
    /**
     * Index i holds group i, so the order built in loadFilters must match the index mapping in
     * checkedListener.
     */
    ArrayList<ArrayList<FilterItem>> filterLists = new ArrayList<>();
    private OnCheckedChangeListener checkedListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId2) {
            // An id outside the seven known buttons falls through to group 0.
            int index = 0;
            if (checkedId2 == R.id.rbFliterWuCha) {
                index = 0;
            } else if (checkedId2 == R.id.rbFliterGeTe) {
                index = 1;
            } else if (checkedId2 == R.id.rbFliterLemo) {
                index = 2;
            } else if (checkedId2 == R.id.rbFliterLengdiao) {
                index = 3;
            } else if (checkedId2 == R.id.rbFliterBomo) {
                index = 4;
            } else if (checkedId2 == R.id.rbFliterYese) {
                index = 5;
            } else if (checkedId2 == R.id.rbFliterHuaijiu) {
                index = 6;
            }
            checkedId = checkedId2;
            adapter.setItems(filterLists.get(index));
            updateGridColumns(filterLists.get(index).size());
        }
    };
    private Context context;

    /**
     * width is an item count, not pixels. The grid is made count × 69dp wide, with one 65dp column
     * per item, so all items sit in one row. For example, 8 items at density 2 give a 1104 px grid
     * with 8 columns of 130 px. The spacing is 5 raw pixels. An attached activity is needed for
     * the display metrics.
     */
    final void updateGridColumns(final int width) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        float density = dm.density;

        LayoutParams params = new LayoutParams((int) (width * 69 * density),
                LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);

        int columnWidth = (int) (65 * density);

        gridView.setColumnWidth(columnWidth);
        gridView.setHorizontalSpacing(5);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(width);
    }

    public VideoFilterFragment() {

    }

    /**
     * With provided true, setupViews uses this grid instead of the one in the layout.
     */
    public VideoFilterFragment(GridView gridView, boolean provided) {
        this.gridProvided = provided;
        this.gridView = gridView;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an EditorActivity, or the cast throws ClassCastException; the adapter
        // inflates item views from this context.
        context = activity;
        editorHost = (EditorActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view is built, since setupViews reads filterLists.get(0).
        loadFilters();
        tag = getString(R.string.filter);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video_edit_filter, null);
        setupViews(v);
        return v;
    }

    /**
     * Wires the group switch, then shows group 0 in the grid and sizes the grid to it.
     */
    private void setupViews(View v) {
        ImageLoader loader = ImageLoader.getInstance(getActivity());
        loader.setThumbnailSize(ThumbnailSize.size, ThumbnailSize.size);
        if (!gridProvided) {
            gridView = (GridView) v.findViewById(R.id.gvFliter);
        }
        filterGroup = (RadioGroup) v.findViewById(R.id.rgFliter);
        filterGroup.setOnCheckedChangeListener(checkedListener);
        adapter = new FilterAdapter();
        // Group 0 stays in the grid until checkedListener swaps in another group.
        adapter.setItems(filterLists.get(0));

        updateGridColumns(filterLists.get(0).size());
        gridView.setAdapter(adapter);

        // The highlight follows VideoEditActivity.filterEffectId; the flags are read when the grid
        // draws its items.
        markSelected(VideoEditActivity.filterEffectId);

    }

    /**
     * Every item in every group is checked, so only the items with this effectId end up flagged.
     * Each group starts with id 0, so selecting id 0 highlights the first item of all seven
     * groups. An id that no group contains clears every flag.
     */
    public void markSelected(int effectId) {
        for (ArrayList<FilterItem> filters : filterLists) {
            for (FilterItem item : filters) {
                if (item.effectId == effectId) {
                    item.selected = true;
                } else {
                    item.selected = false;
                }
            }
        }
    }

    /**
     * One thumbnail: its icon, its label, the effect id sent to the host, and the highlight flag
     * set by markSelected.
     */
    class FilterItem {
        int iconRes;
        String name;
        int effectId;
        boolean selected = false;

        FilterItem(int iconRes, String name, int effectId) {
            this.iconRes = iconRes;
            this.name = name;
            this.effectId = effectId;
        }

    }

    /**
     * The groups hold 7, 5, 8, 6, 7, 6 and 3 items. Ids 5 to 39 each appear once, and id 0 heads
     * every group.
     */
    private void loadFilters() {
        ArrayList<FilterItem> commonItems = new ArrayList<>();
        filterLists.add(commonItems);
        commonItems.add(new FilterItem(R.drawable.camera_effect_0, "原图", 0));
        commonItems.add(new FilterItem(R.drawable.camera_effect_5, "暖风飘", 5));
        commonItems.add(new FilterItem(R.drawable.camera_effect_6, "阿宝", 6));
        commonItems.add(new FilterItem(R.drawable.camera_effect_7, "梦里", 7));
        commonItems.add(new FilterItem(R.drawable.camera_effect_8, "拿铁", 8));
        commonItems.add(new FilterItem(R.drawable.camera_effect_9, "活力", 9));
        commonItems.add(new FilterItem(R.drawable.camera_effect_10, "优雅", 10));

        ArrayList<FilterItem> hotItems = new ArrayList<>();
        filterLists.add(hotItems);
        hotItems.add(new FilterItem(R.drawable.camera_effect_0, "原图", 0));
        hotItems.add(new FilterItem(R.drawable.camera_effect_11, "暴走", 11));
        hotItems.add(new FilterItem(R.drawable.camera_effect_12, "街拍", 12));
        hotItems.add(new FilterItem(R.drawable.camera_effect_13, "欧洲站", 13));
        hotItems.add(new FilterItem(R.drawable.camera_effect_14, "里约", 14));

        ArrayList<FilterItem> zhenglunItems = new ArrayList<>();
        filterLists.add(zhenglunItems);
        zhenglunItems.add(new FilterItem(R.drawable.camera_effect_0, "原图", 0));
        zhenglunItems.add(new FilterItem(R.drawable.camera_effect_15, "流年", 15));
        zhenglunItems.add(new FilterItem(R.drawable.camera_effect_16, "聚光", 16));
        zhenglunItems.add(new FilterItem(R.drawable.camera_effect_17, "候鸟", 17));
        zhenglunItems.add(new FilterItem(R.drawable.camera_effect_18, "云端", 18));
        zhenglunItems.add(new FilterItem(R.drawable.camera_effect_19, "彩虹瀑", 19));
        zhenglunItems.add(new FilterItem(R.drawable.camera_effect_20, "淡雅", 20));
        zhenglunItems.add(new FilterItem(R.drawable.camera_effect_21, "优格", 21));

        ArrayList<FilterItem> zhiWuItems = new ArrayList<>();
        filterLists.add(zhiWuItems);
        zhiWuItems.add(new FilterItem(R.drawable.camera_effect_0, "原图", 0));
        zhiWuItems.add(new FilterItem(R.drawable.camera_effect_22, "青春", 22));
        zhiWuItems.add(new FilterItem(R.drawable.camera_effect_23, "胭脂", 23));
        zhiWuItems.add(new FilterItem(R.drawable.camera_effect_24, "精灵", 24));
        zhiWuItems.add(new FilterItem(R.drawable.camera_effect_25, "遐想", 25));
        zhiWuItems.add(new FilterItem(R.drawable.camera_effect_26, "冰冰凉", 26));

        ArrayList<FilterItem> youxiangItems = new ArrayList<>();
        filterLists.add(youxiangItems);
        youxiangItems.add(new FilterItem(R.drawable.camera_effect_0, "原图", 0));
        youxiangItems.add(new FilterItem(R.drawable.camera_effect_27, "牛奶", 27));
        youxiangItems.add(new FilterItem(R.drawable.camera_effect_28, "塞纳河畔", 28));
        youxiangItems.add(new FilterItem(R.drawable.camera_effect_29, "清晨", 29));
        youxiangItems.add(new FilterItem(R.drawable.camera_effect_30, "伊豆", 30));
        youxiangItems.add(new FilterItem(R.drawable.camera_effect_31, "随想", 31));
        youxiangItems.add(new FilterItem(R.drawable.camera_effect_32, "窗菲", 32));

        ArrayList<FilterItem> qingXuItems = new ArrayList<>();
        filterLists.add(qingXuItems);
        qingXuItems.add(new FilterItem(R.drawable.camera_effect_0, "原图", 0));
        qingXuItems.add(new FilterItem(R.drawable.camera_effect_33, "近黄昏", 33));
        qingXuItems.add(new FilterItem(R.drawable.camera_effect_34, "阴天", 34));
        qingXuItems.add(new FilterItem(R.drawable.camera_effect_35, "檀岛", 35));
        qingXuItems.add(new FilterItem(R.drawable.camera_effect_36, "节气", 36));
        qingXuItems.add(new FilterItem(R.drawable.camera_effect_37, "晚霞", 37));

        ArrayList<FilterItem> lvJingItems = new ArrayList<>();
        filterLists.add(lvJingItems);
        lvJingItems.add(new FilterItem(R.drawable.camera_effect_0, "原图", 0));
        lvJingItems.add(new FilterItem(R.drawable.camera_effect_38, "朦胧", 38));
        lvJingItems.add(new FilterItem(R.drawable.camera_effect_39, "记忆", 39));
    }

    /**
     * Items are bound by position only: getItem returns null and getItemId returns 0. setItems
     * must run before the grid asks for getCount.
     */
    class FilterAdapter extends BaseAdapter {
        ArrayList<FilterItem> items;

        public void setItems(ArrayList<FilterItem> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given; the click listener is rebound on every call so
            // a recycled view acts on its current item.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.xpk_horizontal_fliter_item, null);
            }

            final FilterItem filterItem = items.get(position);
            final ImageView ivSelectedBg = (ImageView) convertView
                    .findViewById(R.id.ivFliterSelectedBg);
            ImageView imageView = (ImageView) convertView
                    .findViewById(R.id.ivFliter);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The highlight is updated before the filter is applied, and
                    // notifyDataSetChanged then redraws the visible items.
                    markSelected(filterItem.effectId);
                    onFilterSelected(filterItem.effectId);
                    notifyDataSetChanged();
                }
            });

            TextView tvFliter = (TextView) convertView
                    .findViewById(R.id.tvFliter);
            // Selected items show the highlight background and opaque white text. Other items hide
            // the background, which keeps its space, and use white text with alpha 0x88.
            if (filterItem.selected) {
                ivSelectedBg.setVisibility(View.VISIBLE);
                tvFliter.setTextColor(Color.parseColor("#ffffff"));
            } else {
                ivSelectedBg.setVisibility(View.INVISIBLE);
                tvFliter.setTextColor(Color.parseColor("#88ffffff"));
            }

            imageView.setBackgroundResource(filterItem.iconRes);
            tvFliter.setText(filterItem.name);

            return convertView;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * No id built by loadFilters is 40 or 41, so ids coming from the grid pass through this
     * mapping unchanged.
     */
    final void onFilterSelected(int effectId) {
        if (effectId == 40) {
            effectId = 1;
        } else if (effectId == 41) {
            effectId = 2;
        }
        currentEffect = effectId;
        editorHost.setFilter(currentEffect);
        if (effectModel != null) {
            effectModel.notifyEffectChanged();
        }
    }

    /**
     * The effect is applied first, then the model held before this call is notified, then the new
     * model is stored. On the first call effectModel is null, so nothing is notified; later grid
     * taps notify the stored model.
     */
    @Override
    public void onEffectChanged(int currentEffect, EffectModel model) {
        if (currentEffect == 40)
            currentEffect = 1;
        else if (currentEffect == 41)
            currentEffect = 2;
        VideoFilterFragment.currentEffect = currentEffect;
        editorHost.setFilter(VideoFilterFragment.currentEffect);
        if (effectModel != null)
            effectModel.notifyEffectChanged();
        effectModel = model;
    }
}
