/*
 * Holds a video's width, height, duration and rotation, filled by loadFromPath from the file's
 * metadata through MediaMetadataRetriever; the setters and getters only store and return the
 * fields.
 */
package org.ixtarix.media;

import android.media.MediaMetadataRetriever;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class VideoInfo
{
  private int duration;
  private float height;
  private float rotation;
  private float width;

  public int getDuration()
  {
    return this.duration;
  }

  public float getHeight()
  {
    return this.height;
  }

  public float getRotation()
  {
    return this.rotation;
  }

  public float getWidth()
  {
    return this.width;
  }

  public static VideoInfo loadFromPath(String path)
  {
    try
    {
      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      retriever.setDataSource(path);
      VideoInfo videoInfo = new VideoInfo();
      // A missing metadata value makes the parse throw, so any absent field makes the method
      // return null.
      float height = Float.parseFloat(retriever.extractMetadata(19));
      videoInfo.setHeight(height);
      float width = Float.parseFloat(retriever.extractMetadata(18));
      videoInfo.setWidth(width);
      int duration = Integer.parseInt(retriever.extractMetadata(9));
      videoInfo.setDuration(duration);
      int rotation = Integer.parseInt(retriever.extractMetadata(24));
      // Negative rotation readings are stored as 0.
      if (rotation < 0)
        rotation = 0;
      videoInfo.setRotation(rotation);
      retriever.release();
      return videoInfo;
    }
    catch (Exception e)
    {
      // Any failure, from an unreadable path or an unparsable value, is logged and null is
      // returned.
      ThrowableExtension.printStackTrace(e);
    }
    return null;
  }

  public void setDuration(int duration)
  {
    this.duration = duration;
  }

  public void setHeight(float height)
  {
    this.height = height;
  }

  public void setRotation(float rotation)
  {
    this.rotation = rotation;
  }

  public void setWidth(float width)
  {
    this.width = width;
  }
}
