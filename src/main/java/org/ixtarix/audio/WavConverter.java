/*
 * Copies a raw PCM file into a WAV file: convert writes a 44-byte header sized from the input
 * file's length, then streams the input after it in bufferSize chunks. The single instance from
 * getInstance holds the converting flag and an optional ProgressListener. The listener is notified
 * after each chunk. The temp-directory paths are fixed when that instance is built.
 */
package org.ixtarix.audio;

import android.media.AudioRecord;
import android.os.Environment;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WavConverter
{
  private static WavConverter instance;
  private static int audioSource = 1;
  private static int sampleRate = 44100;
  private static int bitsPerSample = 16;
  private static int channelConfig = 2;
  private static int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, bitsPerSample, channelConfig);
  private boolean active = false;
  private boolean converting = false;
  private String pcmFileName = "testRecord.pcm";
  private String pcmPath;
  private ProgressListener progressListener = null;
  private String tempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.tmp/";
  private String wavFileName = "testRecord.wav";
  private String wavPath;

  private WavConverter()
  {
    String dir = this.tempDir;
    String fileName = this.wavFileName;
    this.wavPath = (dir + "/" + fileName);
    this.pcmPath = (this.tempDir + "/" + this.pcmFileName);
  }

  /**
   * Synchronized so concurrent first calls build only one instance; every caller then shares the
   * same listener and converting flag.
   */
  public static synchronized WavConverter getInstance()
  {
    if (instance == null)
      instance = new WavConverter();
    return instance;
  }

  // Writes the 44-byte RIFF/WAVE header for 16-bit PCM data.
  private void writeWavHeader(FileOutputStream out, long audioLength, long dataLength, long longSampleRate, int channels, long byteRate) throws IOException
  {
    byte[] header = new byte[44];
    header[0] = 82;
    header[1] = 73;
    header[2] = 70;
    header[3] = 70;
    // RIFF size field, written least significant byte first like every multi-byte field here; only
    // the low 32 bits of the long are kept.
    header[4] = ((byte)(int)(dataLength & 0xFF));
    header[5] = ((byte)(int)(0xFF & dataLength >> 8));
    header[6] = ((byte)(int)(0xFF & dataLength >> 16));
    header[7] = ((byte)(int)(0xFF & dataLength >> 24));
    header[8] = 87;
    header[9] = 65;
    header[10] = 86;
    header[11] = 69;
    header[12] = 102;
    header[13] = 109;
    header[14] = 116;
    header[15] = 32;
    header[16] = 16;
    header[17] = 0;
    header[18] = 0;
    header[19] = 0;
    header[20] = 1;
    header[21] = 0;
    header[22] = ((byte)channels);
    header[23] = 0;
    header[24] = ((byte)(int)(longSampleRate & 0xFF));
    header[25] = ((byte)(int)(0xFF & longSampleRate >> 8));
    header[26] = ((byte)(int)(0xFF & longSampleRate >> 16));
    header[27] = ((byte)(int)(0xFF & longSampleRate >> 24));
    header[28] = ((byte)(int)(byteRate & 0xFF));
    header[29] = ((byte)(int)(0xFF & byteRate >> 8));
    header[30] = ((byte)(int)(0xFF & byteRate >> 16));
    header[31] = ((byte)(int)(0xFF & byteRate >> 24));
    // Block align: bytes per sample frame, 2 per channel for 16-bit samples.
    header[32] = ((byte)(channels * 2));
    header[33] = 0;
    header[34] = 16;
    header[35] = 0;
    header[36] = 100;
    header[37] = 97;
    header[38] = 116;
    header[39] = 97;
    header[40] = ((byte)(int)(audioLength & 0xFF));
    header[41] = ((byte)(int)(0xFF & audioLength >> 8));
    header[42] = ((byte)(int)(0xFF & audioLength >> 16));
    header[43] = ((byte)(int)(0xFF & audioLength >> 24));
    out.write(header, 0, 44);
  }

  public boolean convert(String inputPath, String outputPath, int sampleRate, int bufferSize, int channels)
  {
    this.converting = true;
    long longSampleRate = sampleRate;
    // Computed in int before widening; for 44100 Hz stereo, 44100 * 16 * 2 / 8 = 176400 bytes per
    // second.
    long byteRate = sampleRate * 16 * channels / 8;
    // Allocated before the try, so a negative bufferSize throws out of convert rather than
    // returning false; it must also be positive for reads to make progress.
    byte[] buffer = new byte[bufferSize];
    try
    {
      FileInputStream in = new FileInputStream(inputPath);
      FileOutputStream out = new FileOutputStream(outputPath);
      // The whole input becomes the data chunk, so its size is read before copying; dataLength
      // adds the 36 header bytes after the RIFF size field, e.g. a 1,000,000-byte input gives
      // 1,000,036.
      long audioLength = in.getChannel().size();
      long dataLength = audioLength + 36L;
      writeWavHeader(out, audioLength, dataLength, longSampleRate, channels, byteRate);
      int totalRead = 0;
      while (this.converting)
      {
        int read = in.read(buffer);
        if (read == -1)
          break;
        totalRead += read;
        out.write(buffer, 0, read);
        ProgressListener listener = this.progressListener;
        if (listener != null)
          listener.onProgress(1.0F * totalRead / dataLength);
      }
      in.close();
      out.flush();
      out.close();
    }
    catch (FileNotFoundException e)
    {
      ThrowableExtension.printStackTrace(e);
      return false;
    }
    catch (IOException e)
    {
      ThrowableExtension.printStackTrace(e);
      return false;
    }
    // False when copying ended because converting was cleared, even though part of the output was
    // written.
    if (!this.converting)
      return false;
    return true;
  }

  /**
   * Passing null turns callbacks off; the field is read again on each loop pass.
   */
  public void setProgressListener(ProgressListener listener)
  {
    this.progressListener = listener;
  }

  public static abstract interface ProgressListener
  {
    public abstract void onProgress(float progress);
  }
}
