/*
 * Sets a time, a time zone or both on TimeService, chosen by the type from setParams. It
 * subscribes the base command's subscriber to the reply directly, with no DataExtractor step.
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.TimeService;

import rx.Subscription;

public class TimeSetRequest extends IPCCommand<TimeService> {
    private long time;
    private String timeZone;
    private int type;

    public TimeSetRequest(ResultCallback callback) {
        super(40, callback, TimeService.class);
    }

    @Override
    protected Subscription createSubscription() {
        if (type == 0) {
            return data.setNow(time).subscribe(createSubscriber());
        } else if (type == 1) {
            return data.setTimeZone(timeZone).subscribe(createSubscriber());
        } else if (type == 2) {
            return data.set(time, timeZone).subscribe(createSubscriber());
        }
        return null;
    }

    @Override
    public void setParams(Object... params) {
        // All three params are always read: an Integer type, a Long time and a String zone, even
        // when the chosen type uses only one of them. A boxed Integer in params[1] fails the cast
        // to long.
        type = (int) params[0];
        time = (long) params[1];
        timeZone = (String) params[2];
    }
}
