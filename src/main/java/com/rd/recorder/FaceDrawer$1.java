package com.rd.recorder;

class FaceDrawer$1 implements Runnable {

	@Override
	public void run() {
		// Clears the faces kept from the last frame when this runnable executes.
		FaceDrawer.faces = null;
	}

}
