/*
 * Keeps a process-wide list of particle tracks and accepts only those that
 * ParticleTrack.isTrackValid approves. Each accepted track empties the previous-track list.
 */
package org.ixtarix.lib.filter.gpu.magicfinger.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MagicFingerManager {

    private boolean debugEnabled = false;

    private List<ParticleTrack> previousTracks = new ArrayList<>();
    private List<ParticleTrack> tracks = new ArrayList<>();

    /**
     * The holder class is initialized on the first getInstance call, so by JVM
     * class-initialization rules the singleton is created lazily and only once.
     */
    static class InstanceHolder {
        static final MagicFingerManager INSTANCE = new MagicFingerManager();
    }

    public static MagicFingerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private MagicFingerManager() {
        // do nothing
    }

    public int getTrackCount() {
        return tracks.size();
    }

    public void addParticleTrack(ParticleTrack particleTrack) {
        if (ParticleTrack.isTrackValid(particleTrack)) {
            previousTracks.clear();
            tracks.add(particleTrack);
            if (debugEnabled) Log.i("MagicFingerManager", "addParticleTrack: " + particleTrack.toString());
        } else if (debugEnabled) {
            Log.i("MagicFingerManager", "addParticleTrack: particleTrack is not support");
        }
    }

    /**
     * Empties both lists and leaves the track objects themselves untouched.
     */
    public void clearTracks() {
        tracks.clear();
        previousTracks.clear();
    }
}
