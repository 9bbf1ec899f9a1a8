package com.lornenex.app.media.edit;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Runs ffmpeg commands. The app's native ffmpeg library is absent: the same arguments go to the
 * system's ffmpeg program.
 */
public final class YqMediaEditor {
    private static YqMediaEditor instance;

    /** Result of a command: code 2 = done, 3 = failed. */
    public static final class Result {
        public final int code;

        Result(int code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return "Result{code=" + code + '}';
        }
    }

    private YqMediaEditor() {
    }

    public static synchronized YqMediaEditor getInstance(Context context) {
        if (instance == null) {
            instance = new YqMediaEditor();
        }
        return instance;
    }

    /** 65 -> "00:01:05" */
    public static String convertSecondsToTime(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** cmd[0] is "ffmpeg"; the program runs on the io scheduler. */
    public Observable<Result> ffmpegCmd(String[] cmd) {
        return Observable.fromCallable(() -> {
            Process process = new ProcessBuilder(Arrays.asList(cmd)).redirectErrorStream(true).start();
            try (InputStream out = process.getInputStream()) {
                byte[] buffer = new byte[4096];
                while (out.read(buffer) != -1) {
                    // the log is not needed
                }
            }
            int exit = process.waitFor();
            Log.d("YqMediaEditor", "ffmpeg exit " + exit);
            return new Result(exit == 0 ? 2 : 3);
        }).subscribeOn(Schedulers.io());
    }
}
