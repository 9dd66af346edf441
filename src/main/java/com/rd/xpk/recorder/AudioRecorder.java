/*
 * Records microphone audio to a WAV file. start checks the permission, opens an AudioRecord and
 * the output file with a zeroed 44-byte header, then starts a writer thread that copies PCM blocks
 * to the file until stop clears the running flag. The thread then fills in the header from the
 * final file length and closes the file. stop waits for that thread and rethrows any write error
 * it recorded. The two sides share only the running flag and writeError, and stop does nothing
 * unless start got as far as opening the microphone.
 */
package com.rd.xpk.recorder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone into a file (16-bit mono PCM in a WAV container) through the platform's
 * AudioRecord. Like the platform's recorders it refuses to start without the RECORD_AUDIO
 * permission; start() then throws and nothing is written.
 */
public class AudioRecorder {
    /**
     * At 44.1 kHz mono 16-bit, one second of audio is 88200 bytes, the figure used both for pacing
     * and for the header's byte rate.
     */
    private static final int SAMPLE_RATE = 44100;
    /**
     * Size of the standard PCM WAV header: the RIFF, fmt and data chunk headers that come before
     * the samples.
     */
    private static final int HEADER_SIZE = 44;

    private final Context context;
    private final File file;
    private AudioRecord record;
    private Thread writer;
    private volatile boolean running;
    private IOException writeError;

    public AudioRecorder(Context context, File file) {
        // Keeps the application context, so no activity is held for the life of the recorder.
        this.context = context.getApplicationContext();
        this.file = file;
    }

    /**
     * Starts recording into the file.
     *
     * @throws SecurityException     without the RECORD_AUDIO permission
     * @throws IllegalStateException when the microphone can't be opened
     * @throws IOException           when the file can't be written
     */
    public void start() throws IOException {
        if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("RECORD_AUDIO not granted");
        }
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // At least 8820 bytes (SAMPLE_RATE / 5), which at 2 bytes per sample is 100 ms of audio,
        // even when the platform minimum is smaller.
        final int bufferSize = Math.max(minSize, SAMPLE_RATE / 5);
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // A failed AudioRecord is released at once so the microphone is not held, and record goes
        // back to null so that stop() stays a no-op.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            record = null;
            throw new IllegalStateException("microphone not available");
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        RandomAccessFile opened = null;
        try {
            opened = new RandomAccessFile(file, "rw");
            // Clears any earlier content and reserves the header space, so the samples start at
            // byte 44 and the header can be overwritten at the end.
            opened.setLength(0);
            opened.write(new byte[HEADER_SIZE]);
        } catch (IOException e) {
            if (opened != null) {
                try {
                    opened.close();
                } catch (IOException ignored) {
                    // nothing more to write
                }
            }
            // On a file error, the microphone already opened above is released before the error is
            // rethrown.
            record.release();
            record = null;
            throw e;
        }
        final RandomAccessFile out = opened;
        record.startRecording();
        running = true;
        // The thread reads through this final copy because stop() sets the record field to null.
        final AudioRecord source = record;
        writer = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                long begin = System.currentTimeMillis();
                long written = 0;
                try {
                    while (running) {
                        int n = source.read(buffer, 0, buffer.length);
                        if (n > 0) {
                            out.write(buffer, 0, n);
                            written += n;
                        } else if (n < 0) {
                            // A negative count is an AudioRecord error code and ends the loop; a
                            // count of zero just loops again.
                            break;
                        }
                        // Never ahead of real time, should a source answer without waiting.
                        long due = (System.currentTimeMillis() - begin) * SAMPLE_RATE * 2 / 1000;
                        // Example: 500 ms in, due is 500 * 88200 / 1000 = 44100 bytes. With an
                        // 8820-byte buffer, the thread sleeps 20 ms whenever more than 52920 bytes
                        // have been written.
                        if (written > due + bufferSize) {
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                // An interrupt ends the recording, but the header is still
                                // written.
                                break;
                            }
                        }
                    }
                    // Runs after the loop ends normally or breaks, so the header counts every byte
                    // written.
                    writeHeader(out);
                } catch (IOException e) {
                    // An I/O error ends the thread; stop() rethrows it to the caller.
                    writeError = e;
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // already reported or nothing more to write
                    }
                }
            }
        }, "AudioRecorder");
        writer.start();
    }

    /** Stops recording and completes the file. */
    public void stop() throws IOException {
        if (record == null) {
            return;
        }
        // Clearing the flag first lets the writer leave its loop after its current read.
        running = false;
        try {
            // Throws IllegalStateException when recording never started, which is ignored here.
            record.stop();
        } catch (IllegalStateException e) {
            // not started
        }
        try {
            // Waits at most 2 s for the writer to finish the header and close the file.
            writer.join(2000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
        }
        record.release();
        record = null;
        // A write error seen on the writer thread is raised here, after the microphone has been
        // released.
        if (writeError != null) {
            throw writeError;
        }
    }

    /**
     * Fills in the header once all data is written. RandomAccessFile writes big-endian, so each
     * number is byte-reversed into the little-endian order that WAV uses.
     */
    private static void writeHeader(RandomAccessFile out) throws IOException {
        // Example: one second of audio gives 88200 data bytes and a RIFF size of 88236, which is
        // the data plus the 36 header bytes after the size field.
        long dataSize = out.length() - HEADER_SIZE;
        int byteRate = SAMPLE_RATE * 2;
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes((int) (dataSize + 36)));
        out.writeBytes("WAVE");
        out.writeBytes("fmt ");
        out.writeInt(Integer.reverseBytes(16));
        // Format 1 (PCM), then 1 channel.
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        out.writeInt(Integer.reverseBytes(byteRate));
        // Block align of 2 bytes per sample frame, then 16 bits per sample.
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) dataSize));
    }
}
