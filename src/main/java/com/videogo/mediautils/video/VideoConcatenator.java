/*
 * Joins several MP4 files end to end with mp4parser. Each input is parsed into a Movie, and its
 * tracks are sorted into audio and video lists. Each list is wrapped in one AppendTrack, and the
 * rebuilt movie is written to the output path. Tracks are appended in the order of the file list.
 */
package com.videogo.mediautils.video;

import com.coremedia.iso.boxes.Container;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoConcatenator {
    private static List<Movie> movies = new ArrayList<Movie>();
    private static List<Track> audioTracks = new ArrayList<Track>();
    private static List<Track> videoTracks = new ArrayList<Track>();

    /**
     * Returns the output path on success, or the single input path unchanged when exactly one file
     * is passed. Any parse, build or write failure is printed and returns null.
     */
    public static String concatenate(List<String> files, String rtmpPath) {
        if (files.size() == 1) {
            return files.get(0);
        }
        // 只有一个文件时合并没有意义，直接返回该文件的地址
        try {
            List<Movie> movies = new ArrayList<Movie>();
            for (String filename : files) {
                movies.add(MovieCreator.build(filename));
            }

            List<Track> audioTracks = new LinkedList<Track>();
            List<Track> videoTracks = new LinkedList<Track>();

            for (Movie m : movies) {
                for (Track t : m.getTracks()) {
                    // Tracks with any other handler type are dropped from the output.
                    if ("soun".equals(t.getHandler())) {
                        audioTracks.add(t);
                    }
                    if ("vide".equals(t.getHandler())) {
                        videoTracks.add(t);
                    }
                }
            }

            Movie result = new Movie();

            // A kind with no tracks in any input is left out, so no AppendTrack is built from an
            // empty array.
            if (audioTracks.size() > 0) {
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            if (videoTracks.size() > 0) {
                result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }

            Container out = new DefaultMp4Builder().build(result);

            FileChannel fc = new RandomAccessFile(String.format(rtmpPath), "rw").getChannel();

            out.writeContainer(fc);

            fc.close();
            return rtmpPath;


        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }
}
