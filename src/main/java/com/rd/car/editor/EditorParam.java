package com.rd.car.editor;

/**
 * What a FilterVideoEditor save encodes with: hardware codecs (used on API 16+ only), output size,
 * bit rate and frame rate.
 */
public class EditorParam {
    public boolean bEnableHWDecoder;
    public boolean bEnableHWEncoder;
    public int nVideoWidth;
    public int nVideoHeight;
    public int nVideoBitrate;
    public int nFps;
}
