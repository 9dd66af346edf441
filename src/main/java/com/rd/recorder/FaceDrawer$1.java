package com.rd.recorder;

class FaceDrawer$1 implements Runnable {

	@Override
	public void run() {
		// Clears the shared FaceDrawer instance when this runnable executes.
		FaceDrawer.instance = null;
	}

}
