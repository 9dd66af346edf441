/*
 * Contract for views that take a device orientation and turn their content to match.
 */
package com.rd.lib.ui;

/**
 * A view that can turn its content to follow the device orientation (degrees: 0, 90, 180, 270).
 */
public interface Rotatable {
    void setOrientation(int orientation);
}
