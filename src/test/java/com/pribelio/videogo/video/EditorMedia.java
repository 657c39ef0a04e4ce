/*
 * Shared by the editor and save tests. makeClips writes two clips with FfmpegTool into the given
 * folder and keeps their paths in the static fields. prepareDevice then reads those paths, so
 * makeClips must run first.
 */
package com.pribelio.videogo.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.videogo.mediautils.video.FfmpegTool;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The editor tests' media: a 2 s and a 3 s clip made with ffmpeg, on a device with GLES 2. */
public final class EditorMedia {
    public static String first;
    public static String second;

    private EditorMedia() {
    }

    public static void makeClips(File dir) throws Exception {
        first = new File(dir, "first.mp4").getPath();
        second = new File(dir, "second.mp4").getPath();
        FfmpegTool.clip(first, 2);
        FfmpegTool.clip(second, 3);
    }

    /** GLES 2 for the preview, and the player told the clips' lengths. */
    public static void prepareDevice() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // The major GLES version sits in the upper 16 bits, so this value asks for 2.0.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // The shadow player reports 2000 and 3000 ms for these paths, matching the lengths passed
        // to FfmpegTool.clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }
}
