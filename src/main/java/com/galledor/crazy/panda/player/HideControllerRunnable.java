/*
 * Posted 5 s after the controller shows; it calls toggleController, which hides a visible
 * controller.
 */
package com.galledor.crazy.panda.player;

class HideControllerRunnable implements Runnable {

  final FullPlayerActivity activity;

  HideControllerRunnable(FullPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.toggleController();
  }
}
