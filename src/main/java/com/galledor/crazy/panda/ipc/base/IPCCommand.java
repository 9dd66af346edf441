/*
 * Base class for one request to the remote device. Each command holds a service proxy built at
 * construction, a command number, the subscription of the call in flight and the last result.
 * request() hands the command to the IpcManager singleton; the ResultSubscriber stores a
 * CommandResult from onNext or onError, and deliverResult later forwards it to the callback.
 * cancel() unsubscribes, asks the manager to drop the command if it had been requested, and clears
 * the callback so that a late result is not delivered.
 */
package com.galledor.crazy.panda.ipc.base;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

public abstract class IPCCommand<S> implements Comparable<IPCCommand<?>> {

    /**
     * Service proxy of type S, built by loadData from the constructor.
     */
    public S data;
    /**
     * Written by ResultSubscriber; while it is null, deliverResult does nothing.
     */
    public CommandResult result;
    public ResultCallback callback;

    private IpcManager manager;
    private int command;
    private Subscription subscription;
    /**
     * Set by request(); cancel() contacts the manager only when it is true.
     */
    private boolean requested = false;
    /**
     * Once set, request() returns at once, so a cancelled command is never queued again.
     */
    private boolean cancelled;

    /**
     * ipcVersion2 chooses between the V2 and V1 service factories; the shorter constructor passes
     * true.
     */
    public IPCCommand(int cmd, ResultCallback callback, Class<S> ipcService, boolean ipcVersion2) {
        this.command = cmd;
        this.callback = callback;
        loadData(ipcService, ipcVersion2);
    }

    public IPCCommand(int command, ResultCallback callback, Class<S> ipcService) {
        this(command, callback, ipcService, true);
    }

    public abstract void setParams(Object... params);


    protected abstract Subscription createSubscription();

    /**
     * The subscriber is an inner instance bound to this command, so its callbacks write this
     * command's result field.
     */
    protected <T> ResultSubscriber<T> createSubscriber() {
        return new ResultSubscriber<>();
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private void loadData(Class<S> ipcService, boolean serviceVersion) {
        if (serviceVersion) {
            data = RetrofitClients.createV2Service(ipcService);
        } else {
            data = RetrofitClients.createV1Service(ipcService);
        }
    }

    void setManager(IpcManager manager) {
        this.manager = manager;
    }

    public int getCommand() {
        return command;
    }

    boolean isRequested() {
        return requested;
    }

    public String printResult() {
        return result != null ? result.toString() : "";
    }

    /**
     * The flag is set first so that later request() calls return early; clearing the callback last
     * means any later deliverResult finds no callback and delivers nothing.
     */
    public void cancel() {
        cancelled = true;
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (requested) {
            manager.removeCommand(this, "cancel");
        }
        this.callback = null;
    }

    /**
     * Unlike cancel(), this leaves the cancelled flag, subscription and callback as they are and
     * only has the manager remove the command with the given message.
     */
    void abort(String msg) {
        manager.removeCommand(this, msg);
    }

    /**
     * Final so subclasses cannot skip the cancelled check or the requested flag before the command
     * reaches the manager.
     */
    public final void request() {
        if (cancelled) {
            return;
        }
        requested = true;
        IpcManager.getInstance().add(this);
    }

    /**
     * Orders by command number ascending: command 3 against 7 gives -4, so 3 sorts first.
     */
    @Override
    public int compareTo(IPCCommand<?> another) {
        return this.getCommand() - another.getCommand();
    }

    @Override
    public String toString() {
        return "IPCCommand{" +
                "command=" + command +
                '}';
    }

    /**
     * Delivers only when both a callback and a result exist; after an error the callback gets
     * success false, null data and the throwable's message.
     */
    void deliverResult() {
        ResultCallback callback = getCallback();
        if (callback != null) {
            if (result != null) {
                callback.onIPCReturn(getCommand(), result.successful, result.data, result.message);
            }
        }
    }

    private ResultCallback getCallback() {
        return callback;
    }


    /**
     * @param <T> the type of value in ipc http result.
     */
    public class DataExtractor<T> implements Func1<IPCHttpResult<T>, T> {
        /**
         * Unwraps the payload of a response envelope and drops its result code and message, so it
         * can serve as an Rx map step.
         */
        @Override
        public T call(IPCHttpResult<T> result) {
            return result.getData();
        }
    }

    /**
     * onCompleted does nothing, so result keeps whatever the last onNext or onError stored; the
     * subscriber never calls deliverResult itself.
     */
    private class ResultSubscriber<T> extends Subscriber<T> {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {
            result = new CommandResult(false, null, throwable.getMessage());
        }

        @Override
        public void onNext(T t) {
            result = new CommandResult(true, t, "");
        }
    }

    /**
     * Inner, non-static class; its package-private fields are read directly by deliverResult.
     */
    public class CommandResult<T> {
        T data;
        boolean successful;
        String message;

        public CommandResult(boolean success, T data, String message) {
            this.data = data;
            this.successful = success;
            this.message = message;
        }

        @Override
        public String toString() {
            return "IPCCommandResult{" +
                    "successful=" + successful +
                    ", data=" + data +
                    ", msg='" + message + '\'' +
                    '}';
        }
    }

    /**
     * Receives the command number plus the unpacked success flag, data and message of a
     * CommandResult.
     */
    public interface ResultCallback<T> {
        void onIPCReturn(int command, boolean success, T data, String msg);
    }
}
