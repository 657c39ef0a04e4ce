/*
 * Pairs a base MagicBean with a list of segments, each a start point, an end point and a width,
 * and supports Parcel transfer and deep copying. isTrackValid is the check MagicFingerManager
 * applies before storing a track: the track must be non-null, its bean non-null, and it must hold
 * at least one segment. clone delegates to deepCopy, which gives the copy its own bean and its own
 * segment points.
 */
package org.ixtarix.lib.filter.gpu.magicfinger.model;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ParticleTrack implements Parcelable, Cloneable {

    private MagicBean baseMagicBean;
    private List<Track> tracks = new ArrayList<>();


    /**
     * Written to the parcel as one byte, so a rebuilt track keeps its logging setting.
     */
    private boolean logEnabled = false;
    public static final Creator<ParticleTrack> CREATOR = new Creator<ParticleTrack>() {
        @Override
        public ParticleTrack createFromParcel(Parcel parcel) {
            return new ParticleTrack(parcel);
        }

        @Override
        public ParticleTrack[] newArray(int i) {
            return new ParticleTrack[i];
        }
    };

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return deepCopy();
    }

    public ParticleTrack() {
    }

    /**
     * Reads in the order writeToParcel writes: the logging flag, then the bean, then the typed
     * segment list via Track.CREATOR.
     */
    protected ParticleTrack(Parcel in) {
        logEnabled = in.readByte() != 0;
        baseMagicBean = in.readParcelable(MagicBean.class.getClassLoader());
        tracks = in.createTypedArrayList(Track.CREATOR);
    }

    public MagicBean getBaseMagicBean() {
        return baseMagicBean;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public int getTrackCount() {
        return tracks.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (logEnabled ? 1 : 0));
        parcel.writeParcelable(baseMagicBean, i);
        parcel.writeTypedList(tracks);
    }

    private boolean hasBaseAndTracks() {
        if (baseMagicBean == null) {
            if (logEnabled) Log.i("ParticleTrack", "check: mBaseMagicBean is null");
            return false;
        } else if (tracks.size() < 1) {
            if (logEnabled) Log.i("ParticleTrack", "check: mTracks size < 1");
            return false;
        } else {
            return true;
        }
    }

    public static boolean isTrackValid(ParticleTrack particleTrack) {
        if (particleTrack == null) {
            // This branch logs whatever logEnabled says, since a null track has no flag to
            // consult.
            Log.i("ParticleTrack", "check: particleTrack is null");
            return false;
        } else {
            return particleTrack.hasBaseAndTracks();
        }
    }

    protected ParticleTrack deepCopy() throws CloneNotSupportedException {
        // super.clone copies field references, so the bean and the list are replaced afterwards;
        // without that step the copy would share both with the original.
        ParticleTrack clone = (ParticleTrack) super.clone();
        clone.baseMagicBean = baseMagicBean.cloneBean();
        clone.tracks = new ArrayList<>();
        for (Track track : tracks) {
            // Null entries are dropped, so the copy can hold fewer segments than the original.
            if (track != null) {
                clone.tracks.add(track.copy());
            }
        }
        return clone;
    }

    public static class Track implements Parcelable {
        public PointF start;
        public PointF end;
        public float width;

        /**
         * Stores the given PointF references without copying them, so later changes to those
         * objects show through this segment.
         */
        public Track(PointF start, PointF end, float width) {
            this.start = start;
            this.end = end;
            this.width = width;
        }

        protected Track(Parcel in) {
            start = in.readParcelable(PointF.class.getClassLoader());
            end = in.readParcelable(PointF.class.getClassLoader());
            width = in.readFloat();
        }

        public Track copy() {
            // New PointF instances keep the copy's points independent of the original's.
            return new Track(new PointF(start.x, start.y), new PointF(end.x, end.y), width);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(start, flags);
            dest.writeParcelable(end, flags);
            dest.writeFloat(width);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Track> CREATOR = new Creator<Track>() {
            @Override
            public Track createFromParcel(Parcel in) {
                return new Track(in);
            }

            @Override
            public Track[] newArray(int size) {
                return new Track[size];
            }
        };
    }
}
