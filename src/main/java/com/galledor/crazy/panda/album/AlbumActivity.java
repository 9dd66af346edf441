/*
 * Hosts the album fragment declared in the layout and closes itself, with a bottom-to-top
 * transition, once a PublishSuccessEvent arrives. It registers with the default EventBus on create
 * and unregisters on destroy, so it receives events only while the activity exists.
 */
package com.galledor.crazy.panda.album;

import android.os.Bundle;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.event.PublishSuccessEvent;
import com.galledor.crazy.panda.main.fragment.FragmentAlbum;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumActivity extends BaseActivity {

    FragmentAlbum albumFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        EventBus.getDefault().register(this);
        // The fragment must be declared in activity_album, because onBackPressed calls into this
        // reference.
        albumFragment = (FragmentAlbum) getSupportFragmentManager().findFragmentById(R.id.fragment_album);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_top);
    }

    @Override
    public void onBackPressed() {
        // Back is handed entirely to the fragment and super is not called, so the activity does
        // not close on its own here.
        albumFragment.onBackPressed();
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread, so finish can be called directly even if the
     * event was posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(PublishSuccessEvent event) {
        finish();
    }
}
