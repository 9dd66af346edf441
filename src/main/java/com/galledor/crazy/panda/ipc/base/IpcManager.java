/*
 * Keeps one shared connection to the ipc: bind starts a command worker and a heartbeat thread
 * whose subscribe chain (time info, optional time set, device info) ends by opening the push event
 * stream. The heartbeat thread reads each stream chunk into a shared buffer, posts message 2 and
 * waits on readLock until the handler has parsed it and either refreshed the keepalive timer or
 * posted the push message. Queued commands are taken by the worker, given their subscription and
 * run on the main looper by CommandTask. Messages -1, -2 and -3 drive retry, stop and
 * stop-then-reconnect; shutdown cancels requests, clears the queue and quits the threads.
 */
package com.galledor.crazy.panda.ipc.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.galledor.crazy.panda.ipc.request.DeviceInfoRequest;
import com.galledor.crazy.panda.ipc.request.GetDeviceInfoRequest;
import com.galledor.crazy.panda.ipc.request.TimeSetRequest;
import com.galledor.crazy.panda.ipc.service.EventSubscribeService;
import com.galledor.crazy.panda.ipc.service.bean.PushMessage;
import com.galledor.crazy.panda.util.MiscUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Manages the connection to the ipc, its push event stream and its command queue.
 */
public class IpcManager {
    /**
     * Becomes true on the first stream chunk handled as message 2, and false on each shutdown.
     */
    private boolean ipcBound;

    // 0: wifi connected
    // 1: binding started
    // 2: subscribe requests started
    // 3: stopped
    // 4: retrying
    // 5: resume called
    // 6: pause called
    // 7: live ip in use
    private int boundState = -1;
    // ssid of the bound ipc
    private String boundName = "";

    /**
     * Set by getLiveRtspUrl. Setting it, or even reading it, moves boundState to 7, which
     * isBoundStarted counts as not started.
     */
    private String liveIpcIp;
    //last wifi ssid
    private String appLastWifiSsid = "" ;

    // port of the push event subscription
    String pushPort;

    /**
     * Counts open push streams: raised when a subscribe response succeeds, lowered when its stream
     * is closed. It is only used in log lines.
     */
    private int connectionCount ;
    /**
     * Length of the last read into readBuffer. A value of -1 ends the read loop; otherwise the
     * handler copies this many bytes.
     */
    private int bytesRead = 0;
    /**
     * Retry budget: startWorkers resets it to 3 and each onRetry spends one. Passes run at 3, 2, 1
     * and 0, so four retries run before the next call finds -1 and shuts down.
     */
    private int retryCount = 3;
    /**
     * Guards readBuffer and bytesRead between the heartbeat thread, which reads and waits, and the
     * handler, which parses and notifies.
     */
    private Object readLock = new Object();
    /**
     * Holds one chunk of the push stream, at most 8192 bytes, until message 2 has parsed it.
     */
    private byte[] readBuffer = new byte[8192];
    private List<Thread> threads = new ArrayList<Thread>();

    // set by pause, lets resume bind again
    private boolean resuming = false;

    /**
     * when set, retries stop and the manager shuts down instead
     */
    private boolean stopRequested = false;


    /**
     * Created eagerly. destroy sets it to null and only initManager makes a new one, so
     * getInstance returns null in between.
     */
    private static IpcManager instance = new IpcManager();

    public static IpcManager getInstance() {
        return instance;
    }


    /**
     * Holds the manager weakly and routes every message to handleManagerMessage.
     */
    private MessageHandler handler = new MessageHandler(this);
    /**
     * Holds at most 50 pending commands. add waits while the queue is full; the worker,
     * removeCommand and shutdown notify waiters on this same object.
     */
    private ArrayBlockingQueue<IPCCommand<?>> commandQueue = new ArrayBlockingQueue<>(50);
    /**
     * One slot, so a single worker takes commands in queue order.
     */
    private ManagerThread[] workers = new ManagerThread[1];

    public boolean isIpcBound(){
        return ipcBound;
    }
    String getBoundName(){
        return boundName;
    }

    void setStopRequested(boolean stop) {this.stopRequested = stop;}
    public boolean isResuming() { return resuming;}
    public synchronized void setBoundState(int s){boundState = s;}
    public String getLiveIpcIp() {
        boundState = 7;
        return liveIpcIp;
    }

    public void setLiveIpcIp(String liveIpcIp) {
        boundState = 7;
        this.liveIpcIp = liveIpcIp;
    }

    public String getAppLastWifiSSid() {
        return appLastWifiSsid;
    }

    public void setAppLastWifiSSid(String appLastWifiSsid) {
        this.appLastWifiSsid = appLastWifiSsid;
    }

    private IpcManager() {
    }

    /**
     * Only recreates the instance after destroy has cleared it.
     */
    public static void initManager() {
        if (instance == null) {
            instance = new IpcManager();
        }
    }

    /**
     * tryAdaptName records the ssid as the last wifi even when it does not match. A non-match
     * posts the current bound state with an empty message instead of binding.
     */
    public void bind(String name) {
        if (tryAdaptName(name)) {
            boundName = name;
            setBoundState(1);
            startWorkers();
        } else {
            EventBus.getDefault().post(new IPCStatus(ipcBound, ""));
        }
    }

    /**
     * Only acts after pause has set resuming. It clears stopRequested so retries work again, then
     * rebinds the last recorded ssid.
     */
    public void resume(){
        if (resuming){
            boundState = 5;
            setStopRequested(false);
            bind(getAppLastWifiSSid());
        }
    }

    boolean retryAdaptLastWifi(){
        return tryAdaptName(appLastWifiSsid);
    }
    /**
     * remembers the ssid as the last wifi ssid and checks whether it names a supported ipc
     * @param ssid wifi ssid for ipc
     * @return true if the ssid matches an ipc name
     */
    public boolean tryAdaptName(String ssid){
        // Stored before the check, so a failed match still changes what resume and
        // retryAdaptLastWifi use.
        appLastWifiSsid = ssid;
        // A result of 1 from MiscUtils counts as a supported ipc name.
        return MiscUtils.adaptIPCNameByWifiName(ssid) == 1;
    }

    /**
     * @return true while the wifi is connected or binding is in progress
     */
    public boolean isBoundStarted(){
        // States 0, 1 and 2 count; retrying (4), pause (6) and live ip (7) do not.
        return boundState == 2 || boundState == 1 || boundState == 0;
    }

    private void startWorkers() {
        if (!ipcBound && boundState != 2) {
            // Set again because startSubscribe proceeds only from state 1. When reached from
            // onRetry, the preceding stop has left the state at 3.
            setBoundState(1);
            retryCount = 3;
            for (int i = 0; i < workers.length; i++) {
                ManagerThread manager = new ManagerThread(commandQueue);
                workers[i] = manager;
                manager.start();
            }
            heartBeatThread = new HeartBeatThread();
            // Sends the first subscribe request now. The thread itself is started later by
            // ConfigCallback, once the device info arrives.
            heartBeatThread.startSubscribe();
            threads.add(heartBeatThread);
        }
    }

    /**
     * wifi is connect
     */
    public void markWifiComplete(){
        boundState = 0;
    }

    /**
     * destroy the manager
     */
    public void destroy() {
        // No status event is posted here, unlike pause and stopAndNotify.
        shutdown(false);
        instance = null;
    }

    /**
     * pause the manager, it can be resumed later with resume()
     */
    public void pause(){
        // stopRequested makes any pending retry shut down instead of reconnecting.
        setStopRequested(true);
        resuming = true;
        boundState = 6;
        shutdown(true);
    }

    /**
     * stops the manager and posts the unbound status
     */
    void stopAndNotify(){
        shutdown(true);
    }

    private void shutdown(boolean post) {
        setBoundState(3);
        ipcBound = false;
        bytesRead = 0;
        // Done under the queue lock so that waiting add calls wake after the clear and find free
        // slots.
        synchronized (commandQueue) {
            for (IPCCommand<?> command : commandQueue) {
                command.cancel();
            }
            commandQueue.clear();
            commandQueue.notifyAll();
        }
        // Cancels the subscribe chain's three requests, then quits and drops the thread so the
        // next startWorkers makes a new one.
        if (heartBeatThread != null){
            heartBeatThread.cancelRequests();
            heartBeatThread.quit();
            heartBeatThread = null;
        }
        // quit interrupts the worker and nulls its queue, which ends its loop through the
        // interrupt or a NullPointerException.
        for (int i = 0; i < workers.length; i++) {
            if (workers[i] != null) {
                workers[i].quit();
                workers[i] = null;
            }
        }
        // Drops any pending retry or keepalive timeout so it cannot fire after the stop.
        handler.removeMessages(-1);
        if (post) {
            EventBus.getDefault().post(new IPCStatus(ipcBound, ""));
        }
    }


    /**
     * Blocks the caller while the queue is full. If interrupted while waiting, the command is
     * returned without being queued or given the manager.
     */
    public IPCCommand<?> add(final IPCCommand<?> call) {
        synchronized (commandQueue) {
            try {
                // While the 50 slots are full, wait releases the commandQueue lock until a slot
                // is freed.
                while (!commandQueue.offer(call)) {
                    commandQueue.wait();
                }
                // The manager is set only after the command is in the queue.
                call.setManager(this);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.i("IPCManager", "add command InterruptedException :"+call.toString()+e.getMessage());
            }
            Log.i("IPCManager", "add command "+call.toString());
            return call;
        }
    }

    /**
     * Called with false when the 20-second timer (-1) fires, and with true after a dropped stream
     * (-3), which may also restart the threads. Example: with retryCount 0 the call passes, leaves
     * -1 and reschedules; the next call finds -1 and shuts down without posting.
     */
    private void onRetry(boolean retryBeat) {
        if (stopRequested){
            shutdown(false);
            return;
        }
        if (retryCount >= 0) {
            if (!isRetrying() && retryBeat) {
                startWorkers();
            }
        } else {
            shutdown(false);
            return;
        }
        // Each pass sets state 4, spends one retry and re-arms the 20-second timer that calls
        // onRetry(false) again.
        boundState = 4;
        retryCount--;
        handler.sendEmptyMessageDelayed(-1, 1000*20);
    }


    private boolean isRetrying() {
        return boundState == 4;
    }


    /**
     * Static with a weak reference, so a pending delayed message does not keep the manager
     * reachable.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference<IpcManager> managerRef;

        MessageHandler(IpcManager manager) {
            this.managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            IpcManager manager = managerRef.get();
            if (manager != null) {
                manager.handleManagerMessage(msg);
            }
        }
    }

    private void handleManagerMessage(Message msg) {
        switch (msg.what) {
            // Keepalive timeout: no keepalive arrived within 20 seconds.
            case -1:
                onRetry(false);
                break;
            // Subscribe or stream failure: stop and post the unbound status, with no retry.
            case -2:
                stopAndNotify();
                break;
            // The stream ended without quit: stop, then retry with a restart of the threads.
            case -3:
                stopAndNotify();
                onRetry(true);
                break;
            // Handles one chunk read by the heartbeat thread. The first chunk while unbound marks
            // the manager bound and posts a connected status.
            case 2:
                if (!ipcBound) {
                    ipcBound = true;
                    Log.i("IPCManager", "Connected ");
                    EventBus.getDefault().post(new IPCStatus(ipcBound));
                }
                // Copies only the bytesRead bytes of this chunk and decodes them as UTF-8. On an
                // encoding error, raw stays empty.
                byte[] data = Arrays.copyOfRange(readBuffer, 0, bytesRead);
                String raw = "";
                try {
                    raw = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                PushMessage pushMessage = MiscUtils.parsePushServiceBean(raw);
                if (pushMessage != null) {
                    Log.i("pushMessage", pushMessage.toString());
                    // Each keepalive pushes the 20-second timeout back; other topics go to
                    // EventBus subscribers.
                    if ("keepalive".equals(pushMessage.getTopic())) {
                        handler.removeMessages(-1);
                        handler.sendEmptyMessageDelayed(-1, 1000*20);
                    } else {
                        EventBus.getDefault().post(new PushMessageEvent(pushMessage));
                    }
                }

                // Releases the heartbeat thread waiting in readLock.wait so it reads the next
                // chunk. This runs even when parsing gives null.
                synchronized (readLock) {
                    readLock.notify();
                }
                break;
        }
    }

    /**
     * Opens the push event stream and reads it chunk by chunk. It also owns the three subscribe
     * requests, which run before the thread is started.
     */
    class HeartBeatThread extends ControlThread {
        DeviceInfoRequest deviceInfoRequest;
        TimeSetRequest timeRequest ;
        private GetDeviceInfoRequest subscribeRequest;

        // the owning manager, for the request callbacks
        final IpcManager ipcManager = IpcManager.this;

        HeartBeatThread() {
            Log.i("IPCManager", "HeartBeatThread created : " + getName());

        }



        @Override
        void quit() {
            super.quit();
            Log.i("IPCManager", "HeartBeatThread quit : " + getName());
        }

        @Override
        public void run() {

            InputStream inputStream = null;
            Log.i("IPCManager", "HeartBeatThread thread is running  : " + getName());

            final EventSubscribeService subscribeService = RetrofitClients.createV1Service(EventSubscribeService.class);

            // With no push port from device info, the default host is used; otherwise the bare
            // host name with that port. For example, port 8080 gives the host name plus
            // :8080/sub/event.
            Call<ResponseBody> call = subscribeService.start(TextUtils.isEmpty(pushPort) ? "Http://" + RetrofitClients.getIpcHost() + "/sub/event"
                    : "Http://" + RetrofitClients.getIpcHostName() + ":" + pushPort + "/sub/event");
            Response<ResponseBody> response;
            try {
                // push stream
                response = call.execute();
            } catch (IOException e) {
                // An interrupt from quit during connect is not reported; any other failure sends
                // -2 to stop.
                if (!isInterrupted()) {
                    Message msg = Message.obtain();
                    msg.what = -2;
                    msg.obj = e.getMessage();
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
                return;
            }

            // The stream is read only on a 2xx response; any other response sends -2 with the
            // error body text.
            if (response != null && response.isSuccessful()) {
                connectionCount ++;
                Log.i("IPCManager", "Count : "+connectionCount+" New client connect to server");


                try {
                    inputStream = response.body().byteStream();
                    // The loop ends on end of stream, on interrupt, or when quit is seen after the
                    // handler's notify.
                    while (!Thread.currentThread().isInterrupted()) {
                        synchronized (readLock) {
                            // Read under readLock so the buffer is not overwritten while the
                            // handler copies it.
                            bytesRead = inputStream.read(readBuffer, 0, readBuffer.length);
                            if (bytesRead == -1) {
                                break;
                            }
                            handler.sendEmptyMessage(2);
                            // wait releases readLock so the handler can take it, and returns after
                            // its notify. An interrupt from quit throws here instead.
                            readLock.wait();
                            if (running){
                                break;
                            }
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    Log.e("IPCManager", "HeartBeatThread exception:" + e.getMessage());
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                            connectionCount --;
                            Log.i("IPCManager", "Count : "+connectionCount+" client connection closed");

                            // Only an unplanned end of stream asks for a reconnect through -3.
                            // running (set by quit) and not the interrupt flag, which the
                            // InterruptedException of readLock.wait() has already cleared.
                            if (!running) {
                                handler.sendEmptyMessage(-3);
                            }
                        } catch (IOException e) {
                            Log.e("IPCManager", "HeartBeatThread exception:" + e.getMessage());
                        }
                    }

                }
            }else {
                Message msg = Message.obtain();
                msg.what = -2;
                // With no response at all, the message carries a null reason.
                msg.obj = response!=null?response.errorBody().toString():null;
                handler.sendMessage(msg);
            }
        }

        /**
         * Used by the subscribe callbacks: any failed step sends -2, which stops and posts the
         * unbound status.
         */
        final void onSubscribeFailed() {
            Message msg = Message.obtain();
            msg.what = -2;
            handler.sendMessage(msg);
        }

        /**
         * Needs all three requests, which only startSubscribe creates.
         */
        private void cancelRequests(){
            subscribeRequest.cancel();
            deviceInfoRequest.cancel();
            timeRequest.cancel();
        }

        /**
         * Runs only from state 1 and moves to 2. The requests are chained through their callbacks:
         * GetDeviceInfoRequest reports time info to TimeSyncCallback, which may send
         * TimeSetRequest (answered by SubscribeCallback). Both paths end with DeviceInfoRequest,
         * whose ConfigCallback starts this thread.
         */
        private boolean startSubscribe(){
            if (boundState != 1) {
                return false;
            }
            setBoundState(2);
            deviceInfoRequest = new DeviceInfoRequest(new ConfigCallback(this));
            subscribeRequest = new GetDeviceInfoRequest(new TimeSyncCallback(this));
            timeRequest = new TimeSetRequest(new SubscribeCallback(this));
            subscribeRequest.request();
            return true;
        }
    }

    private HeartBeatThread heartBeatThread;

    /**
     * Sends commands to a handler through HandlerExecutor; each worker builds one bound to the
     * main looper.
     */
    class CommandDispatcher {
        final private Executor executor;

        Handler handler;

        CommandDispatcher(Handler handler) {
            this.handler = handler;
            executor = new HandlerExecutor(this, IpcManager.this);
        }

        void dispatch(IPCCommand<?> call) {
            executor.execute(new CommandTask(call));
        }
    }

    /**
     * Runs on the dispatcher's handler thread. A command cancelled after dispatch is aborted with
     * cancel and gets no result.
     */
    private class CommandTask implements Runnable {
        private IPCCommand<?> command;

        CommandTask(IPCCommand<?> command) {
            this.command = command;
        }

        @Override
        public void run() {
            if (command.isCancelled()){
                command.abort("cancel");
                return;
            }
            // A result is delivered for every command handed to the task that is not cancelled,
            // and the command is then aborted with "done".
            command.deliverResult();
            command.abort("done");
        }
    }

    /**
     * Takes commands from the shared queue and builds each one's subscription on this background
     * thread. Commands that pass the checks go to the main looper.
     */
    private class ManagerThread extends ControlThread {

        private BlockingQueue<IPCCommand<?>> queue;

        private CommandDispatcher dispatcher;

        ManagerThread(BlockingQueue<IPCCommand<?>> queue) {
            this.queue = queue;
            dispatcher = new CommandDispatcher(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void run() {
            super.run();
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (true) {
                try {
                    Log.i("IPCManager", "manager thread id is :" + Thread.currentThread().getId());
                    // take blocks while the queue is empty; the notifyAll after it wakes any add
                    // waiting for a free slot.
                    final IPCCommand<?> command = queue.take();
                    synchronized (queue) {
                        queue.notifyAll();
                    }
                    // build the command's subscription, a cancelled command is just aborted
                    command.setSubscription(command.createSubscription());

                    Log.i("IPCManager", "executed command "+command.toString()+"\r\n\t\t\t\t\t"+command.printResult());
                    // A command cancelled while its subscription was built is aborted here and not
                    // dispatched.
                    if (command.isCancelled()){
                        command.abort("command cancel");
                        continue;
                    }
                    // A quit during this pass ends the loop before dispatch.
                    if (this.running) {
                        break;
                    }
                    dispatcher.dispatch(command);
                } catch (InterruptedException e) {
                    if (this.running) {
                        break;
                    }
                } catch (NullPointerException e) {
                    if (this.running) {
                        break;
                    }
                }
            }
        }

        @Override
        void quit() {
            super.quit();
            dispatcher = null;
            queue = null;
        }
    }

    /**
     * Wakes waiting add calls only when the command was still queued.
     */
    void removeCommand(IPCCommand<?> command, String flag) {

        synchronized (commandQueue) {
            if (commandQueue.remove(command)){
                Log.i("IPCManager", "remove " + command.toString()+flag);
                commandQueue.notifyAll();
            }
        }
    }

    public String getLiveRtspUrl(String ipAddress) {
        if (TextUtils.isEmpty(ipAddress)) {
            return null;
        }
        setLiveIpcIp(ipAddress);
        return "rtsp://" + ipAddress + "/stream1";
    }
}
