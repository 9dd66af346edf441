/*
 * Runnable that focuses the held camera view on a stored point, widening its integer coordinates
 * to floats.
 */
package com.rd.recorder;

class FocusRunnable implements Runnable
{
 final BaseCameraView view;
 private final int x;
 private final int y;

 FocusRunnable(BaseCameraView view, int x, int y)
 {
 this.view = view;
  this.x = x;
  this.y = y;
 }

 public void run()
 {
   view.focusOn((float) x, (float) y);
 }
}
