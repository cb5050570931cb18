// Stand-in for AndroidMp3Recorder's MP3Recorder (com.czt.mp3recorder): a microphone with
// an MP3 encoder is a device, not rebuilt. start() opens the output file, stop() closes it; nothing is heard,
// so the file stays empty and the volume stays 0.
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

    private final File file;
    private FileOutputStream out;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        out = new FileOutputStream(file);
    }

    public void stop() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            out = null;
        }
    }

    /** The latest volume, 0..getMaxVolume(). */
    public int getVolume() {
        return 0;
    }

    public int getMaxVolume() {
        return 2000;
    }
}
