/*
 * Main-thread handler for the music edit fragment that acts only on messages whose what is 2, and
 * only while rootView exists. arg1 chooses the action, and a pending fade setting is applied
 * afterwards.
 */
package com.rd.xpkuisdk.fragment;

import android.os.Handler;
import android.os.Message;

import com.rd.xpkuisdk.MusicManager;

class MusicEditFragment$1 extends Handler {
   final MusicEditFragment fragment;

   MusicEditFragment$1(MusicEditFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void handleMessage(Message msg) {
      switch(msg.what) {
      case 2:
         if(this.fragment.rootView != null) {
            switch(msg.arg1) {
            // When arg1 is -2, the handler replays a click on clickView through clickListener, but
            // only if no current music is set.
            case -2:
               if(MusicManager.getInstance().getCurrentMusic() == null) {
                  this.fragment.clickListener.onClick(this.fragment.clickView);
               }
               break;
            case -1:
               this.fragment.sendToolbarBroadcast(true);
               break;
            default:
               this.fragment.showTrack(msg.arg1);
            }

            // 淡入淡出设置待应用时执行一次
            if(this.fragment.fadeController != null && this.fragment.fadePending) {
               this.fragment.fadeController.apply();
               // Clearing the flag stops later messages from applying the same fade again.
               this.fragment.fadePending = false;
            }
         }
      default:
      }
   }
}
