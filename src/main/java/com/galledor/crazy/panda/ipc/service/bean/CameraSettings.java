/*
 * Holds the current camera image settings, each next to a matching _capacity list. Every value and
 * its list are separate fields with plain getters and setters. Nothing here checks that a value
 * appears in its list or that a list is non-null.
 */
package com.galledor.crazy.panda.ipc.service.bean;

import java.util.List;

/**
 * 摄像头设置bean
 */
public class CameraSettings {

    /**
     * awb is the only setting held as a string, and its awb_capacity entries are strings too.
     */
    private String awb;

    /**
     * The settings from iso through brightness are ints, and each pairs with a List<Integer>
     * capacity.
     */
    private int iso;

    private int saturation;

    private int contrast;

    private int sharpness;
    private int brightness;
    /**
     * The only fractional setting, paired with a List<Float>, so matching it against an entry uses
     * exact float equality.
     */
    private float ex_compensation;

    /**
     * Every capacity list stays null until its setter runs, so check for null before iterating.
     */
    private List<String> awb_capacity;
    private List<Integer> iso_capacity;
    private List<Integer> saturation_capacity;
    private List<Integer> contrast_capacity;
    private List<Integer> sharpness_capacity;
    private List<Integer> brightness_capacity;
    private List<Float> ex_compensation_capacity;

    public String getAwb() {
        return awb;
    }

    public void setAwb(String awb) {
        this.awb = awb;
    }

    public int getIso() {
        return iso;
    }

    public void setIso(int iso) {
        this.iso = iso;
    }

    public int getSaturation() {
        return saturation;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public int getContrast() {
        return contrast;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public int getSharpness() {
        return sharpness;
    }

    public void setSharpness(int sharpness) {
        this.sharpness = sharpness;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public float getEx_compensation() {
        return ex_compensation;
    }

    public void setEx_compensation(float ex_compensation) {
        this.ex_compensation = ex_compensation;
    }

    /**
     * Returns the stored list reference itself, so a caller's changes to it show up in these
     * settings.
     */
    public List<String> getAwb_capacity() {
        return awb_capacity;
    }

    /**
     * Keeps the caller's list reference rather than a copy; later changes to that list change
     * these settings.
     */
    public void setAwb_capacity(List<String> awb_capacity) {
        this.awb_capacity = awb_capacity;
    }

    /**
     * Like the other list getters, returns null if setIso_capacity was never called.
     */
    public List<Integer> getIso_capacity() {
        return iso_capacity;
    }

    public void setIso_capacity(List<Integer> iso_capacity) {
        this.iso_capacity = iso_capacity;
    }

    public List<Integer> getSaturation_capacity() {
        return saturation_capacity;
    }

    public void setSaturation_capacity(List<Integer> saturation_capacity) {
        this.saturation_capacity = saturation_capacity;
    }

    public List<Integer> getContrast_capacity() {
        return contrast_capacity;
    }

    public void setContrast_capacity(List<Integer> contrast_capacity) {
        this.contrast_capacity = contrast_capacity;
    }

    public List<Integer> getSharpness_capacity() {
        return sharpness_capacity;
    }

    public void setSharpness_capacity(List<Integer> sharpness_capacity) {
        this.sharpness_capacity = sharpness_capacity;
    }

    public List<Integer> getBrightness_capacity() {
        return brightness_capacity;
    }

    public void setBrightness_capacity(List<Integer> brightness_capacity) {
        this.brightness_capacity = brightness_capacity;
    }

    /**
     * Entries are Float objects, so comparing one with getEx_compensation unboxes it; a null entry
     * would throw.
     */
    public List<Float> getEx_compensation_capacity() {
        return ex_compensation_capacity;
    }

    public void setEx_compensation_capacity(List<Float> ex_compensation_capacity) {
        this.ex_compensation_capacity = ex_compensation_capacity;
    }
}
