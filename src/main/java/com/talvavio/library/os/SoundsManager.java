package com.talvavio.library.os;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import com.talvavio.library.R;
import com.talvavio.library.utility.Debuglog;

public class SoundsManager {
    private static final String LOG_TAG = SoundsManager.class.getSimpleName();

    // Longer than the tag sound lasts, so the pool is released only once it has played.
    private static final long SOUND_RELEASE_DELAY_MS = 3000;

    /**
     * A new SoundPool is built on every call, and playback waits for the load listener, because
     * calling play before loading finishes would make no sound. The pool is released after playing.
     */
    public static void playDefaultSound(Context context) {
        Debuglog.d(LOG_TAG, "Playing default sound!!!");

        // The volume is captured here as a 0–1 fraction; for example, level 7 of 15 gives about
        // 0.47.
        final float volume = SoundsManager.getDeviceVolume(context);

        SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_NOTIFICATION, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sampleId, volume, volume, 1, 0, 1f);
                new Handler(Looper.getMainLooper()).postDelayed(soundPool::release, SOUND_RELEASE_DELAY_MS);
            }
        });

        soundPool.load(context, R.raw.tagsound, 1);
    }

    public static float getDeviceVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The level is read from the music stream even though playback uses the notification
        // stream.
        float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return actualVolume / maxVolume;
    }

    /**
     * The ring stream is raised to its maximum only when the ringer is not silent, so silent mode
     * is left as it is.
     */
    public static void maximizeVolume(AudioManager audioManager) {
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            audioManager.setStreamVolume(AudioManager.STREAM_RING, max, 0);
        }
    }
}
