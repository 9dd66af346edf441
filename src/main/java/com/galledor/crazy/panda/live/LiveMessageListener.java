/*
 * Dispatches socket messages to the live activity by type: viewer counts and comments go to the
 * info fragment, and a health message with code 1 marks the server closed and stops the player.
 */
package com.galledor.crazy.panda.live;

import com.galledor.crazy.panda.common.stomp.SocketClient;
import com.galledor.crazy.panda.live.model.LiveMessage;

class LiveMessageListener implements SocketClient.MessageListener {

    final LiveActivity activity;

    LiveMessageListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRcvMsg(LiveMessage message) {
        // Messages with no type, or that arrive while the info fragment is not attached, are
        // dropped.
        if (message == null || message.getType() == null || !activity.infoFragment.isAdded()) {
            return;
        }

        switch (message.getType()) {
            case "counter":
                activity.infoFragment.updateCounter(message.getContent().getCounter().getWatch());
                break;
            case "comment":
                activity.infoFragment.addComment(message.getContent().getComment());
                break;
            // "live" messages and unknown types are received but ignored.
            case "live":
                break;
            case "health":
                // Only health code 1 acts; serverClosed is set before the player is stopped and
                // finished.
                if (message.getContent().getHealth().getCode() == 1) {
                    activity.serverClosed = true;
                    activity.player.stopPlay();
                    activity.player.finish();
                }
                break;
            default:
                break;
        }
    }
}
