package com.galledor.crazy.panda.live;

import com.galledor.crazy.panda.common.navigation.ActivityNavigator;
import com.galledor.crazy.panda.common.stomp.SocketClient;
import com.galledor.crazy.panda.event.LiveCloseEvent;
import com.galledor.crazy.panda.live.model.LiveMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Waits on the socket for the message that the live has started, then leaves the QR page for the
 * live page.
 */
class QRCodeMessageListener implements SocketClient.MessageListener {
    final LiveQRCodeActivity activity;
    QRCodeMessageListener(LiveQRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRcvMsg(LiveMessage liveMessage) {

        if (liveMessage != null) {

            //only handle messages that have a type and carry live content.
            if (liveMessage.getType() != null && liveMessage.getContent() != null && liveMessage.getContent().getLive() != null) {
                //dismiss the socket.
                activity.client.disconnect();

                //notify the start live page to close.
                EventBus.getDefault().post(new LiveCloseEvent());

                //jump to the live page.
                ActivityNavigator.startLiveActivity(activity, activity.livePageId, true);

                //finish self.
                activity.finish();
            }
        }
    }
}
