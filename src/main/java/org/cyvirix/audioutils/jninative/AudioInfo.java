/*
 * Holds audio stream properties filled from outside: bitrate, duration, format, sample format as
 * both a number and text, channel layout, channel count, sample rate, frame size and a
 * decodability flag. The defaults are 0, -1, null or false, and toString prints each value on its
 * own line.
 */
package org.cyvirix.audioutils.jninative;

public class AudioInfo implements jniInterface {

	public long bitrate = 0;
	public long duration = 0;
	public String format = null;
	public int sample_format_i = -1;
	public String sample_format = null;
	public long channel_layout = 0;
	public int channels = 0;
	public int sample_rate = 0;
	public int frameSize = 0;
	
	public boolean isCanDecode = false;

	@Override
	public String toString() {
		// Both sample_format_i and sample_format print under the label "Audio Sample Format", with
		// the number first.
		return " Audio BitRate : "
				+ bitrate
				+ " \n Audio Duration : "
				+ duration
				+ " \n Audio Format : "
				+ format
				+ " \n Audio Sample Format : "
				+ sample_format_i
				+ " \n Audio Sample Format : "
				+ sample_format
				+ " \n Audio Channel Layout : "
				+ channel_layout
				+ " \n Audio Channels = "
				+ channels
				+ " \n Audio Sample Rate : "
				+ sample_rate + " \n Audio Frame Size = " + frameSize
				+ " \n isCanDecode = " + isCanDecode;
	}

	@Override
	public void test() {

	}

	@Override
	public void test(String s) {
	}

	@Override
	public void getOther() {
	}

	@Override
	public jniInterface getSelf() {
		return null;
	}

	@Override
	public void setSelf() {
	}

	@Override
	public void setSelf(jniInterface self) {
	}
}
