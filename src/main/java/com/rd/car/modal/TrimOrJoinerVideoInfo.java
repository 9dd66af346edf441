package com.rd.car.modal;

/**
 * One clip of a trim or join: its file, the kept range and full duration in ms, and its track
 * settings.
 */
public class TrimOrJoinerVideoInfo {
    public AudioConfiguration audioConfig;
    public VideoConfiguration videoConfig;
    public int nStart;
    public int nEnd;
    public int nDuration;
    public String strVideoFilePath;
}
