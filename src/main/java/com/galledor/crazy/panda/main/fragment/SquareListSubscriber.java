/*
 * Subscriber for a square feed request that updates FragmentSquare's item list, live entry banner
 * and refresh indicators. Its behavior follows square.listType: "0" and "1" replace the items,
 * while "2" first drops the last entry and then appends. onNext and onError clear loading.
 * onCompleted and onError clear needsReload and stop the swipe spinner. Only type "0" reports
 * success or failure to mRefreshview.
 */
package com.galledor.crazy.panda.main.fragment;

import android.view.View;
import android.widget.Toast;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.square.model.SquareFeed;
import com.galledor.crazy.panda.square.model.SquareItem;
import com.galledor.crazy.panda.util.LogUtils;
import com.galledor.crazy.panda.util.ToastUtils;

import java.util.List;

class SquareListSubscriber extends BaseSubscriber<SquareFeed> {

  final FragmentSquare square;

  SquareListSubscriber(FragmentSquare square) {
    this.square = square;
  }

  @Override public void onCompleted() {
    square.needsReload = false;
    square.mRefreshLayout.setRefreshing(false);
    if ("0".equals(square.listType)) {
      square.mRefreshview.success();
    }
  }

  @Override public void onError(Throwable e) {
    square.loading = false;
    square.needsReload = false;
    square.mRefreshLayout.setRefreshing(false);
    if ("0".equals(square.listType)) {
      square.mRefreshview.fail();
    }
    if (e instanceof ApiException) {
      ToastUtils.showToast(e.getMessage());
    }
    // In mode "2" the last entry is dropped even on failure. items must not be empty here, or
    // remove(-1) throws.
    if ("2".equals(square.listType)) {
      square.items.remove(square.items.size() - 1);
      square.adapter.notifyDataSetChanged();
    }
  }

  @Override public void onNext(SquareFeed feed) {
    square.loading = false;
    if ("2".equals(square.listType)) {
      square.items.remove(square.items.size() - 1);
      square.adapter.notifyDataSetChanged();
    }
    if (feed != null) {
      int liveSize = feed.getLivesize();
      // A live count of 3 shows the entry with its label formatted using 3; zero or less hides it.
      if (liveSize > 0) {
        square.mLiveEntryRL.setVisibility(View.VISIBLE);
        square.mLiveEntryTV.setText(square.getString(R.string.str_live_entry_label, liveSize));
      } else {
        square.mLiveEntryRL.setVisibility(View.GONE);
      }
      List<SquareItem> videolist = feed.getVideolist();
      // A null or empty video list leaves items untouched; in mode "2" only, it is reported as the
      // end of the list with a toast.
      if (videolist != null && videolist.size() != 0) {
        if ("1".equals(square.listType) || "0".equals(square.listType)) {
          square.items.clear();
          square.items.addAll(videolist);
        }
        if ("2".equals(square.listType)) {
          square.items.addAll(videolist);
        }
        square.adapter.notifyDataSetChanged();
        // needsReload is still set at this point, because onCompleted clears it only after onNext
        // has run.
        if (square.needsReload) {
          // scroll back to the first item
          square.mRecyclerView.scrollToPosition(0);
        }
      } else {
        if ("2".equals(square.listType)) {
          Toast.makeText(square.getActivity(), square.getString(R.string.loaded_all), Toast.LENGTH_SHORT).show();
        }
      }
    } else {
      LogUtils.d("FragmentSquare", "network fail");
    }
  }
}
