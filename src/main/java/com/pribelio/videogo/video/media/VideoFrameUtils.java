/*
 * Pulls frames out of video files with FFmpegMediaMetadataRetriever and prepares them for a strip
 * of thumbnails. Each extract method opens its own retriever, reads the stored width, height and
 * rotation, scales the requested size to the video's aspect ratio, grabs frames at millisecond
 * times turned into microseconds, turns frames of 90 and 270 degree videos upright and releases
 * the retriever. mergeBitmaps then lays such an array side by side in one bitmap and recycles the
 * inputs, so a caller extracts first and merges second. getThumbnailPath and formatDuration stand
 * alone, one for the media store thumbnail and one for a minutes:seconds label.
 */
package com.pribelio.videogo.video.media;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.provider.MediaStore;

import java.util.Stack;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class VideoFrameUtils {
    /**
     * Shared by all calls with no locking and holds at most one path: extractFrames pushes its
     * path on entry and clears it only after a finished extraction, so the path stays here while a
     * call is running or after a call stopped at setDataSource.
     */
    public static Stack<String> lastPaths = new Stack<>();

    /**
     * Asks the media store for the thumbnail it keeps for the video with this id and returns that
     * file path, or null when the context is null, no row matches or the query throws.
     */
    public static String getThumbnailPath(Context context, String id) {
        if (context == null) {
            return null;
        }
        String result = null;
        Cursor cursor;
        try {
            String where = MediaStore.Video.Thumbnails.VIDEO_ID + " = ?";
            String[] projection = new String[]{MediaStore.Video.Thumbnails.DATA};
            cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, where, new String[]{id}, null);
            if (null != cursor && cursor.moveToFirst()) {
                //获取缩略图的真实路径
                result = cursor.getString(0);
            }
        } catch (Exception e) {
            return null;
        }

        // A separate try, so a null cursor or a failing close is ignored and the path already read
        // is still returned.
        try {
            cursor.close();
        } catch (Exception e) {

        }
        return result;
    }

    /*
     * 毫秒转化为分:秒
     */
    public static String formatDuration(int ms) {
        // Truncates to whole seconds, then splits into minutes and seconds padded to two digits,
        // e.g. 125000 ms gives 2 min 5 s and "02:05"; minutes above 99 keep all their digits.
        ms = ms / 1000;
        int min = ms / 60;
        int sec = ms - min * 60;
        // A zero seconds part is shown as 01, so 0 ms gives "00:01" and 60000 ms gives "01:01".
        if (sec == 0) sec = 1;

        String strMin = min / 10 < 1 ? Integer.toString(0) + Integer.toString(min) : Integer.toString(min);
        String strSec = sec / 10 < 1 ? Integer.toString(0) + Integer.toString(sec) : Integer.toString(sec);
        String strTime = strMin + ":" + strSec;
        return strTime;
    }

    /*
       <出错情况>
        <1>null == aFilePath || aFilePath.length() == 0
        <2>aDuration <= 0
        <3>width < 0 || height < 0
        <4>aStartTime < 0 || aStartTime > aEndTime || aStartTime > aDuration || aEndTime < 0 || aEndTime > aDuration
        <5>5. aNumber <= 0
    */
    public static Bitmap[] extractFrames(String aFilePath,
                                         int aNumber,
                                         long aDuration,
                                         int aStartTime,
                                         int aEndTime,
                                         int width,
                                         int height) {
        // Any argument outside these ranges returns null before a retriever is made; aStartTime,
        // aEndTime and aDuration share one unit, milliseconds, and frames come only from the span
        // between start and end.
        if (null == aFilePath || aFilePath.length() == 0 || aDuration <= 0 || width < 0 || height < 0 || aStartTime < 0 || aStartTime > aEndTime || aStartTime > aDuration || aEndTime < 0 || aEndTime > aDuration || aNumber <= 0) {
            return null;
        }
        // When the path left by the previous call equals aFilePath, nothing is extracted and the
        // call returns aNumber null entries. Either way the stack is then reset to hold only this
        // path.
        boolean isFilePathDiff = true;
        if (!lastPaths.empty()) {
            String path = lastPaths.pop();
            if (null != path && path.equals(aFilePath)) {
                isFilePathDiff = false;
            }
        }
        lastPaths.clear();
        lastPaths.push(aFilePath);

        if (isFilePathDiff) {
            // setDataSource
            FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
            try {
                // A path the retriever cannot open returns null and leaves aFilePath in lastPaths,
                // so an immediate retry with the same path takes the null-array branch.
                retriever.setDataSource(aFilePath);
            } catch (IllegalArgumentException e) {
                retriever.release();
                return null;
            }
            // get size and rotation
            int d_w = Integer.parseInt(retriever.extractMetadata("video_width"));
            int d_h = Integer.parseInt(retriever.extractMetadata("video_height"));
            String rotate = retriever.extractMetadata("rotate");
            int rotation = rotate == null ? 0 : Integer.parseInt(rotate);
            Matrix m = new Matrix();
            // Swaps to the displayed orientation so the aspect comparison below works on the
            // upright size.
            if ((rotation == 90) || (rotation == 270)) {
                int temp = d_w;
                d_w = d_h;
                d_h = temp;
            }
            // sw and sh are how many video pixels fall on one requested pixel along each axis. The
            // axis with the smaller ratio keeps its requested size and the other grows, so the
            // frame covers the whole target without distortion: a 1920x1080 video asked for
            // 100x100 gives sw 19.2 and sh 10.8, so width becomes 1920 / 10.8 = 177 and the size
            // 177x100.
            float sw = d_w * 1.0F / width;
            float sh = d_h * 1.0F / height;
            if (sw > sh && sh > 0) {
                width = (int) (d_w / sh);
            } else {
                if (sw > 0) {
                    height = (int) (d_h / sw);
                }
            }
            // Swaps back because the retriever scales frames in their stored orientation; each
            // frame is rotated afterwards.
            if ((rotation == 90) || (rotation == 270)) {
                int temp = width;
                width = height;
                height = temp;
            }

            Bitmap[] bitmaps = new Bitmap[aNumber];
            // Slot length in microseconds, the unit the retriever's times use, and each frame is
            // taken at the middle of its slot: start 0, end 10000 ms and 5 frames give a slot of
            // 2000000 µs and samples at 1, 3, 5, 7 and 9 seconds.
            long oneDuration = 1000L * (aEndTime - aStartTime) / aNumber;
            long halfDuration = oneDuration / 2;
            for (int i = 0; i < aNumber; i++) {
                long t = aStartTime * 1000L + i * oneDuration + halfDuration;
                bitmaps[i] = retriever.getScaledFrameAtTime(t, width, height);
                if (null == bitmaps[i]) {
                    bitmaps[i] = retriever.getScaledFrameAtTime(t, FFmpegMediaMetadataRetriever.OPTION_CLOSEST, width, height);//取最接近的帧
                }
                //output rotation
                if (null != bitmaps[i] && ((rotation == 90) || (rotation == 270))) {
                    // Rotates about the frame's centre by the stored angle; createBitmap with this
                    // matrix gives a new bitmap with width and height exchanged, so the frame ends
                    // upright at the size computed above.
                    m.setRotate(rotation, bitmaps[i].getWidth() / 2.0F, bitmaps[i].getHeight() / 2.0F);
                    bitmaps[i] = Bitmap.createBitmap(bitmaps[i], 0, 0, bitmaps[i].getWidth(), bitmaps[i].getHeight(), m, true);
                }
                // A frame that still failed reuses the previous slot's Bitmap object, so several
                // slots can hold the same bitmap; slot 0 stays null if the first frame fails.
                if (null == bitmaps[i]) {
                    if (i != 0) {
                        bitmaps[i] = bitmaps[i - 1];
                    }
                }
            }
            retriever.release();

            // Clearing here means the next call with the same path extracts again instead of
            // returning nulls.
            lastPaths.clear();
            return bitmaps;
        } else {
            // Reached only when the previous call left this same path behind.
            return new Bitmap[aNumber];
        }
    }

    /*
       <出错情况>
        <1>null == aFilePath || aFilePath.length() == 0
        <2>aDuration <= 0
        <3>width < 0 || height < 0
        <4>aStartTime < 0 || aStartTime > aEndTime || aStartTime > aDuration || aEndTime < 0 || aEndTime > aDuration
        <5>5. aNumber <= 0
    */
    public static Bitmap[] extractFramesUncached(String aFilePath,
                                                 int aNumber,
                                                 long aDuration,
                                                 int aStartTime,
                                                 int aEndTime,
                                                 int width,
                                                 int height) {
        // Same checks and sizing as extractFrames, but lastPaths is never read or written, so
        // every call opens the file.
        if (null == aFilePath || aFilePath.length() == 0 || aDuration <= 0 || width < 0 || height < 0 || aStartTime < 0 || aStartTime > aEndTime || aStartTime > aDuration || aEndTime < 0 || aEndTime > aDuration || aNumber <= 0) {
            return null;
        }
        // setDataSource
        FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
        try {
            retriever.setDataSource(aFilePath);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // get rotation and size
        String rotate = retriever.extractMetadata("rotate");
        int rotation = rotate == null ? 0 : Integer.parseInt(rotate);
        int d_w = Integer.parseInt(retriever.extractMetadata("video_width"));
        int d_h = Integer.parseInt(retriever.extractMetadata("video_height"));
        if ((rotation == 90) || (rotation == 270)) {
            int temp = d_w;
            d_w = d_h;
            d_h = temp;
        }
        float sw = d_w * 1.0F / width;
        float sh = d_h * 1.0F / height;
        if (sw > sh && sh > 0) {
            width = (int) (d_w / sh);
        } else {
            if (sw > 0) {
                height = (int) (d_h / sw);
            }
        }
        if ((rotation == 90) || (rotation == 270)) {
            int temp = width;
            width = height;
            height = temp;
        }

        Matrix m = new Matrix();
        Bitmap[] bitmaps = new Bitmap[aNumber];
        long oneDuration = 1000L * (aEndTime - aStartTime) / aNumber;
        for (int i = 0; i < aNumber; i++) {
            // Samples at the start of each slot, not its middle: start 0, end 10000 ms and 5
            // frames give 0, 2, 4, 6 and 8 seconds.
            long t = aStartTime * 1000L + i * oneDuration;
            bitmaps[i] = retriever.getScaledFrameAtTime(t, width, height);
            if (null == bitmaps[i]) {
                bitmaps[i] = retriever.getScaledFrameAtTime(t, FFmpegMediaMetadataRetriever.OPTION_CLOSEST, width, height);//取最接近的帧
            }
            //output rotation
            if (null != bitmaps[i] && ((rotation == 90) || (rotation == 270))) {
                m.setRotate(rotation, bitmaps[i].getWidth() / 2.0F, bitmaps[i].getHeight() / 2.0F);
                bitmaps[i] = Bitmap.createBitmap(bitmaps[i], 0, 0, bitmaps[i].getWidth(), bitmaps[i].getHeight(), m, true);
            }
            // As in extractFrames, a missing frame reuses the previous bitmap and slot 0 may stay
            // null.
            if (null == bitmaps[i]) {
                if (i != 0) {
                    bitmaps[i] = bitmaps[i - 1];
                }
            }
        }
        retriever.release();

        return bitmaps;
    }

    //把数组中的图集放入一张大的bitmap当中，并形成无缝镶嵌，完成之后，recycle aPicture数组中的bitmap
    public static Bitmap mergeBitmaps(Bitmap[] aPicture, int width, int height) {
        // A null or empty array returns null; otherwise a new bitmap of exactly width x height is
        // always returned.
        if (null == aPicture || aPicture.length == 0) {
            return null;
        }
        // 创建一张位图，该bitmap是aPicture数组里位图合并之后的位图
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Inputs are drawn unscaled at their own size, each with its left edge at i times this
        // slot width and its top at 0: width 500 and five pictures put them at x 0, 100, 200, 300
        // and 400.
        float oneWidth = width * 1.0F / aPicture.length;
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿设置
        for (int i = 0; i < aPicture.length; i++) {
            // Because extractFrames can place one Bitmap in several slots, this check skips the
            // later copies once the first draw has recycled it, and their slots stay unpainted.
            if (null != aPicture[i] && !aPicture[i].isRecycled()) {
                canvas.drawBitmap(aPicture[i], i * oneWidth, 0, paint);
                aPicture[i].recycle();
            }
        }
        return bitmap;
    }

    /*
       <出错情况>
        <1>null == aFilePath || aFilePath.length() == 0
        <2>width < 0 || height < 0
        <3>aTime < 0
    */
    public static Bitmap extractFrame(String aFilePath,
                                      int aTime,
                                      int width,
                                      int height) {
        // aTime is in milliseconds and becomes the retriever's microsecond time below; sizing and
        // rotation follow the same steps as extractFrames.
        if (null == aFilePath || aFilePath.length() == 0 || width < 0 || height < 0 || aTime < 0) {
            return null;
        }
        // setDataSource
        FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
        try {
            retriever.setDataSource(aFilePath);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();//文件处理异常
            return null;
        }
        // get rotation and size
        String rotate = retriever.extractMetadata("rotate");
        int rotation = rotate == null ? 0 : Integer.parseInt(rotate);
        int d_w = Integer.parseInt(retriever.extractMetadata("video_width"));
        int d_h = Integer.parseInt(retriever.extractMetadata("video_height"));
        Matrix m = new Matrix();
        if ((rotation == 90) || (rotation == 270)) {
            int temp = d_w;
            d_w = d_h;
            d_h = temp;
        }
        float sw = d_w * 1.0F / width;
        float sh = d_h * 1.0F / height;
        if (sw > sh && sh > 0) {
            width = (int) (d_w / sh);
        } else {
            if (sw > 0) {
                height = (int) (d_h / sw);
            }
        }
        if ((rotation == 90) || (rotation == 270)) {
            int temp = width;
            width = height;
            height = temp;
        }

        Bitmap bitmap;
        long t = aTime * 1000L;
        bitmap = retriever.getScaledFrameAtTime(t, width, height);

        if (null == bitmap) {
            bitmap = retriever.getScaledFrameAtTime(t, FFmpegMediaMetadataRetriever.OPTION_CLOSEST, width, height);//取最接近的帧
        }
        //output rotation
        if (null != bitmap && ((rotation == 90) || (rotation == 270))) {
            m.setRotate(rotation, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }

        retriever.release();

        // Null when neither lookup finds a frame.
        return bitmap;
    }
}
