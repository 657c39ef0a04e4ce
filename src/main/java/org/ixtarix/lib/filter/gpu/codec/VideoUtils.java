/*
 * Probing, sound composing, the per-clip GPU passes and the final encode run one after another on
 * the thread that start creates. Each step checks the volatile stopped flag, which stop sets from
 * another thread. stop also cancels the AudioComposer or destroys the ffmpeg Process held in the
 * composer and process fields, which are set only while that step runs. The sound file and the
 * filtered clip files in the cache dir are deleted once the encode step has been reached, before
 * the listener hears the outcome. Every listener call first reads the volatile field into a local,
 * so release can null it at any moment.
 */
package org.ixtarix.lib.filter.gpu.codec;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.videogo.slideshow.save.LVVideoGif;
import com.videogo.videoeditor.resouce.LVInputRes;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.cyvirix.audioutils.jninative.AudioComposeItem;
import org.cyvirix.audioutils.jninative.AudioConvertParam;
import org.cyvirix.audioutils.jninative.AudioNativeUtils;
import org.cyvirix.slideshow.save.VideoConvertParam;
import org.ixtarix.audio.AudioComposer;
import org.ixtarix.lib.filter.gpu.FilterFactory;
import org.ixtarix.lib.filter.gpu.GPUFilterType;
import org.ixtarix.lib.filter.gpu.GPURenderer;
import org.ixtarix.lib.filter.gpu.base.FilterGroup;
import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.slideshow.filtereffect.EffectGroupFilter;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;
import org.ixtarix.slideshow.save.LVideoImage;

/**
 * Exports a VideoConvertParam to an MP4 on its own thread: the clips of inputResList in order, each
 * cut to its range, flipped and rotated, fitted into the output size on its background colour;
 * the image and GIF overlays at their places and times; the sound composed by AudioComposer from
 * the clips' own sound and the music. Each clip's GPU filter, and the effects over their spans as
 * the preview's EffectGroupFilter draws them, are drawn on its frames by GPURenderer; the frames
 * are decoded, laid out and encoded by handing on to Debian's ffmpeg (the particle tracks and
 * transitions are not drawn).
 */
public class VideoUtils {
    private static final String TAG = "VideoUtils";
    /** Share of the progress that the sound compose takes; the video encode takes the rest. */
    private static final float AUDIO_SHARE = 0.2f;

    /** Progress and outcome of an export, called on the export's thread. */
    public interface ProcessListener {
        void onMyRecorderProcessing(float proc);

        void onMyRecorderProcessFinish();

        void onMyRecorderProcessStoped();

        void notSupportMimeType(String type);

        void onMyRecorderCreateDecoderFailure();

        void onMyRecorderNotSupportVideoFormat();

        void onMyRecorderNotSupportAudioFormat();

        void onMyRecorderNoAudioTrack();

        void onMyRecorderNoVideoTrack();
    }

    /** What ffprobe finds in a file. */
    static class MediaInfo {
        String videoCodec;
        boolean hasAudio;
        int durationMs;
    }

    private final Context context;
    private final VideoConvertParam param;
    private int scaleType = 0;
    /**
     * Volatile because release runs on the caller's thread while the export thread reads the
     * listener.
     */
    private volatile ProcessListener listener;
    /**
     * Set by stop from any thread and polled by the export thread between steps and between
     * frames.
     */
    private volatile boolean stopped = false;
    /**
     * The final ffmpeg while encode runs, null otherwise, so stop can destroy it. renderFilter's
     * processes are not held here; its loop ends at the next frame instead.
     */
    private volatile Process process;
    /**
     * The running AudioComposer during composeSound, so stop can cancel it.
     */
    private volatile AudioComposer composer;

    public VideoUtils(Context context, VideoConvertParam param) {
        this.context = context;
        this.param = param;
    }

    /** 0 fits each clip inside the output size, padding with its background colour; else it fills and crops. */
    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public void setListener(ProcessListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Each call starts a new thread running export; the listener callbacks arrive on that
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                export();
            }
        }, TAG).start();
    }

    /** Ends a running export; the listener then hears onMyRecorderProcessStoped. */
    public void stop() {
        stopped = true;
        AudioComposer c = composer;
        if (c != null) {
            c.cancel();
        }
        Process p = process;
        if (p != null) {
            p.destroy();
        }
    }

    /** The listener hears nothing more. */
    public void release() {
        listener = null;
    }

    /**
     * Every clip is checked before any sound or video work starts; each failure path sends one
     * listener event and returns.
     */
    private void export() {
        List<LVInputRes> clips = param.inputResList;
        if (clips == null || clips.isEmpty()) {
            ProcessListener l = listener;
            if (l != null) l.onMyRecorderNoVideoTrack();
            return;
        }
        List<MediaInfo> infos = new ArrayList<>();
        int totalMs = 0;
        // totalMs is the sum of the clips' cut lengths: a 10 s clip cut to 2000..6000 plus a whole
        // 3 s clip gives 7000.
        for (LVInputRes clip : clips) {
            MediaInfo info = probe(clip.sourcePath);
            ProcessListener l = listener;
            if (info == null) {
                if (l != null) l.onMyRecorderNotSupportVideoFormat();
                return;
            }
            if (info.videoCodec == null) {
                if (l != null) l.onMyRecorderNoVideoTrack();
                return;
            }
            // probe reports "unknown" when a video stream had no codec_name before its codec_type.
            if (info.videoCodec.equals("unknown")) {
                if (l != null) {
                    l.notSupportMimeType("video/" + info.videoCodec);
                    l.onMyRecorderNotSupportVideoFormat();
                }
                return;
            }
            // Missing sound is only reported; the clip is still exported, and composeSound leaves
            // its sound out.
            if (!info.hasAudio && l != null) {
                l.onMyRecorderNoAudioTrack();
            }
            infos.add(info);
            totalMs += clipLengthMs(clip, info);
        }

        String sound = composeSound(clips, infos, totalMs);
        if (stopped) {
            reportStopped();
            return;
        }
        // "" means composing failed; null means there is no sound, and the export goes on with no
        // audio stream.
        if ("".equals(sound)) {
            ProcessListener l = listener;
            if (l != null) l.onMyRecorderNotSupportAudioFormat();
            return;
        }

        String[] filtered = new String[clips.size()];
        // When effects exist, every clip goes through renderFilter, including clips with no
        // filter, so the effects are drawn across the whole video.
        boolean effects = param.effectResList != null && !param.effectResList.isEmpty();
        int at = 0;
        for (int i = 0; i < clips.size() && !stopped; i++) {
            LVInputRes clip = clips.get(i);
            GPUFilterType type = clip.filter == null ? GPUFilterType.NOFILTER : clip.filter.getFilterType();
            if (type != GPUFilterType.NOFILTER || effects) {
                filtered[i] = renderFilter(clip, infos.get(i), type, i, at, totalMs);
            }
            // at advances for unfiltered clips too, so each later clip gets its right start time
            // in the video.
            at += clipLengthMs(clip, infos.get(i));
        }
        // -1 stands for "no encode ran" when stopped; the stop is reported below.
        int code = stopped ? -1 : encode(buildCommand(clips, infos, filtered, sound, totalMs), totalMs);
        for (String file : filtered) {
            if (file != null) new File(file).delete();
        }
        if (sound != null) {
            new File(sound).delete();
        }
        ProcessListener l = listener;
        if (stopped) {
            reportStopped();
        } else if (code != 0 || !new File(param.outputPath).isFile()) {
            Log.e(TAG, "ffmpeg ended with " + code);
            if (l != null) l.onMyRecorderCreateDecoderFailure();
        } else if (l != null) {
            // Progress is pushed to 1 before finish, because ffmpeg's last out_time may fall short
            // of totalMs.
            l.onMyRecorderProcessing(1f);
            l.onMyRecorderProcessFinish();
        }
    }

    private void reportStopped() {
        ProcessListener l = listener;
        if (l != null) l.onMyRecorderProcessStoped();
    }

    /** The clip's cut: from startTime to endTime, or to the end of the file when endTime is -1. */
    static int clipLengthMs(LVInputRes clip, MediaInfo info) {
        // endTime of -1, or one past the file's end, is clamped to the duration. A 5000 ms file
        // cut from 1000 to 8000 gives 4000, and a start past the end gives 0 rather than a
        // negative length.
        long end = clip.endTime < 0 || clip.endTime > info.durationMs ? info.durationMs : clip.endTime;
        return (int) Math.max(0, end - clip.startTime);
    }

    /**
     * Mixes the clips' sound (unless muted) at their places in the video with the music, looped
     * over the whole length, and the extra audio track, into a WAV. Returns its path, null when
     * there is no sound at all, or "" when the sound could not be composed.
     */
    private String composeSound(List<LVInputRes> clips, List<MediaInfo> infos, int totalMs) {
        AudioConvertParam audio = new AudioConvertParam();
        audio.audioList = new ArrayList<>();
        audio.durationMs = totalMs;
        audio.outputFileName = new File(context.getCacheDir(), "convert_mix.wav").getPath();
        int at = 0;
        for (int i = 0; i < clips.size(); i++) {
            LVInputRes clip = clips.get(i);
            MediaInfo info = infos.get(i);
            int length = clipLengthMs(clip, info);
            // Each clip's sound is placed at at, where its video begins, and cut to the same
            // window as its frames.
            if (!param.isMute && info.hasAudio) {
                AudioComposeItem item = new AudioComposeItem();
                item.fileName = clip.sourcePath;
                item.composeStartMs = at;
                item.audioVolume = param.volume;
                item.mAudioDurationMs = info.durationMs;
                item.mCutStartMs = (int) clip.startTime;
                item.mCutEndMs = (int) clip.startTime + length;
                audio.audioList.add(item);
            }
            at += length;
        }
        AudioNativeUtils nativeUtils = new AudioNativeUtils();
        // musicPath, then audioPath; a track that is set but can't be read or isn't supported
        // fails the whole compose.
        for (String track : Arrays.asList(param.musicPath, param.audioPath)) {
            if (track == null || track.isEmpty()) {
                continue;
            }
            MediaInfo info = probe(track);
            if (info == null || !info.hasAudio || nativeUtils.isSupportFileFormat(track) < 0) {
                return "";
            }
            AudioComposeItem item = new AudioComposeItem();
            item.fileName = track;
            item.mAudioDurationMs = info.durationMs;
            // The music repeats over durationMs; an endTime not after startTime passes -1 as the
            // cut end.
            if (track.equals(param.musicPath)) {
                item.isRepeat = true;
                item.mCutStartMs = param.startTime;
                item.mCutEndMs = param.endTime > param.startTime ? param.endTime : -1;
            }
            audio.audioList.add(item);
        }
        // With no clip sound and no tracks this returns null, and buildCommand adds no audio
        // input.
        if (audio.audioList.isEmpty()) {
            return null;
        }
        // An array so the callback can write it; it stays "" unless onSuccess has run by the time
        // it is read, and export treats "" as a failure.
        final String[] result = {""};
        AudioComposer c = new AudioComposer(context, audio, new File(context.getCacheDir(), "convert_audio").getPath());
        c.setListener(new AudioComposer.ComposeListener() {
            @Override
            public void onProgress(float value) {
                ProcessListener l = listener;
                // Composing fills the first 0.2 of the bar, so halfway through composing reports
                // 0.1.
                if (l != null) l.onMyRecorderProcessing(value * AUDIO_SHARE);
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onSuccess(String outputFileName) {
                result[0] = outputFileName;
            }
        });
        // Published so stop can cancel it; if stop came first, the composer never starts and "" is
        // returned, which export checks after stopped.
        composer = c;
        if (!stopped) {
            c.start();
        }
        composer = null;
        return result[0];
    }

    /** The clip's cut of its file, as ffmpeg input options. */
    private static List<String> cutInput(LVInputRes clip, MediaInfo info) {
        // -ss and -t before -i make ffmpeg seek in the input and read only the cut length, given
        // in seconds with three decimals.
        return Arrays.asList("-ss", seconds(clip.startTime), "-t", seconds(clipLengthMs(clip, info)), "-i", clip.sourcePath);
    }

    /** The clip's frames flipped, rotated and fitted into the output size at the output rate. */
    private String clipChain(LVInputRes clip) {
        // Width and height are rounded down to even numbers, which yuv420p encoding needs: 721x405
        // becomes 720x404.
        int width = param.outputWidth / 2 * 2;
        int height = param.outputHeight / 2 * 2;
        StringBuilder chain = new StringBuilder();
        if (clip.flipHorizontal) chain.append("hflip,");
        if (clip.flipVertical) chain.append("vflip,");
        // Negative rotations are normalised first: -90 becomes 270 and takes transpose=2.
        switch (((clip.rotation % 360) + 360) % 360) {
            case 90: chain.append("transpose=1,"); break;
            case 180: chain.append("hflip,vflip,"); break;
            case 270: chain.append("transpose=2,"); break;
            default: break;
        }
        // Fit mode scales down keeping the aspect ratio, then pads centred with the background
        // colour. Its alpha byte is masked off, so 0xFF336699 prints as 0x336699.
        if (scaleType == 0) {
            chain.append(String.format(Locale.US,
                    "scale=%d:%d:force_original_aspect_ratio=decrease,pad=%d:%d:(ow-iw)/2:(oh-ih)/2:color=0x%06X,",
                    width, height, width, height, clip.backgroundColor & 0xFFFFFF));
        } else {
            // Fill mode scales up keeping the aspect ratio, and crop, centred by default, trims
            // the overflow.
            chain.append(String.format(Locale.US, "scale=%d:%d:force_original_aspect_ratio=increase,crop=%d:%d,",
                    width, height, width, height));
        }
        // setsar=1 and one frame rate make every segment agree, as concat needs.
        return chain.append("setsar=1,fps=").append(param.outputFps).toString();
    }

    /** ffmpeg's arguments for the whole export; a clip with a filtered file is taken from it. */
    private List<String> buildCommand(List<LVInputRes> clips, List<MediaInfo> infos, String[] filtered, String sound, int totalMs) {
        // -progress pipe:1 writes key=value progress lines to stdout, which encode reads; -nostdin
        // stops ffmpeg from reading stdin.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin", "-nostats",
                "-loglevel", "error", "-progress", "pipe:1"));
        StringBuilder graph = new StringBuilder();
        int input = 0;
        for (int i = 0; i < clips.size(); i++) {
            LVInputRes clip = clips.get(i);
            // renderFilter already cut, transformed and sized a filtered file, so only setsar is
            // applied here.
            if (filtered[i] != null) {
                cmd.addAll(Arrays.asList("-i", filtered[i]));
                graph.append('[').append(input++).append(":v]setsar=1");
            } else {
                cmd.addAll(cutInput(clip, infos.get(i)));
                graph.append('[').append(input++).append(":v]").append(clipChain(clip));
            }
            // Each segment ends as yuv420p labelled c0, c1, …, so concat receives a single pixel
            // format.
            graph.append(",format=yuv420p[c").append(i).append("];");
        }
        for (int i = 0; i < clips.size(); i++) {
            graph.append("[c").append(i).append(']');
        }
        // The joined video is v0; each overlay below turns v(n) into v(n+1), and the last label is
        // the one mapped.
        graph.append("concat=n=").append(clips.size()).append(":v=1:a=0[v0]");

        List<LVideoImage> overlays = new ArrayList<>();
        if (param.imageList != null) overlays.addAll(param.imageList);
        if (param.gifList != null) overlays.addAll(param.gifList);
        int layer = 0;
        for (LVideoImage image : overlays) {
            // as StickerFilter: an overlay without a size is not drawn
            if (image == null || image.imageFileName == null || image.i_width <= 0 || image.i_height <= 0) {
                continue;
            }
            // -ignore_loop 0 makes the GIF reader follow the file's loop setting, so the animation
            // keeps playing.
            if (image instanceof LVVideoGif) {
                cmd.addAll(Arrays.asList("-ignore_loop", "0"));
            }
            cmd.addAll(Arrays.asList("-i", image.imageFileName));
            // Scales the overlay to its size and puts its top-left corner at i_overlayX,
            // i_overlayY on the previous layer.
            graph.append(String.format(Locale.US, ";[%d:v]scale=%d:%d[o%d];[v%d][o%d]overlay=%d:%d",
                    input++, image.i_width, image.i_height, layer, layer, layer, image.i_overlayX, image.i_overlayY));
            // The overlay is limited in time only when both times are set: 1500..4000 ms gives
            // between(t,1.500,4.000). Otherwise it shows throughout.
            if (image.i_startMSec >= 0 && image.i_endMSec >= 0) {
                graph.append(String.format(Locale.US, ":enable='between(t,%.3f,%.3f)'",
                        image.i_startMSec / 1000f, image.i_endMSec / 1000f));
            }
            graph.append("[v").append(++layer).append(']');
        }

        // The sound is the last input, so its index equals input after all the video and overlay
        // inputs.
        if (sound != null) {
            cmd.addAll(Arrays.asList("-i", sound));
        }
        cmd.addAll(Arrays.asList("-filter_complex", graph.toString(), "-map", "[v" + layer + "]"));
        if (sound != null) {
            cmd.addAll(Arrays.asList("-map", input + ":a", "-c:a", "aac"));
        }
        // -t cuts the output at totalMs, so a looping GIF or music input can't make it longer.
        cmd.addAll(Arrays.asList("-t", seconds(totalMs), "-c:v", "libx264", "-preset", "veryfast",
                "-movflags", "+faststart", param.outputPath));
        return cmd;
    }

    private static String seconds(long ms) {
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }

    /**
     * Draws the GPU filter, then the effects at each frame's time in the video (the clip starts at
     * startMs of totalMs), on each of the clip's prepared frames with GPURenderer, between an
     * ffmpeg that hands the frames over and one that keeps them losslessly. Returns that file, or
     * null when stopped or failed (the clip is then taken unfiltered).
     */
    private String renderFilter(LVInputRes clip, MediaInfo info, GPUFilterType type, int index, int startMs, int totalMs) {
        int width = param.outputWidth / 2 * 2;
        int height = param.outputHeight / 2 * 2;
        String out = new File(context.getCacheDir(), "convert_clip" + index + ".mkv").getPath();
        // The decoder writes raw RGBA frames to stdout, already cut and sized by clipChain. The
        // encoder reads them back from stdin at the output rate and stores them with the lossless
        // ffv1 codec.
        List<String> decode = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-loglevel", "error"));
        decode.addAll(cutInput(clip, info));
        decode.addAll(Arrays.asList("-vf", clipChain(clip) + ",format=rgba", "-f", "rawvideo", "-"));
        List<String> encode = Arrays.asList("ffmpeg", "-y", "-nostdin", "-loglevel", "error", "-f", "rawvideo",
                "-pix_fmt", "rgba", "-s", width + "x" + height, "-r", String.valueOf(param.outputFps), "-i", "-",
                "-c:v", "ffv1", out);
        // The clip's filter comes first, then the effect group, and one FilterGroup draws them in
        // that order.
        List<FilterSource> passes = new ArrayList<>();
        if (type != GPUFilterType.NOFILTER) {
            passes.add(FilterFactory.createFilter(context, type));
        }
        EffectGroupFilter effects = new EffectGroupFilter();
        if (param.effectResList != null && !param.effectResList.isEmpty()) {
            for (LVEffectRes res : param.effectResList) {
                effects.addEffect(res.createFilter(), true);
            }
            passes.add(effects);
        }
        FilterSource filter = new FilterGroup(passes);
        Process decoder = null;
        Process encoder = null;
        try {
            decoder = new ProcessBuilder(decode).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            encoder = new ProcessBuilder(encode).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            // One frame is width*height*4 bytes: 720x404 gives 1,163,520.
            byte[] frame = new byte[width * height * 4];
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            try (DataInputStream in = new DataInputStream(decoder.getInputStream());
                 OutputStream os = encoder.getOutputStream()) {
                for (int frames = 0; !stopped; frames++) {
                    try {
                        // readFully fills the whole frame or throws; the end of the stream, or a
                        // short last frame, ends the loop.
                        in.readFully(frame);
                    } catch (EOFException e) {
                        break;
                    }
                    // The RGBA byte order matches ARGB_8888's in-memory layout, so the bytes copy
                    // straight in.
                    bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frame));
                    // Frame time in the video is the clip start plus frames*1000/fps: at 30 fps,
                    // frame 45 of a clip starting at 7000 ms is 8500 ms.
                    effects.setFrameRange(totalMs, startMs + frames * 1000 / param.outputFps);
                    Bitmap drawn = GPURenderer.render(bitmap, filter);
                    // The drawn pixels go back into the same array, which is reused for every
                    // frame.
                    drawn.copyPixelsToBuffer(ByteBuffer.wrap(frame));
                    drawn.recycle();
                    os.write(frame);
                }
            }
            bitmap.recycle();
            // The decoder's output has been read to the end and the encoder's input closed above,
            // so both processes can exit; each must exit with 0.
            return decoder.waitFor() == 0 && encoder.waitFor() == 0 && !stopped ? out : null;
        } catch (Exception e) {
            Log.e(TAG, "filter", e);
            return null;
        } finally {
            // Releases the filter group and kills both processes on every path, including a stop
            // that left the decoder still writing.
            GPURenderer.release(filter, true);
            if (decoder != null) decoder.destroy();
            if (encoder != null) encoder.destroy();
        }
    }

    /** Runs ffmpeg, reporting its progress after the sound's share; its exit code, or -1. */
    private int encode(List<String> cmd, int totalMs) {
        File out = new File(param.outputPath);
        // Creates the output's folder so ffmpeg can write the file there.
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try {
            Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            process = p;
            // stop may have run between export's stopped check and the assignment above;
            // destroying here covers that gap.
            if (stopped) {
                p.destroy();
            }
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    ProcessListener l = listener;
                    if (line.startsWith("out_time_us=") && totalMs > 0 && l != null) {
                        try {
                            // out_time_us is in microseconds: 3,500,000 of a 7000 ms video is 0.5,
                            // reported as 0.2 + 0.8 * 0.5 = 0.6.
                            float done = Long.parseLong(line.substring(12)) / (totalMs * 1000f);
                            l.onMyRecorderProcessing(AUDIO_SHARE + (1 - AUDIO_SHARE) * Math.min(1f, done));
                        } catch (NumberFormatException e) {
                            // "N/A" before the first frame
                        }
                    }
                }
            }
            return p.waitFor();
        } catch (Exception e) {
            Log.e(TAG, "ffmpeg", e);
            return -1;
        } finally {
            // Cleared so a later stop does not destroy a process that has already ended.
            process = null;
        }
    }

    /** The first video stream's codec, whether there is sound, and the length; null when ffprobe can't read the file. */
    static MediaInfo probe(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            // default=nw=1 prints one key=value line per field with no section wrappers; the loop
            // keeps the latest codec_name until the next codec_type line and pairs the two.
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "stream=codec_type,codec_name:format=duration", "-of", "default=nw=1", path)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            MediaInfo info = new MediaInfo();
            String codec = null;
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.startsWith("codec_name=")) {
                        codec = line.substring(11);
                    } else if (line.startsWith("codec_type=")) {
                        // Only the first video stream's codec is kept; a stream without a
                        // codec_name becomes "unknown", which export rejects.
                        if (line.equals("codec_type=video") && info.videoCodec == null) {
                            info.videoCodec = codec == null ? "unknown" : codec;
                        }
                        info.hasAudio |= line.equals("codec_type=audio");
                        codec = null;
                    } else if (line.startsWith("duration=")) {
                        // Seconds become whole milliseconds: 12.345678 gives 12345. A duration of
                        // N/A throws, and the file counts as unreadable.
                        info.durationMs = (int) (Double.parseDouble(line.substring(9)) * 1000);
                    }
                }
            }
            // A non-zero exit means the file counts as unreadable, whatever was parsed.
            return p.waitFor() == 0 ? info : null;
        } catch (Exception e) {
            Log.e(TAG, "ffprobe", e);
            return null;
        }
    }
}
