/*
 * Records microphone audio as AMR narrowband into one file. start creates the folder, sets up a
 * new recorder and starts it; stop stops and releases it. Failures come out of both as
 * IOException, and the recorder field goes back to null after a failed start or any stop, so stop
 * without a running recording does nothing.
 */
package com.mirodor.classmate.yzyp.recorder;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 用 MediaRecorder 录 AMR 语音到指定文件
 */
public class RecordUtil {

    private final String path;
    private MediaRecorder recorder;

    public RecordUtil(String path) {
        this.path = path;
    }

    public void start() throws IOException {
        File dir = new File(path).getParentFile();
        // The folder is created only if it is missing; a failed mkdirs stops here before any
        // recorder exists.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建录音目录 " + dir);
        }
        recorder = new MediaRecorder();
        // MediaRecorder needs the source, then the format, then the encoder and file, all before
        // prepare; any other order throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IllegalStateException e) {
            // Released so the microphone is freed and a later start can take it.
            recorder.release();
            recorder = null;
            throw new IOException(e);
        }
    }

    public void stop() throws IOException {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 录音太短时 stop() 抛异常，文件不可用
            throw new IOException(e);
        } finally {
            // Released in finally, so the microphone is freed even when stop fails.
            recorder.release();
            recorder = null;
        }
    }
}
