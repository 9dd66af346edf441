/*
 * Probes the given host and reports the result to FragmentDevice.handler as message 3 or 2.
 */
package com.galledor.crazy.panda.main.fragment;

import java.io.IOException;
import java.net.InetAddress;

class ReachabilityCheckTask implements Runnable {
    final String url;
    final FragmentDevice fragment;

    ReachabilityCheckTask(FragmentDevice fragmentDevice, String url) {
        this.fragment = fragmentDevice;
        this.url = url;
    }

    // posts 3 when the host answers within one second, 2 otherwise
    @Override
    public void run() {
        try {
            // isReachable blocks for up to 1000 ms, so this belongs on a worker thread.
            boolean ret = InetAddress.getByName(this.url).isReachable(1000);
            if (ret) {
                this.fragment.handler.sendEmptyMessage(3);
                return;
            }
        } catch (IOException e) {
            // An unknown host or a probe error falls through to message 2, the same as an
            // unreachable host.
            e.printStackTrace();
        }
        this.fragment.handler.sendEmptyMessage(2);
    }
}
