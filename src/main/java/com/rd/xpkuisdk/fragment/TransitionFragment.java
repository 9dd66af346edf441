/*
 * Lets the user pick a transition effect for each junction between adjacent clips of the
 * EditorActivity project, and previews it. The clip list alternates clips and junction items, so
 * junction k (between clips k-1 and k) sits at position 2k-1. The effect list holds one item per
 * style, built from the static transitionStyles map keyed by style id. Picking an effect calls
 * onTransitionSelected, which builds a Transition from the two clips, records it and its style id
 * under k in the working maps, and has the editor play a short trimmed preview. saveSelections
 * copies the working maps into the saved ones, onCreateView copies them back, and getMediaObjects
 * returns the saved transitions in junction order.
 */
package com.rd.xpkuisdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.lib.utils.CoreUtils;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.Transition;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpkuisdk.EditorActivity;
import com.rd.xpkuisdk.MoreTransitionActivity;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.adapter.ItemList;
import com.rd.xpkuisdk.manager.DownloadManager;
import com.rd.xpkuisdk.model.ClipTransitionItem;
import com.rd.xpkuisdk.model.DownloadTask;
import com.rd.xpkuisdk.model.EffectModel;
import com.rd.xpkuisdk.model.ImageLoader;
import com.rd.xpkuisdk.model.SegmentTransitionItem;
import com.rd.xpkuisdk.model.TransitionEffect;
import com.rd.xpkuisdk.model.TransitionItem;
import com.rd.xpkuisdk.model.TransitionItem.TransitionItemListener;
import com.rd.xpkuisdk.model.TransitionManager;
import com.rd.xpkuisdk.ui.HorizontalListViewEx;

import java.util.ArrayList;

/**
 * 转场
 */
public class TransitionFragment extends BaseFragment implements TransitionItemListener {
    /**
     * Every style the effect list offers, keyed by style id. It is static, so all instances share
     * it, and initTransitionStyles clears it before each rebuild.
     */
    private static final SparseArray<TransitionEffect> transitionStyles = new SparseArray<>();
    //底部显示效果列表
    private HorizontalListViewEx transitionListView;
    /**
     * Effect list items in style-id order. The ids run without gaps from 0, so position i holds
     * style id i; randomizeTransitions and onActivityResult rely on this.
     */
    ItemList transitionItems = null;
    //转场显示列表
    private HorizontalListViewEx editingList;
    /**
     * Clip list with clips at even positions and junction items at odd ones, so junction k is at
     * 2k-1. With 3 clips the order is clip, junction 1, clip, junction 2, clip.
     */
    ItemList mediaItems = null;
    /**
     * Host activity, set in onAttach. It supplies the clips and the player.
     */
    private EditorActivity editorActivity;
    /**
     * Cleared and refilled by each getMediaObjects call, so callers get the same list instance
     * every time.
     */
    private ArrayList<MediaObject> resultMediaObjects = new ArrayList<>();
    //上次选择项目id
    private int mCurrentSelection = -1;
    //已经设置转场的转场模型
    private SparseArray<Transition> appliedTransitions = new SparseArray<>();
    /**
     * Saved snapshot of appliedTransitions, keyed by junction number. saveSelections writes it;
     * onCreateView and collectMediaObjects read it.
     */
    private SparseArray<Transition> mSaveTransitions = new SparseArray<>();
    /**
     * Working style id for each junction number. Effect picks and the random button change it.
     */
    SparseArray<Integer> selectedStyleIds = null;
    /**
     * Saved snapshot of selectedStyleIds, copied back into it whenever the view is created.
     */
    private SparseArray<Integer> savedStyleIds = null;

    //随机显示效果
    private TextView randomView;
    private TextView countText;

    /**
     * Cleared in onAttach and set by each non-zero effect pick in onTransitionSelected. When it is
     * set, onDestroy drops the preview and reloads the player.
     */
    private boolean ownsEditor = true;
    /**
     * Display name of the style last applied, sent to MoreTransitionActivity as the
     * TransitionArtName extra.
     */
    private String artName = "";

    /**
     * Tapping the random label gives every junction a random style.
     */
    private View.OnClickListener randomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            randomizeTransitions();
        }
    };

    /**
     * The host must be an EditorActivity, because any other activity fails the cast.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        editorActivity = (EditorActivity) activity;
        ownsEditor = false;
    }

    /**
     * Sets a square thumbnail size of 50 dp for ImageLoader. The style-id maps are created only
     * when absent, so they are kept across later rebuilds of the view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //预览图宽高
        int wh = CoreUtils.dpToPixel(50F);
        ImageLoader.getInstance(getActivity()).setThumbnailSize(wh, wh);
        tag = getString(R.string.transition);
        if (selectedStyleIds == null) {
            selectedStyleIds = new SparseArray<>();
        }
        if (savedStyleIds == null) {
            savedStyleIds = new SparseArray<>();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The working maps start as a copy of the last saved state, so each view build drops any
        // edits that saveSelections did not store.
        View rootView = inflater.inflate(R.layout.fragment_video_edit_transition, null);
        //复制效果
        appliedTransitions.clear();
        // Saved transitions are copied under their junction numbers.
        for (int i = 0; i < mSaveTransitions.size(); i++) {
            appliedTransitions.append(mSaveTransitions.keyAt(i), mSaveTransitions.valueAt(i));
        }
        //样式
        selectedStyleIds.clear();
        // Style ids are copied under their junction numbers, as the transitions are.
        for (int i = 0; i < savedStyleIds.size(); i++) {
            selectedStyleIds.append(savedStyleIds.keyAt(i), savedStyleIds.valueAt(i));
        }
        // Styles must exist before either list is built. The effect list is filled from them, and
        // initMediaList looks up each stored junction style in them.
        initTransitionStyles();
        //效果列表
        initTransitionList(rootView);
        //片段列表
        initMediaList(rootView);
        //舞台
        transitionListView.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);

        return rootView;
    }

    /**
     * 初始化效果列表
     */
    private void initTransitionList(View v) {
        // Builds one TransitionItem per style in key order, with this fragment as listener, and
        // registers the list with the TransitionManager singleton. It also finds the count and
        // random labels, which initMediaList fills in, so it must run first.
        LinearLayout ll_container =
                (LinearLayout) v.findViewById(R.id.ll_container_layout_id);
        transitionListView =
                (HorizontalListViewEx) v.findViewById(R.id.hlv_transition_list);
        transitionListView.setContainer(ll_container);

        if (transitionItems == null) {
            transitionItems = new ItemList();
        }
        transitionItems.clear();
        for (int i = 0; i < transitionStyles.size(); i++) {
            TransitionEffect style = transitionStyles.valueAt(i);
            TransitionItem item =
                    new TransitionItem(getActivity(), style.getLocalizedText(),
                            style.getId(), this);
            transitionItems.add(item);
        }
        transitionItems.initTransitionItems();
        TransitionManager.getInstance().setPendingItem(transitionItems);
        transitionListView.setItemList(transitionItems);
        countText = (TextView) v.findViewById(R.id.mediaObj_count);
        randomView = (TextView) v.findViewById(R.id.transition_radom);
    }

    /**
     * Builds the clip list from the editor's clips, inserting a junction item with id i before
     * clip i for each i from 1. It also shows the clip count and marks junctions that already have
     * a style. It reads get(0) at once, so the editor needs at least one clip.
     */
    private void initMediaList(View v) {
        //片段列表
        editingList =
                (HorizontalListViewEx) v.findViewById(R.id.hlv_editing_media_object);
        editingList.setContainer(
                (LinearLayout) v.findViewById(R.id.ll_container_layout_id2));
        Boolean hasChangedTransition = false;

        if (mediaItems == null) {
            hasChangedTransition = true;
            mediaItems = new ItemList();
        }
        mediaItems.clear();
        ImageObject baseMediaObject =
                editorActivity.getImageObjects().get(0);
        int index = 0;

        // The first clip is added before the loop because no junction comes before it.
        mediaItems.add(new ClipTransitionItem(
                getActivity(),
                (baseMediaObject instanceof VideoObject),
                baseMediaObject.getPath(), -1,
                baseMediaObject.getClipStart(), 0
                , baseMediaObject.getClipDuration()));
        int count = editorActivity.getImageObjects().size();
        for (int i = 1; i < count; i++) {
            //转场占位
            index++;
            // Junction item with id i, between clips i-1 and i. It shows the empty-style icon
            // until a stored style is applied below or the user picks one.
            mediaItems.add(new SegmentTransitionItem(getActivity(),
                    R.drawable.transition_select_n, i,
                    R.string.show_style_item_null));
            //片段
            baseMediaObject =
                    editorActivity.getImageObjects().get(i);
            mediaItems.add(new ClipTransitionItem(
                    getActivity(),
                    (baseMediaObject instanceof VideoObject),
                    baseMediaObject.getPath(), -1, baseMediaObject.getClipStart(),
                    index, baseMediaObject.getClipDuration()));
        }
        mediaItems.initMediaItems();
        // The panel opens on the first junction.
        if (mediaItems.getSelectedItem() == null) {
            mediaItems.highlight(1);
        }

        // While the flag is enabled, playback starts one second after the list is built.
        if (com.rd.xpkuisdk.util.ExportingFlag.isEnabled()) {
            editingList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editorActivity.startPlay();
                }
            }, 1000);

        }
        // Selecting an item hands its rectangle to the editor so it can update the preview area.
        mediaItems.setItemListener(new ItemList.ItemListener() {

            @Override
            public void onItemSelected(Object obj) {
                RectF r = (RectF) obj;
                editorActivity.updatePreviewRect(true, r);
            }
        });

        TransitionManager.getInstance().setSelectedItem(mediaItems);
        editingList.setItemList(mediaItems);
        // 更改影片剪接提示字符
        String countStringFormat = "共" + count + "个片段";
        // Styles the label in three ranges: the leading character dimmed, the count in white at 18
        // dp, and the text from the first 个 onward dimmed. With 12 clips, indexOf finds 个 at 3, so
        // the count spans cover characters 1 and 2, the digits 12.
        SpannableStringBuilder builder =
                new SpannableStringBuilder(countStringFormat);
        ForegroundColorSpan blankSpan =
                new ForegroundColorSpan(getResources().getColor(R.color.transparent_white));
        ForegroundColorSpan countSpan =
                new ForegroundColorSpan(getResources().getColor(R.color.white));
        builder.setSpan(blankSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int start = countStringFormat.indexOf("个");
        builder.setSpan(countSpan, 1, start, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(18, true), 1, start, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(blankSpan, start, countStringFormat.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        countText.setText(builder);
        randomView.setOnClickListener(randomClickListener);
        // Shows each junction's stored style on its item, with junction i found at position 2i-1.
        // A style whose localized text has resource id 0 gets a text icon; the others get their
        // image resource.
        for (int j = 0; j < selectedStyleIds.size(); j++) {
            int i = selectedStyleIds.keyAt(j);
            Integer id = selectedStyleIds.valueAt(j);
            TransitionEffect style = transitionStyles.get(id);
            EffectModel item = mediaItems.get(i * 2 - 1);
            if (item != null && item instanceof SegmentTransitionItem) {
                SegmentTransitionItem transitionItem =
                        (SegmentTransitionItem) item;

                if (transitionItem != null) {
                    if (style.getLocalizedText().getId() == 0) {
                        transitionItem.setIconName(style.getLocalizedText().getText());
                    } else {
                        transitionItem.setIconRes(style.getLocalizedText()
                                .getId());
                    }
                    item.setStyleId(id.intValue());
                }
            }
        }
    }

    /**
     * Gives every junction a random style, applies it, then selects junction 1 and its style. The
     * first two effect items (more styles and none) are never chosen, and item positions equal
     * style ids. With 9 effect items, transitionStyleCount is 8, the first expression yields 1 to
     * 7, and the increment makes it 2 to 8.
     */
    final void randomizeTransitions() {
        selectedStyleIds.clear();
        ArrayList<EffectModel> onlyMediaItems = mediaItems.getItems();
        int onlyMediaObjectCount = onlyMediaItems.size();
        int transitionStyleCount = transitionItems.size() - 1;
        int transitionIndex = 1;

        // Odd positions are the junction items. transitionIndex counts them from 1, so position
        // 2k-1 maps to junction k.
        for (int i = 1; i < onlyMediaObjectCount; i++) {
            if (i % 2 == 1) {

                SegmentTransitionItem transitionItem = (SegmentTransitionItem) onlyMediaItems.get(i);

                //随机取样式序号, 跳过前两项
                int posi = (int) (Math.random() * (transitionStyleCount - 1)) + 1;
                posi += 1;

                //获取样式的随机选择
                TransitionItem style = (TransitionItem) transitionItems.get(posi);
                //randomly set transition
                int resourceId = style.getId();
                transitionItem.setStyleId(resourceId);
                transitionItem.setName(style.getInfo().getText());

                selectedStyleIds.put(transitionIndex, style.getId());
                // valueAt(id) returns the style with that id because the transitionStyles keys run
                // from 0 without gaps.
                applyStyleToClip(transitionIndex, transitionStyles.valueAt(style.getId()));
                transitionIndex++;
            }
        }
        // Junction 1's random style becomes the selected effect, and junction 1 the highlighted
        // item. This reads the map entry for junction 1, so at least two clips are expected.
        int i = selectedStyleIds.get(1);
        //设置当前的片段转场的样式
        transitionItems.moveTo(i);
        transitionItems.selectItem(transitionItems.get(i));
        mediaItems.highlight(1);
    }

    /**
     * Restores the junction highlighted at onPause and every stored style. This is skipped once
     * onActivityResult has set resultReturned, because that path rebuilds the lists itself.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mCurrentSelection != -1 && !resultReturned) {
            resultReturned = false;
            mediaItems.highlight(mCurrentSelection);
            restoreSelections();
        }
    }

    /**
     * For each junction item with a stored style, restores its style id and name. The selected
     * junction also selects its style in the effect list; the other junctions only redraw.
     */
    private void restoreSelections() {

        for (EffectModel item : TransitionManager.getInstance().getSegmentItems()) {

            if (selectedStyleIds.get(item.getId()) != null) {
                item.setStyleId(selectedStyleIds.get(item.getId()));
                SegmentTransitionItem transitionItem =
                        (SegmentTransitionItem) item;
                int resourceId = selectedStyleIds.get(item.getId());

                if (transitionItem != null) {
                    transitionItem.setName(transitionStyles.valueAt(resourceId).getLocalizedText().getText());
                }

                if (item.getId() == mCurrentSelection) {
                    transitionItems.select(resourceId);
                } else {
                    transitionItem.refresh();
                }
            }
        }
    }

    public void refresh() {
    }

    /**
     * Remembers the selected junction for onResume, or -1 when a clip or nothing is selected.
     */
    @Override
    public void onPause() {
        super.onPause();
        mCurrentSelection = selectedJunction();
    }

    /**
     * The player switches back from the preview to the whole project only when an effect was
     * picked since onAttach.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ownsEditor) {
            enablePreview(false);
            reload();
        }
    }

    //返回已经应用转场的转场模型
    public ArrayList<MediaObject> getMediaObjects() {
        // Returns only saved transitions, not the working ones, so selections made since the last
        // saveSelections are left out.
        collectMediaObjects();
        return resultMediaObjects;
    }

    /**
     * Walks the junction items from TransitionManager in order and adds the saved transition of
     * each junction that has one. Junctions without a transition are skipped, and nothing is added
     * when nothing is saved.
     */
    private void collectMediaObjects() {
        resultMediaObjects.clear();
        if (mSaveTransitions.size() != 0) {
            for (EffectModel item : TransitionManager.getInstance().getSegmentItems()) {
                Transition transition =
                        mSaveTransitions.get(item.getId());
                if (transition != null) {
                    resultMediaObjects.add(transition);
                }
            }
        }
    }

    /**
     * 保存当前转场设置
     */
    public void saveSelections() {
        // Replaces both saved maps with copies of the working maps. The maps are copied, but both
        // hold references to the same Transition objects.
        mSaveTransitions.clear();
        for (int i = 0; i < appliedTransitions.size(); i++) {
            mSaveTransitions.append(appliedTransitions.keyAt(i), appliedTransitions.valueAt(i));
        }
        savedStyleIds.clear();
        for (int i = 0; i < selectedStyleIds.size(); i++) {
            savedStyleIds.append(selectedStyleIds.keyAt(i), selectedStyleIds.valueAt(i));
        }
    }

    /**
     * onActivityResult checks for request code 255. The current art name goes along as an extra.
     */
    private void openMoreTransitions() {
        Intent intent = new Intent(getActivity(), MoreTransitionActivity.class);
        intent.putExtra("TransitionArtName", artName);
        getActivity().startActivityForResult(intent, 255);
        getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
    }


    /**
     * Every onActivityResult call sets this, so the next onResume skips its own restore.
     */
    private boolean resultReturned = false;

    /**
     * Returns the id of the first style whose display name equals name, skipping styles with an
     * empty name. When nothing matches it returns 1, the none style, so an unknown name means no
     * transition.
     */
    private int findStyleIdByName(String name) {
        int styleCount = transitionStyles.size();
        int result = 1;
        for (int i = 0; i < styleCount; i++) {
            int key = transitionStyles.keyAt(i);
            TransitionEffect style = transitionStyles.get(key);
            String ribName = style.getLocalizedText().getText();
            if (!TextUtils.isEmpty(ribName) && TextUtils.equals(name, ribName)) {
                result = style.getId();
                break;
            }
        }
        return result;
    }

    /**
     * Handles the return from MoreTransitionActivity. It rebuilds the styles and the effect list,
     * because initTransitionStyles reads the download tasks again, then remaps each junction's
     * style by name and applies the style named in the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultReturned = true;
        if (requestCode == 255 && resultCode == Activity.RESULT_OK) {
            String artName = data.getStringExtra("checkTransDes");
            // Maps effect-list position to style name. Positions equal ids, so a found position is
            // also the style id.
            SparseArray<String> result = new SparseArray<>();
            initTransitionStyles();
            transitionItems.clear();

            for (int i = 0; i < transitionStyles.size(); i++) {
                TransitionEffect style = transitionStyles.valueAt(i);
                TransitionItem item =
                        new TransitionItem(getActivity(), style.getLocalizedText(),
                                style.getId(), this);
                transitionItems.add(item);
                result.put(i, style.getLocalizedText().getText());
            }
            transitionItems.initTransitionItems();
            TransitionManager.getInstance().setPendingItem(transitionItems);
            transitionListView.setItemList(transitionItems);

            for (int i = 1; i < mediaItems.size(); i++) {

                if ((i & 1) != 0) {
                    // tansitionItem
                    int transitionIndex = (i - 1) / 2 + 1;
                    SegmentTransitionItem transitionItem =
                            (SegmentTransitionItem) mediaItems.get(i);
                    String des2 = transitionItem.getName();
                    //根据随机指定取转场数组中的值
                    int j = 0;
                    for (; j < result.size(); j++) {
                        if (result.get(j).equals(des2)) {
                            break;
                        }
                    }
                    // A junction whose name matches no style falls back to item 1, the none style,
                    // which is also applied to its clips. A matched junction only gets its id.
                    if (j >= result.size()) {
                        int styleIndex = transitionItems.get(1).getId();
                        transitionItem.setStyleId(styleIndex);
                        selectedStyleIds.put(transitionIndex, styleIndex);
                        transitionItem.setName(result.get(1));
                        applyStyleToClip(transitionIndex, transitionStyles.valueAt(styleIndex));
                    } else {
                        int styleId = transitionItems.get(j).getId();
                        transitionItem.setStyleId(styleId);
                        selectedStyleIds.put(transitionIndex, styleId);
                    }
                }
            }
            mediaItems.initMediaItems();
            TransitionManager.getInstance().setSelectedItem(mediaItems);
            editingList.setItemList(mediaItems);
            // With no returned name, style 5 (LeftTransitionEffect) is used.
            int styleId = !TextUtils.isEmpty(artName)
                    ? findStyleIdByName(artName) : 5;
            // The selected index is treated as a transition number, so 2k - 1 gives its slot in
            // mediaItems; with no slot selected there is nothing to set.
            if (selectedJunction() < 1) {
                return;
            }
            // Stores the returned style on the selected junction, highlights it in the effect
            // list, and applies it through onTransitionSelected as if it were tapped.
            EffectModel model = mediaItems.get(selectedJunction() * 2 - 1);
            model.setStyleId(styleId);
            transitionItems.highlight(styleId);
            onTransitionSelected(styleId);
        }
    }

    /**
     * Style 0 opens the picker for more styles. Any other id needs a selected junction k. It
     * records the id, builds the Transition from clips k-1 and k, and stores it in
     * appliedTransitions, or removes the entry when the style yields none. It then plays a preview
     * of just that junction.
     */
    @Override
    public void onTransitionSelected(int styleId) {

        if (styleId == 0) {
            openMoreTransitions();
        } else {
            if (selectedJunction() < 1) {
                return;
            }
            selectedStyleIds.put(selectedJunction(), styleId);
            // Junction k joins clips k-1 and k, so k runs from 1 to the clip count minus 1.
            ImageObject leftObject =
                    editorActivity.getImageObjects().get(selectedJunction() - 1);
            ImageObject rightObject =
                    editorActivity.getImageObjects().get(selectedJunction());
            TransitionEffect style = transitionStyles.get(styleId);
            EffectModel item = mediaItems.getSelectedItem();
            if (item != null && item instanceof SegmentTransitionItem) {
                SegmentTransitionItem transitionItem =
                        (SegmentTransitionItem) item;

                if (transitionItem != null) {
                    if (style.getLocalizedText().getId() == 0) {
                        transitionItem.setIconName(style.getLocalizedText().getText());
                    } else {

                        transitionItem.setIconRes(style.getLocalizedText()
                                .getId());
                    }
                }
            }
            Transition transition = null;
            if (style != null) {
                transition =
                        style.apply(leftObject, rightObject,
                                getActivity().getAssets());
                artName = style.getLocalizedText().getText();
            }
            ownsEditor = true;
            if (ownsEditor) {
                ArrayList<MediaObject> list = new ArrayList<>();
                ImageObject editLeftObject =
                        (ImageObject) leftObject.copy();
                ImageObject editRightObject =
                        (ImageObject) rightObject.copy();
                // Preview length is the transition's clip duration plus 300, or 2000 when there is
                // no transition. With a duration of 1000 it is 1300: a left clip ending at 5000 is
                // trimmed to 3700 to 5000, and a right clip running 0 to 4000 is trimmed to 0 to
                // 1300.
                int duration = 2000;
                list.add(editLeftObject);
                list.add(editRightObject);
                if (transition != null) {
                    duration = transition.getClipDuration() + 300;
                }

                // Only copies are trimmed, so the project's clips keep their ranges. The left copy
                // keeps its tail and the right its head; the left start never drops below 0, and
                // the right end never passes the clip end.
                editLeftObject.setClipRange(Math.max(0, editLeftObject.getClipEnd() - duration), editLeftObject.getClipEnd());
                editRightObject.setClipRange(editRightObject.getClipStart(), Math.min(editRightObject.getClipEnd(), editRightObject.getClipStart() + duration));

                if (transition != null) {
                    appliedTransitions.put(selectedJunction(), transition);
                    //转换
                    list.add(transition.createTransition(editLeftObject, editRightObject));
                } else {
                    appliedTransitions.remove(selectedJunction());
                }
                // The preview list holds the two trimmed clips followed by the transition built
                // from them, and reload plays only this list.
                previewMedia(true, list);

            } else {

                if (transition != null) {
                    appliedTransitions.put(selectedJunction(), transition);
                } else {
                    appliedTransitions.remove(selectedJunction());
                }
                enablePreview(false);
            }

            reload();
        }
    }

    /**
     * Applies a style to junction k without a preview: it sets the junction's icon and stores the
     * built Transition under k. When the style builds no transition, appliedTransitions keeps its
     * old entry. Only copies of the clips are trimmed; the originals keep their ranges.
     */
    private void applyStyleToClip(int transitionIndex, TransitionEffect transitionStyle) {
        ImageObject leftObject =
                editorActivity.getImageObjects().get(
                        transitionIndex - 1);
        ImageObject rightObject =
                editorActivity.getImageObjects().get(transitionIndex);
        EffectModel selectedItem = mediaItems.get(transitionIndex * 2 - 1);

        if (selectedItem instanceof SegmentTransitionItem) {
            SegmentTransitionItem transitionItem =
                    (SegmentTransitionItem) selectedItem;

            if (transitionItem != null) {

                transitionItem.setIconRes(transitionStyle.getLocalizedText().getId());
            }
        }
        Transition transition = transitionStyle.apply(leftObject, rightObject, getActivity().getAssets());
        ImageObject actualLeftObject =
                (ImageObject) leftObject.copy();
        ImageObject actualRightObject =
                (ImageObject) rightObject.copy();

        int duration = 2000;
        if (transition != null) {
            duration = transition.getClipDuration() + 300;
        }

        actualLeftObject.setClipRange(Math.max(0, actualLeftObject.getClipEnd() - duration), actualLeftObject.getClipEnd());
        actualRightObject.setClipRange(actualRightObject.getClipStart(), Math.min(actualRightObject.getClipEnd(), actualRightObject.getClipStart() + duration));

        if (transition != null) {
            appliedTransitions.put(transitionIndex, transition);
        }
    }

    /**
     * Rebuilds the style table. Ids 0 to 8 are fixed (0 opens more styles, 1 is none), and each
     * download task i gets id 9 + i in task-list order, so the ids stay contiguous. Clearing first
     * drops the styles of tasks no longer listed.
     */
    private void initTransitionStyles() {
        transitionStyles.clear();
        TransitionEffect style =
                new EmptyTransitionEffect(this, 0, R.drawable.transition_download,
                R.string.show_style_item_download);
        transitionStyles.put(style.getId(), style);

        style = new BlankTransitionEffect(this, 1, R.drawable.transition_none,
                R.string.show_style_item_null);
        transitionStyles.put(style.getId(), style);

        style = new OverlapTransitionEffect(this, 2, R.drawable.transition_aph_in,
                R.string.show_style_item_recovery);
        transitionStyles.put(style.getId(), style);

        style = new BlinkWhiteTransitionEffect(this, 3, R.drawable.transition_blinkwhite,
                R.string.show_style_item_flash_white);

        transitionStyles.put(style.getId(), style);

        style = new BlinkBlackTransitionEffect(this, 4, R.drawable.transition_blinkblack,
                R.string.show_style_item_flash_black);
        transitionStyles.put(style.getId(), style);
        style = new LeftTransitionEffect(this, 5, R.drawable.transition_left,
                R.string.show_style_item_to_left);
        transitionStyles.put(style.getId(), style);

        style = new RightTransitionEffect(this, 6, R.drawable.transition_right,
                R.string.show_style_item_to_right);
        transitionStyles.put(style.getId(), style);

        style = new UpTransitionEffect(this, 7, R.drawable.transition_up,
                R.string.show_style_item_to_up);
        transitionStyles.put(style.getId(), style);

        style = new DownTransitionEffect(this, 8, R.drawable.transition_down,
                R.string.show_style_item_to_down);
        transitionStyles.put(style.getId(), style);

        ArrayList<DownloadTask> taskList =
                DownloadManager.getInstance().getTasks();
        for (int i = 0; i < taskList.size(); i++) {

            DownloadTask moreArt = taskList.get(i);

            final long oldId = moreArt.getId();
            final String name = moreArt.getName();
            final String artPath = moreArt.getConfigPath();

            style = new ApngTransitionEffect(this, 9 + i, name, moreArt.getIconPath(),
                    artPath);
            transitionStyles.put(style.getId(), style);
        }

    }

    /** The clips and transition the preview plays instead of the whole project, or null. */
    private ArrayList<MediaObject> previewList;

    /** Sets (enable) or drops the clips the preview plays instead of the whole project; reload() applies it. */
    private void previewMedia(boolean enable, ArrayList<MediaObject> list) {
        previewList = enable ? list : null;
    }

    /**
     * Only disabling does anything: it drops the preview list so that reload plays the whole
     * project.
     */
    private void enablePreview(boolean enable) {
        if (!enable) {
            previewList = null;
        }
    }

    /** Loads the editor's player again: the preview clips when set, else the whole project. */
    private void reload() {
        if (previewList != null) {
            editorActivity.reloadMedia(false, previewList);
        } else {
            editorActivity.refreshPlayer(false);
        }
    }

    /**
     * The junction (transition number k, between clips k-1 and k) selected in the clip list: the
     * id of its selected junction item; -1 when a clip or nothing is selected.
     */
    private int selectedJunction() {
        // Junction items carry their junction number as id, and clips give -1, so callers test for
        // k < 1.
        EffectModel item = mediaItems.getSelectedItem();
        return item instanceof SegmentTransitionItem ? item.getId() : -1;
    }
}
