/*
 * Shows a three-column grid of either images or videos read from MediaRecordDao, chosen by an int
 * argument matched against AlbumType ordinals. onCreateView binds the views and builds the grid
 * and adapter around mediaList. It then calls loadMedia, which fills that same list in place,
 * sorts it and tells the adapter to redraw. Any type value other than IMAGE's ordinal is treated
 * as video.
 */
package com.galledor.crazy.panda.album.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.adapter.PickAlbumListAdapter;
import com.galledor.crazy.panda.album.constant.AlbumConstants;
import com.galledor.crazy.panda.album.util.AlbumUtils;
import com.galledor.crazy.panda.ipc.db.MediaRecordDao;
import com.galledor.crazy.panda.ipc.db.album.AlbumRecord;
import com.galledor.crazy.panda.ipc.service.bean.IPCMediaBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentPickAlbum extends Fragment {
    @BindView(R.id.rv_pick_album_list) RecyclerView mRecyclerView;

    private GridLayoutManager layoutManager;

    private PickAlbumListAdapter adapter;

    private int albumType;

    private MediaRecordDao dataSource;
    /**
     * 媒体列表
     */
    List<IPCMediaBean> mediaList = new ArrayList<>();

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment's host attaches the returned view itself.
        View contentView = inflater.inflate(R.layout.fragment_pick_album_video_layout, container, false);
        //ButterKnife绑定fragment
        ButterKnife.bind(this, contentView);

        // getInt returns 0 when the key is absent, and 0 is VIDEO's ordinal, so a fragment created
        // without this argument lists videos; getArguments itself must be non-null here.
        albumType = getArguments().getInt("pick_album_fragment_type");

        //初始化的时候,默认是要更新数据
        dataSource = new MediaRecordDao();
        // Replaced before the adapter is built, so the adapter receives this fresh list, which
        // loadMedia later fills.
        mediaList = new ArrayList<>();
        layoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(layoutManager);
        // With no item animator, notifyDataSetChanged redraws the cells without change animations.
        mRecyclerView.setItemAnimator(null);
        adapter = new PickAlbumListAdapter(this, mediaList, albumType);
        mRecyclerView.setAdapter(adapter);
        // Example: an argument of 1 (IMAGE's ordinal) loads images, while 0, 2 (CAMERA) or any
        // other value loads videos.
        if (albumType == AlbumConstants.AlbumType.IMAGE.ordinal()) {
            adapter.setAlbumType(AlbumConstants.AlbumType.IMAGE.ordinal());
            loadMedia(AlbumConstants.AlbumType.IMAGE);
        } else {
            adapter.setAlbumType(AlbumConstants.AlbumType.VIDEO.ordinal());
            loadMedia(AlbumConstants.AlbumType.VIDEO);
        }

        return contentView;
    }

    /**
     * Reads every record of the given type, passes them with mediaList to AlbumUtils to copy and
     * sort, then notifies the adapter. CAMERA returns at once, and a null or empty result also
     * returns, leaving the grid as it was; videoList holds image records on the IMAGE path.
     */
    private void loadMedia(AlbumConstants.AlbumType type) {
        List<AlbumRecord> videoList;

        if (type == AlbumConstants.AlbumType.VIDEO) {
            videoList = dataSource.getAllVideos();
        } else if (type == AlbumConstants.AlbumType.IMAGE) {
            videoList = dataSource.getAllImages();
        } else {
            return;
        }

        if (videoList == null || videoList.size() == 0) {
            return;
        }
        AlbumUtils.copyListFromDB(mediaList, videoList);
        AlbumUtils.sortMediaList(mediaList);
        adapter.notifyDataSetChanged();
    }
}
