/*
 * Sets one image parameter on ImageParamService for a given uid and picks the service call by the
 * type number stored in setParams. setParams must run before createSubscription, because until
 * then the fields keep their defaults.
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.ImageParamService;

import rx.Subscription;

public class SetImageParamTask extends IPCCommand<ImageParamService> {
    private String uid;
    private int type = -1;
    private Object arg;
    private int x;
    private int y;
    private int z;

    public SetImageParamTask(ResultCallback callback) {
        super(12, callback, ImageParamService.class);
    }

    @Override
    protected Subscription createSubscription() {
        // Type 1 needs a String arg, types 2 and 5 an Integer, type 3 a Float, and type 4 an
        // Integer plus three more Integers in params[3] to params[5]. A wrong box type fails with
        // ClassCastException at the cast.
        if (type == 1) {
            return data.setAwb(uid, (String) arg).map(new DataExtractor<>()).subscribe
                    (createSubscriber());
        } else if (type == 2) {
            return data.setIso(uid, (int) arg).map(new DataExtractor<>()).subscribe
                    (createSubscriber());
        } else if (type == 3) {
            return data.setEx(uid, (float) arg).map(new DataExtractor<>()).subscribe
                    (createSubscriber());
        } else if (type == 5) {
            return data.setSaturation(uid, (int) arg).map(new DataExtractor<>()).subscribe
                    (createSubscriber());
        } else if (type == 4) {
            return data.setStyle(uid, (int) arg, x, y, z).map(new DataExtractor<>()).subscribe
                    (createSubscriber());
        }
        // Any other type, including the default -1, returns null and nothing is subscribed.
        return null;
    }

    @Override
    public void setParams(Object... params) {
        type = (int) params[0];
        uid = (String) params[1];
        arg = params[2];
        if (type == 4) {
            x = (int) params[3];
            y = (int) params[4];
            z = (int) params[5];
        }
    }
}
