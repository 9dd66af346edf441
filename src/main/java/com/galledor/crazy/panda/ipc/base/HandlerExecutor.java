package com.galledor.crazy.panda.ipc.base;

import java.util.concurrent.Executor;

/**
 * executor that implement Executor interface to run the call on specified
 * handler thread. if the handler is main looper handler, then the task executed
 * on the UI thread
 *
 */
class HandlerExecutor implements Executor {
    final IpcManager.CommandDispatcher dispatcher;

    final IpcManager manager;

    /**
     * The dispatcher's handler decides which thread runs each command.
     */
    HandlerExecutor(IpcManager.CommandDispatcher dispatcher, IpcManager manager) {
        this.dispatcher = dispatcher;
        this.manager = manager;
    }

    @Override
    public void execute(Runnable command) {
        // With the main looper handler used by ManagerThread, tasks run on the UI thread.
        dispatcher.handler.post(command);
    }
}
