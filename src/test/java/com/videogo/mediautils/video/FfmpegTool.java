/*
 * Helpers that run ffmpeg and ffprobe as child processes so tests can make real media files and
 * read back their properties. Every call goes through run, which starts the command with its error
 * output passed to the test's own, collects standard output, and throws AssertionError on a
 * nonzero exit. ffmpeg and probe only add fixed leading arguments. clip synthesises a short H.264
 * and AAC file, and duration reads its length back as seconds.
 */
package com.videogo.mediautils.video;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Makes and reads test media with Debian's ffmpeg and ffprobe. */
public final class FfmpegTool {
    private FfmpegTool() {
    }

    /** Runs the command and returns its standard output; fails unless it exits with 0. */
    public static byte[] run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            // Standard output is read to its end before waitFor, so a process writing more than
            // the pipe holds cannot block on a full pipe while the test waits for it to exit.
            in.transferTo(out);
        }
        if (process.waitFor() != 0) {
            throw new AssertionError("failed: " + String.join(" ", command));
        }
        return out.toByteArray();
    }

    public static byte[] ffmpeg(String... args) throws Exception {
        // "-y" overwrites an existing output file without asking, and "-nostdin" keeps ffmpeg from
        // reading the test's standard input.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-nostdin"));
        command.addAll(Arrays.asList(args));
        return run(command.toArray(new String[0]));
    }

    /** Values of ffprobe's -show_entries, one a line, e.g. "stream=codec_type". */
    public static String probe(String path, String entries) throws Exception {
        // nw=1:nk=1 drops section wrappers and key names, so only values remain, one per line;
        // trim removes the final newline.
        return new String(run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1", path)).trim();
    }

    public static double duration(String path) throws Exception {
        return Double.parseDouble(probe(path, "format=duration"));
    }

    /** A clip of ffmpeg's test picture with a tone, seconds long. */
    public static void clip(String path, int seconds) throws Exception {
        // At rate 10, a 2-second clip has 20 frames; -shortest ends the file when the first of its
        // two inputs runs out.
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", path);
    }
}
