/*
 * Binds PickAlbumActivity's annotated views and click handlers when ButterKnife.bind runs for the
 * activity. The constructor looks up each view in the source, writes it into the target's
 * package-private fields and attaches a debouncing click listener to the four clickable ones.
 * unbind reverses this and may run only once.
 */
package com.galledor.crazy.panda.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class PickAlbumActivity_ViewBinding<T extends PickAlbumActivity> implements Unbinder {
    protected T target;

    /**
     * The clickable views are kept so that unbind can detach their listeners after the target's
     * fields are cleared.
     */
    private View chooseDoneView;

    private View closeView;

    private View tabImageView;

    private View tabVideoView;

    public PickAlbumActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted description when an id is missing from the
        // layout, and castView fails when the view has another type.
        target.mChosenRetTV = Utils.findRequiredViewAsType(source, R.id.tv_pick_album_choose_ret, "field 'mChosenRetTV'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_pick_album_choose_done, "field 'mChosenDoneIV' and method 'add2XpkTool'");
        target.mChosenDoneIV = Utils.castView(view, R.id.iv_pick_album_choose_done, "field 'mChosenDoneIV'", ImageView.class);
        chooseDoneView = view;
        // PickAlbumDoneClickListener routes taps to add2XpkTool and is debounced by its
        // ButterKnife base class.
        view.setOnClickListener(new PickAlbumDoneClickListener(this, target));

        view = Utils.findRequiredView(source, R.id.iv_pick_album_close, "field 'mCloseIV' and method 'closeActivity'");
        target.mCloseIV = Utils.castView(view, R.id.iv_pick_album_close, "field 'mCloseIV'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new PickAlbumCloseClickListener(this, target));

        view = Utils.findRequiredView(source, R.id.tv_pick_album_tab_image, "field 'mTabImageTV' and method 'clickImageTab'");
        target.mTabImageTV = Utils.castView(view, R.id.tv_pick_album_tab_image, "field 'mTabImageTV'", TextView.class);
        tabImageView = view;
        view.setOnClickListener(new PickAlbumImageTabClickListener(this, target));

        view = Utils.findRequiredView(source, R.id.tv_pick_album_tab_video, "field 'mTabVideoTV' and method 'clickVideoTab'");
        target.mTabVideoTV = Utils.castView(view, R.id.tv_pick_album_tab_video, "field 'mTabVideoTV'", TextView.class);
        tabVideoView = view;
        view.setOnClickListener(new ClickVideoTabListener(this, target));

        // The cursor line has no click handler, so only its field is set.
        target.mCursorLineV = Utils.findRequiredView(source, R.id.v_pick_album_trans_line, "field 'mCursorLineV'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws, because the first call nulls target at its end.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mChosenRetTV = null;
        target.mChosenDoneIV = null;
        target.mCloseIV = null;
        target.mTabImageTV = null;
        target.mTabVideoTV = null;
        target.mCursorLineV = null;

        // Listeners are removed so that the views no longer reference this binding or the
        // activity.
        chooseDoneView.setOnClickListener(null);
        chooseDoneView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        tabImageView.setOnClickListener(null);
        tabImageView = null;
        tabVideoView.setOnClickListener(null);
        tabVideoView = null;

        this.target = null;
    }
}
