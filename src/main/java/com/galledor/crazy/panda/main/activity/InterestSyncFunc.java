/*
 * Decides which side of the interest data wins after the server list is fetched. A non-empty
 * server list is stored locally. Otherwise locally chosen ids are pushed to the server through
 * UpdateInterestService. With neither, the stream completes empty.
 */
package com.galledor.crazy.panda.main.activity;

import com.galledor.crazy.panda.interest.UpdateInterestService;
import com.galledor.crazy.panda.interest.bean.InterestSportList;
import com.galledor.crazy.panda.interest.bean.InterestUser;
import com.galledor.crazy.panda.util.InterestUtils;

import rx.Observable;
import rx.functions.Func1;

class InterestSyncFunc implements
		Func1<InterestSportList, Observable<InterestUser>> {
	final MainActivity activity;

	InterestSyncFunc(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public Observable<InterestUser> call(InterestSportList interestSportList) {
		// Nothing to push: an empty stream (flatMap fails on null), so the sync still completes.
		Observable<InterestUser> interestUserObservable = Observable.empty();
		// A server list with getSportsize() of 3 is saved locally. A null list or size 0 falls
		// through to the local check.
		if (interestSportList != null // 服务器有数据-》存储本地、选择
				&& interestSportList.getSportsize() > 0) {// 保存服务器数据到本地-》兴趣已选择
			InterestUtils.saveServerInterestList2SP(interestSportList.getSportlist());
		} else { // 服务器没数据-》同步服务器
			// 本地有数据-》使用本地更新服务器、完成选择
			if (InterestUtils.isLocalInterestSelected()) { // 保存服务器数据,更新兴趣,完成兴趣选择
				// The upload's result becomes the stream that InterestSubscriber receives in
				// onNext.
				interestUserObservable = new UpdateInterestService(activity)
						.updateMyInterestSports(InterestUtils
								.getLocalInterestIds());
			}
		}

		return interestUserObservable;
	}
}
