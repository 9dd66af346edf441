/*
 * Changes one of three settings through ParameterService. setParams reads an Integer option code
 * from args[0] and a String value from args[1], and the code picks which service call receives the
 * value. Each branch maps the response through DataExtractor and hands it to the subscriber from
 * createSubscriber.
 */
package com.galledor.crazy.panda.ipc.request;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.ParameterService;

import rx.Subscription;

public class SetParameterCommand extends IPCCommand<ParameterService> {

    private static final int OPTION_PASSWORD = 1;
    private static final int OPTION_ENABLE_WIFI = 2;
    private static final int OPTION_SET_FREQUENCY = 3;

    private int option = 0;

    private String value;

    public SetParameterCommand(ResultCallback callback) {
        super(22, callback, ParameterService.class);
    }

    @Override
    protected Subscription createSubscription() {
        // option starts at 0, so without setParams, or with a code other than 1, 2 or 3, no
        // request is made and null is returned.
        Subscription subscription = null;
        if (option == OPTION_PASSWORD) {
            subscription = data.setPassword(value)
                    .map(new DataExtractor<>())
                    .subscribe(createSubscriber());
        } else if (option == OPTION_ENABLE_WIFI) {
            subscription = data.setEnable(value)
                    .map(new DataExtractor<>())
                    .subscribe(createSubscriber());
        } else if (option == OPTION_SET_FREQUENCY) {
            subscription = data.setFrequency(value)
                    .map(new DataExtractor<>())
                    .subscribe(createSubscriber());
        }
        return subscription;
    }

    @Override
    public void setParams(Object... args) {
        option = (Integer) args[0];
        value = (String) args[1];
    }
}
