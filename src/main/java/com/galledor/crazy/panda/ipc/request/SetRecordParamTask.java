/*
 * Sets one recording parameter on RecordParamService for a given uid and picks the call by the
 * type number that setParams stores. setParams expects the type, the uid and the value in
 * params[0] to params[2], and it must run before createSubscription.
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.RecordParamService;

import rx.Subscription;

public class SetRecordParamTask extends IPCCommand<RecordParamService> {
    private String uid;
    private int type = -1;
    private Object arg;

    public SetRecordParamTask(ResultCallback callback) {
        super(12, callback, RecordParamService.class);
    }

    @Override
    protected Subscription createSubscription() {
        // Types 1, 2, 3 and 5 need an Integer arg, type 4 a Float and type 6 a String. Any other
        // box type fails with ClassCastException at the cast.
        if (type == 1) {
            return data.setSplitDuration(uid, (int) arg).map(new DataExtractor<>()).subscribe
                    (createSubscriber());
        } else if (type == 2) {
            return data.setVideoDuration(uid, (int) arg).map(new DataExtractor<>()).subscribe
                    (createSubscriber());
        } else if (type == 3) {
            return data.setRecordDuration(uid, (int) arg).map(new DataExtractor<>()).subscribe
                    (createSubscriber());
        } else if (type == 5) {
            return data.setLevel(uid, (int) arg).map(new DataExtractor<>()).subscribe
                    (createSubscriber());
        } else if (type == 4) {
            return data.setRecordInterVal(uid, (float) arg).map(new DataExtractor<>()).subscribe
                    (createSubscriber());
        } else if (type == 6) {
            return data.setVoice(uid, (String) arg).map(new DataExtractor<>()).subscribe
                    (createSubscriber());
        }
        // Any other type, including the default -1, returns null without subscribing.
        return null;
    }

    @Override
    public void setParams(Object... params) {
        type = (int) params[0];
        uid = (String) params[1];
        arg = params[2];
    }
}
