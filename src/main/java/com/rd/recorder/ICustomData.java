/*
 * Supplies the overlay bitmap through a single getter.
 */
package com.rd.recorder;

import android.graphics.Bitmap;

/**
 * Custom data drawn into the live picture: the renderer asks for the current bitmap on each drawn
 * frame; null (or a recycled bitmap) clears it.
 */
public interface ICustomData {

    Bitmap getBmp();
}
