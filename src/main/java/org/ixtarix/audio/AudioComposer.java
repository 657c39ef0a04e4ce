/*
 * Decodes a list of audio items into cached WAV files and mixes them into one output file through
 * a native composer, reporting progress from 0 to 1 to a listener. start() filters and normalises
 * the items, works out the total duration, names each item's WAV, decodes what is not already
 * usable with decodeToWav and decodeTrack, and then calls composeAll, which hands the list to
 * AudioNativeUtils either in one call or in chained groups of five. Progress state (itemWeights,
 * lastIndex, accumulated, lastPercent, mixBase, mixScale) is shared by all three phases and reset
 * at the start of each job. cancel() clears the flags that the decode loop and the final success
 * check read.
 */
package org.ixtarix.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.videogo.musiclibrary.helper.HashUtil;

import org.cyvirix.audioutils.jninative.AudioComposeItem;
import org.cyvirix.audioutils.jninative.AudioConvertParam;
import org.cyvirix.audioutils.jninative.AudioNativeUtils;

public class AudioComposer {
	private Context context;
	private ComposeListener listener;
	/**
	 * Set by cancel() and cleared by start(); it stops the queueing of further decodes, makes
	 * composeAll return -1, and turns the final result into onFailed.
	 */
	private boolean cancelled = false;
	/**
	 * decodeTrack's codec loop and its WAV conversion run only while this is true; start() sets it
	 * and cancel() clears it.
	 */
	private boolean running = false;
	/**
	 * 暂存解码出来的wav文件的目录
	 */
	private String tempDir = null;
	/**
	 * 当前音频混合参数
	 */
	private float mixBase = 0.6f;
	/**
	 * 当前音频混合参数
	 */
	private float mixScale = 0.4f;
	
	/**
	 * 解码环节占用进度，为<1.0的浮点数
	 */
	private float decodeShare = 0.80f;
	
	/**
	 * 编码环节占用进度，为<1.0的浮点数
	 */
	private float encodeShare = 0.20f;
	
	/**
	 * 各音频数据所占比例
	 */
	private float[] itemWeights = null;
	
	/**
	 * The job description; start() edits audioList in place (removing items, filling in cut end,
	 * length and wavFileName) and may fill in durationMs.
	 */
	AudioConvertParam params = null;
	/**
	 * Created in composeAll, so cancel() can only stop native composing once composing has begun.
	 */
	AudioNativeUtils nativeUtils = null;
	
	public interface ComposeListener {
		void onProgress(float value);
		void onFailed();
		void onSuccess(String outputFileName);
	}
	
	public AudioComposer(Context context, AudioConvertParam params, String tempDir) {
		this.context = context;
		this.params = params;
		this.tempDir = tempDir;
	}
	
	public void setListener(ComposeListener listener) {
		this.listener = listener;
	}
	
	public void cancel() {
		cancelled = true;
		// Both flags are cleared so the decode loop exits at its next check and start() reports
		// failure rather than success.
		running = false;
		if (nativeUtils != null) {
			nativeUtils.stopRun(0);
		}
	}
	
	/**
	 * 文件是否存在
	 */
	private boolean fileExists(String inputFile) {
		if (inputFile != null && !TextUtils.isEmpty(inputFile)) {
			try {
				File file = new File(inputFile);
				if (file.exists()) {
					return true;
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		return false;
	}
	
	private String buildWavFileName(AudioComposeItem item) {
		if (item == null) {
			return tempDir + "/tmp/" + "tmp_" + System.currentTimeMillis() + ".wav";//不会出现这个情况的
		}
		
		// A path with no separator, or whose only separator is at index 0, keeps the base name
		// "temp"; the key stays distinct because the full path is also hashed.
		int lastSep = item.fileName.lastIndexOf(File.separator);
		int lastDot = item.fileName.lastIndexOf(".");
		
		String wavFileName = "temp";
		if (lastSep > 0 && lastDot > 0 && lastDot > lastSep) {
			wavFileName = item.fileName.substring(lastSep + 1, lastDot);
			if (lastDot + 1 < item.fileName.length()) {
				wavFileName = wavFileName + "_" + item.fileName.substring(lastDot + 1);
			}
		} else if (lastSep > 0) {
			wavFileName = item.fileName.substring(lastSep + 1);
		}
		
		wavFileName += "_s" + item.mCutStartMs + "_e";
		if (item.mCutEndMs == -1) {
			wavFileName += "n";
		} else {
			wavFileName += item.mCutEndMs;
		}
		
		// A repeated item is decoded out to params.durationMs, so a different total length must
		// give a different cache file.
		if (item.isRepeat) {
			wavFileName += "_rc" + params.durationMs;
		} else {
			wavFileName += "_nc";
		}
		
		// This is a cache key built from the full path, base name, extension, cut start, cut end
		// ("n" for −1), repeat flag and, for a repeated item, the total duration. Example:
		// "/sdcard/a.mp3", 0–5000, not repeated gives "a_mp3_s0_e5000_nc", which is hashed
		// together with the full path. A matching existing WAV is reused without decoding.
		return tempDir + File.separator + "Tmp_" + HashUtil.md5(item.fileName + wavFileName) + ".wav";
	}
	
	/**
	 * 音频是否为PCM格式，只检查第一条音频轨道
	 * @return true表示是raw格式, false表示非raw格式文件
	 */
	private boolean isRawAudio(String inputFile) {
		if (inputFile != null && !TextUtils.isEmpty(inputFile)) {
			MediaExtractor extractor = new MediaExtractor();
			try {
				extractor.setDataSource(inputFile);
			} catch (Exception e) {
				return false;
			}
			try {
				// Only the first track whose MIME starts with "audio" is examined; the break stops
				// the scan there whether or not it is raw.
				for (int i = 0; i < extractor.getTrackCount(); i++) {
					MediaFormat format = extractor.getTrackFormat(i);
					String mime = format.getString(MediaFormat.KEY_MIME);
					if (mime != null && mime.startsWith("audio")) {
						if (mime.equals("audio/raw")) {
							return true;
						}
						break;
					}
				}
			} finally {
				try {
					extractor.release();
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
		return false;
	}
	
	/**
	 * 开始执行混音操作
	 */
	public void start() {
		// An empty job fails at once, before any flag or directory is set up.
		if (params == null || params.audioList == null || params.audioList.size() == 0) {
			if (listener != null) {
				listener.onFailed();
			}
			return;
		}
		
		cancelled = false;
		running = true;
		
		//设定临时目录
		if (tempDir == null) {
			tempDir = context.getCacheDir() + File.separator + "tmp";
		}
		
		//排除不能使用的音频文件
		int durationMs = 0;
		// Items are removed in place, and the i-- after each removal keeps the index on the
		// element that has shifted down into the same slot.
		for (int i = 0; i < params.audioList.size(); i++) {
			AudioComposeItem audioComposeItem = params.audioList.get(i);
			if (!fileExists(audioComposeItem.fileName)) {//文件不存在
				params.audioList.remove(audioComposeItem);
				i--;
				continue;
			}
			// Provisional length; for an open cut end (-1 or 0) this is negative and is replaced
			// below.
			int duration = audioComposeItem.mCutEndMs - audioComposeItem.mCutStartMs;
			if (audioComposeItem.mAudioDurationMs <= 0) {
				// getDurationMs returns 0 when the metadata cannot be read, which lets the
				// open-end check below drop the item.
				audioComposeItem.mAudioDurationMs = getDurationMs(audioComposeItem.fileName);
			}
			// A cut end of 0 or less means "to the end of the file". Example: start 1000, end -1,
			// length 30000 gives end 30000 and duration 29000.
			if (audioComposeItem.mCutEndMs <= 0) {
				if (audioComposeItem.mAudioDurationMs <= 0) {//文件显示时长为0
					duration = 0;
					params.audioList.remove(audioComposeItem);
					i--;
					continue;
				} else {
					audioComposeItem.mCutEndMs = audioComposeItem.mAudioDurationMs;
					duration = audioComposeItem.mAudioDurationMs - audioComposeItem.mCutStartMs;
				}
			}
			// Clamps an over-long cut. Example: end 40000 on a 30000 ms file becomes 30000.
			if (audioComposeItem.mCutEndMs > audioComposeItem.mAudioDurationMs) {//剪切终点大于音频长度
				audioComposeItem.mCutEndMs = audioComposeItem.mAudioDurationMs;
				duration = audioComposeItem.mAudioDurationMs - audioComposeItem.mCutStartMs;
			}
			
			//音频长度太短，无意义，略过
			if (duration > 120) {
				if (durationMs < audioComposeItem.composeStartMs + duration) {
					durationMs = audioComposeItem.composeStartMs + duration;
				}
			} else {
				i--;
				params.audioList.remove(audioComposeItem);
			}
		}
		
		if (params.audioList.size() <= 0) {
			if (listener != null) {
				listener.onFailed();
			}
			return;
		}
		
		// A caller-supplied total length wins; otherwise the latest end computed above is used.
		if (params.durationMs <= 0) {
			params.durationMs = durationMs;
		}
		
		//解码非raw音频。
		List<AudioComposeItem> orgAudioList = new ArrayList<AudioComposeItem>();
		int cutMs = 0;
		for (int i = 0; i < params.audioList.size() && !cancelled; i++) {
			AudioComposeItem audioComposeItem = params.audioList.get(i);
			audioComposeItem.wavFileName = buildWavFileName(audioComposeItem);
			// An existing WAV under the cache name is reused as is. An uncut raw file is used
			// directly. Anything else is queued for decoding, and its decoded length is added to
			// cutMs.
			if (!fileExists(audioComposeItem.wavFileName)) {
				if (isRawAudio(audioComposeItem.fileName) && audioComposeItem.mCutStartMs == 0 && 
						(audioComposeItem.mCutEndMs == -1 || audioComposeItem.mCutEndMs == audioComposeItem.mAudioDurationMs)) {//原始音乐
					audioComposeItem.wavFileName = audioComposeItem.fileName;
				} else {
					orgAudioList.add(audioComposeItem);
					if (audioComposeItem.isRepeat) {
						cutMs += params.durationMs;//需要进行全部放入 以便 百分比统计.
					} else {
						cutMs += audioComposeItem.mCutEndMs - audioComposeItem.mCutStartMs;
					}
				}
			}
		}
		// Progress must be reset before the weights are rebuilt, because reportProgress reads
		// both.
		resetProgress();
		// Weights follow audioList order and, over the decoded items, sum to 1. Example: a 3000 ms
		// item plus a repeated item with durationMs 9000 gives cutMs 12000 and weights 0.25 and
		// 0.75; reused items get 0.
		itemWeights = new float[params.audioList.size()];
		for (int i = 0; i < params.audioList.size(); i++) {
			AudioComposeItem audioComposeItem = params.audioList.get(i);
			if (audioComposeItem != null && orgAudioList.contains(audioComposeItem)) {
				if (audioComposeItem.isRepeat) {
					itemWeights[i] =(float)params.durationMs / (float)cutMs;
				} else {
					itemWeights[i] = (float)(audioComposeItem.mCutEndMs - audioComposeItem.mCutStartMs) / (float)cutMs;
				}
			} else {
				itemWeights[i] = 0;
			}
		}
		//如果有非原始音频，解码出来wav，}中间有try catch，不要外边套try catch
		if (orgAudioList.size() > 0) {
			// With decoding, the mixing phase maps to 0.6–1.0; without it, mixing spans the whole
			// 0–1 range.
			mixBase = 0.6f;
			mixScale = 0.4f;
			for (AudioComposeItem audioComposeItem : orgAudioList) {
				// The return value is not checked; an item whose WAV was not produced is dropped
				// by composeAll's existence check.
				decodeToWav(audioComposeItem);
			}
		} else {
			mixBase = 0;
			mixScale = 1;
		}
		orgAudioList.clear();
		if (params.audioList.size() <= 0 && listener != null) {
			listener.onFailed();
			return;
		}
		if (params.audioList.get(0) == null) {
			listener.onFailed();
			return;
		}
		
		// Composing runs synchronously on the calling thread.
		int errCode = composeAll();
		//检查输出文件是否正常
		boolean isSuccess = false;
		if (listener != null) {
			// The output counts as good only if available() reports more than 100 KiB; a smaller
			// file is deleted. When there is no listener, this whole check is skipped.
			try {
				File file = new File(params.outputFileName);
				if (file.exists()) {
					FileInputStream fs = new FileInputStream(params.outputFileName);
					if (fs.available() > 100 * 1024) {
						isSuccess = true;
						fs.close();
					} else {
						fs.close();
						file.delete();
					}
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
			
			// Success needs all three: a non-negative native code, no cancellation, and an output
			// file that passed the size check.
			if (errCode >= 0 && !cancelled && isSuccess) {
				listener.onSuccess(params.outputFileName);
			} else {
				listener.onFailed();
			}
		}
	}

	/**
	 * Returns the native composer's code, or -1 after notifying the listener when nothing is left
	 * to compose or the job was cancelled.
	 */
	private int composeAll() {
		if (params == null || params.audioList == null || params.audioList.size() == 0) {
			if (listener != null) {
				listener.onFailed();
			}
			return -1;
		}
		if (cancelled) {
			if (listener != null) {
				listener.onFailed();
			}
			return -1;
		}
		nativeUtils = new AudioNativeUtils();
		nativeUtils.setAudioNativeUtilsListener(new AudioNativeUtils.AudioNativeUtilsListener(){
			@Override
			public void onAudioNativeUtilsProcessing(int sessionId,
					int progressInpercentage) {
				// Native progress arrives as a percentage and is mapped through step 3 into the
				// mixing range.
				reportProgress(3, progressInpercentage * 1.0f / 100.0f, 0);
			}
		});
		//排除无法解码文件
		for (int i = 0; i < params.audioList.size(); i++) {
			AudioComposeItem audioComposeItem = params.audioList.get(i);
			try {
				File wavFile = new File(audioComposeItem.wavFileName);
				if (!wavFile.exists()) {
					params.audioList.remove(audioComposeItem);
					i--;
					continue;
				}
				
				//小于45字节认为解码有问题，补充静音数据，传给库进行合成，防止1个文件合成出错
				if (wavFile.length() < 45L) {
					OutputStream os = new FileOutputStream(wavFile, true);
					long size = (long) audioComposeItem.sampleChannels * audioComposeItem.sampleRate * audioComposeItem.mAudioDurationMs * 16 / 8 / 1000;//持续的时间=wave文件字节数除以(采样率×量化位数×声道数)/8
					int count = (int) (size / 1024);
					int remain = (int) (size % 1024);
					if (remain != 0) {
						count++;
					} else {
						remain = 1024;
					}
					byte[] buffer = new byte[1024];
					while(count > 0) {
						if (count == 1) {
							os.write(new byte[remain]);
						} else {
							os.write(buffer);
						}
						count--;
					}
					os.close();
				}
				
				// Items the native side rejects by a negative return are dropped with the same
				// remove-and-decrement step.
				if (nativeUtils.isSupportFileFormat(audioComposeItem.wavFileName) < 0) {
					params.audioList.remove(audioComposeItem);
					i--;
					continue;
				}
				
				if (audioComposeItem.mAudioDurationMs <= 0) {
					params.audioList.remove(audioComposeItem);
					i--;
					continue;
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		
		//开始合成
		if (params.audioList.size() > 0) {// 首先删除原有文件
			try {
				// The old output is deleted first, so start()'s size check cannot pass on a stale
				// file.
				File outFile = new File(params.outputFileName);
				if (outFile.exists()) {
					outFile.delete();
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
			
			// Five or fewer items are composed in a single native call.
			if (params.audioList.size() - 1 < 5) {// 不超过5个音频时直接合成
				int errCode = nativeUtils.composeAudio(params);
				return errCode;
			} else {
				// More than five are composed in groups of five, with the last group holding the
				// remainder. Example: 12 items give remainder 2 and n 3, that is items 0–4, 5–9
				// and 10–11. Each group after the first is prefixed with the previous group's
				// output, so the result builds up in a chain.
				AudioConvertParam t_params = params.copy();
				
				t_params.audioList = new ArrayList<AudioComposeItem>(5);
				
				// 分割成n个整组数
				int totalSize = params.audioList.size();
				int remainder = totalSize % 5;
				int n = totalSize / 5;
				if (remainder != 0) {
					n = n + 1;
				} else {
					remainder = 5;
				}
				
				// 删除可能存在的以前临时文件
				String outputFileName = params.outputFileName;
				for(int i = 0; i < n; i++){
					int lastDot = outputFileName.lastIndexOf(".");
					// Intermediate names put the group index before the last dot, so "out.mp3"
					// becomes "out0.mp3", "out1.mp3" and so on; a name with no dot makes substring
					// throw.
					String filePath = outputFileName.substring(0, lastDot) + i + outputFileName.substring(lastDot, outputFileName.length());
					File f = new File(filePath);
					if (f.exists()) {
						f.delete();
					}
				}
				// Each group overwrites errCode, so only the last group's code is returned.
				int errCode = -1;//默认失败
				AudioComposeItem firstItem = null;
				int times = 5;
				for (int i = 0; i < n; i++) {
					String tempOutputFileName;
					// Only the last group uses the remainder count and writes to the real output
					// name.
					if (i == n - 1) {
						times = remainder;
						tempOutputFileName = params.outputFileName;
					} else {
						String t_outputFileName = params.outputFileName;
						int lastDot = t_outputFileName.lastIndexOf(".");
						tempOutputFileName = t_outputFileName.substring(0, 
								lastDot) + i + t_outputFileName.substring(lastDot, t_outputFileName.length());
					}
					// 开始组合合成融合原始音频输入
					t_params.audioList.clear();
					// Tracks the latest end on the timeline within this group, counting the
					// prefixed earlier output, which starts at 0 and lasts its cut end.
					int tempDuaration = 0;// 临时在当前操作中时长
					for (int j = 0; j < times; j++) {
						int index = i * 5 + j;
						if (index >= totalSize) {// 文件索引最大值
							break;
						}
						AudioComposeItem item = params.audioList.get(index);
						int endTendTime = item.composeStartMs + item.mCutEndMs - item.mCutStartMs;
						if (j == 0 && firstItem != null) {// 加入首个数据 - 相当于前一个文件
							t_params.audioList.add(firstItem);
							tempDuaration = firstItem.composeStartMs + firstItem.mCutEndMs - firstItem.mCutStartMs;
						}
						tempDuaration = endTendTime > tempDuaration ? endTendTime : tempDuaration;
						t_params.audioList.add(item);
					}
					// Intermediate files last only as long as their content; only the final file
					// is forced to the requested total length.
					if (i == n - 1) {// 最后一个拥有指定总时长
						t_params.durationMs = params.durationMs;
					} else {
						t_params.durationMs = tempDuaration;
					}
					t_params.outputFileName = tempOutputFileName;// 修改输出文件名
					errCode = nativeUtils.composeAudio(t_params);
					
					// 将上次生成的文件作为第一个数据
					if (i != n - 1) {
						// The intermediate output re-enters as a plain, non-repeated item that
						// starts at 0 and covers tempDuaration; its own file name doubles as its
						// WAV name.
						firstItem = new AudioComposeItem();
						firstItem.fileName = tempOutputFileName;
						firstItem.wavFileName = firstItem.fileName;
						firstItem.composeStartMs = 0;
						firstItem.mCutStartMs = 0;
						firstItem.isRepeat = false;
						firstItem.mCutEndMs = tempDuaration;
					}
				}
				return errCode;
			}
		} else {
			if (listener != null) {
				listener.onFailed();
			}
			return -1;
		}
	}
	/**
	 * Progress state shared by decode, WAV conversion and native mixing callbacks; resetProgress
	 * clears it for each job.
	 */
	int lastIndex = 0;
	float accumulated = 0;
	int lastPercent = 0;
	
	/**
	 * step 1 is decoding (percent of the item's output time), step 2 is WAV conversion, and step 3
	 * is mixing. When index rises, accumulated gains the weight of the item just before it.
	 * Example: weights 0.25 and 0.75, item 0 half decoded gives 0.25×0.8×0.5 = 0.1; item 0 half
	 * converted gives 0.25×(0.2×0.5+0.8) = 0.225.
	 */
	private void reportProgress(int step, float percent, int index) {
		if (listener != null) {
			float finalProgress = 0;
			if (step < 3) {
				//计算进度
				if (index > lastIndex) {
					lastIndex = index;
					if (lastIndex - 1 >= 0 && lastIndex - 1 < itemWeights.length) {
						accumulated += itemWeights[lastIndex - 1];
					}
				}
				if (index < itemWeights.length) {
					if (step == 1) {
						finalProgress = accumulated + itemWeights[index] * decodeShare * percent;
					} else {
						finalProgress = accumulated + itemWeights[index] * (encodeShare * percent + decodeShare);
					}
				} else {
					finalProgress = 0;
				}
			} else {
				// Example: with decoding, native 50% gives 0.6+0.5×0.4 = 0.8.
				finalProgress = mixBase + percent * mixScale;
				accumulated = finalProgress;
			}
			if (finalProgress < 0) {
				finalProgress = 0;
			} else if (finalProgress > 1) {
				finalProgress = 1;
			}
			// Progress is compared in thousandths and sent only when it rises above the highest
			// value sent so far, so equal or lower values are never reported.
			int progress = (int)(finalProgress * 1000);
			if (progress > lastPercent) {
				lastPercent = progress;
				listener.onProgress(finalProgress);
			}
		}
	}
	
	private void resetProgress() {
		lastIndex = 0;
		accumulated = 0;
		lastPercent = 0;
	}
	
	/**
	 * Returns 0 when the source cannot be opened or the duration key is missing, because parseInt
	 * of a null string throws and is caught.
	 */
	private int getDurationMs(String path) {
		int ms = 0;
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		try {
			retr.setDataSource(path);
			String s = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			ms = Integer.parseInt(s);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		try {
			retr.release();
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return ms;
	}
	
	/**
	 * 解码到wav格式
	 */
	private boolean decodeToWav(AudioComposeItem audioItem) {
		try {
			// The temp directory is created here because start() may have set it to a cache
			// subfolder that does not exist yet.
			File tempFile = new File(tempDir);
			if (!tempFile.exists()) {
				tempFile.mkdirs();
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		
		int lastSep = audioItem.fileName.lastIndexOf(File.separator);
		int lastDot = audioItem.fileName.lastIndexOf(".");
		
		// Uses the same base-name and extension scheme as buildWavFileName but without hashing;
		// any leftover data file of that name is deleted first.
		String tmpFileName = "temp";
		if (lastSep > 0 && lastDot > 0 && lastDot > lastSep) {
			tmpFileName = audioItem.fileName.substring(lastSep + 1, lastDot);
			if (lastDot + 1 < audioItem.fileName.length()) {
				tmpFileName = tmpFileName + "_" + audioItem.fileName.substring(lastDot + 1);
			}
		} else if (lastSep > 0) {
			tmpFileName = audioItem.fileName.substring(lastSep + 1);
		}
		
		String tmpPath = tempDir + File.separator + tmpFileName + ".data";//临时数据文件
		try {
			File f = new File(tmpPath);
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		
		MediaExtractor extractor = new MediaExtractor();
		
		boolean atLeastOneTrackIsBeingAdded = true;
		
		MediaFormat format = null;
		try {
			extractor.setDataSource(audioItem.fileName);
			// Only the first track with an "audio/" MIME is selected; if there is none, format
			// stays null and nothing is decoded.
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				MediaFormat tmpFormat = extractor.getTrackFormat(i);
				String mime = tmpFormat.getString(MediaFormat.KEY_MIME);
				if (mime.startsWith("audio/")) {
					format = tmpFormat;
					extractor.selectTrack(i);
					break;
				}
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			atLeastOneTrackIsBeingAdded = false;
		}

		MediaCodec audioDecoder = null;
		
		int sampleRate = 44100;
		int channelCount = 2;
		long duration = 0;
		
		if (atLeastOneTrackIsBeingAdded && format != null) {
			if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
				sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			}
			if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
				channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
			}
			if (format.containsKey(MediaFormat.KEY_DURATION)) {
				duration = format.getLong(MediaFormat.KEY_DURATION);
			}
			String mime = "";
			if (format.containsKey(MediaFormat.KEY_MIME)) {
				mime = format.getString(MediaFormat.KEY_MIME);
			}
			//某些音频duration获取为0，此处做补救措施
			if (duration == 0) {
				duration = getDurationMs(audioItem.fileName);
			}
			
			if (mime == null || TextUtils.isEmpty(mime) || !mime.startsWith("audio/")) {
				atLeastOneTrackIsBeingAdded = false;
			}
			if (atLeastOneTrackIsBeingAdded) {
				// An "audio/ffmpeg" MIME is rewritten to "audio/mpeg" in the format itself, so
				// both the decoder lookup and configure see the new type.
				if (mime.equals("audio/ffmpeg")) {
					mime = "audio/mpeg";
					format.setString(MediaFormat.KEY_MIME, mime);
				}
				try {
					audioDecoder = MediaCodec.createDecoderByType(mime);
					audioDecoder.configure(format, null, null, 0);
					audioDecoder.start();
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
					atLeastOneTrackIsBeingAdded = false;
				}
				if (atLeastOneTrackIsBeingAdded) {
					atLeastOneTrackIsBeingAdded = decodeTrack(extractor, audioDecoder, format, tmpPath, audioItem);
				}
			}
		}
		// The extractor and decoder are released on every path, including failed setup.
		if (extractor != null) {
			try {
				extractor.release();
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		if (audioDecoder != null) {
			try {
				audioDecoder.stop();
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
			try {
				audioDecoder.release();
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		return atLeastOneTrackIsBeingAdded;
	}
	
	/**
	 * tmpPath只是需要存放到临时的数据，程序执行完成后要删除
	 */
	private boolean decodeTrack(MediaExtractor audioExtractor, MediaCodec audioDecoder, MediaFormat format, 
			String tmpDataPath, AudioComposeItem audioItem) {
		if (audioItem == null || audioExtractor == null || audioDecoder == null || format == null) {
			return false;
		}
		// The item's position in audioList is its progress index, so an item not in the list is
		// refused.
		final int itemIndex = params.audioList.indexOf(audioItem);
		if (itemIndex == -1) {
			return false;
		}
		
		String wavFileName = audioItem.wavFileName;
		int cutStart = audioItem.mCutStartMs;
		int cutEnd = audioItem.mCutEndMs;
		int fullDuration = audioItem.mAudioDurationMs;
		boolean isRepeat = audioItem.isRepeat;
		int totalDurationMs = params.durationMs;
		// step1Duration is the cut length, and step2Duration is how much output to produce.
		// Example: cut 2000–7000 with total 20000 and repeat gives 5000 and 20000.
		int step1Duration = cutEnd - cutStart;
		int step2Duration = isRepeat ? totalDurationMs : step1Duration;
		
		FileOutputStream fileOutputStream = null;
		BufferedOutputStream  bufferedOutputStream = null;
		
		boolean successed = false;
		
		try {
			boolean audioSawOutputEOS = false;
			boolean audioExtractorDone = false;
			int audioInputBufIndex = -1;
			long timeoutUs = 10000;

			int emptyCount = 0, emptyInputCount = 0, loopCount = 0;
			// The first sample's timestamp is an offset applied to every cut position; a negative
			// value is treated as 0.
			long startTime = audioExtractor.getSampleTime();
			if (startTime < 0) {
				startTime = 0;
			}
			
			long targetTime = cutStart * 1000;//截取起点，单位为微秒
			
			// Seeking lands on a sync sample at or before the target, then the extractor steps
			// forward until it is within 500 ms of the cut start. Example: cutStart 10000 steps on
			// until a sample is past 9500 ms. If the stream ends first, nothing is decoded.
			audioExtractor.seekTo(targetTime + startTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
			if (cutStart > 0) {
				//精准定位时间点：逐帧前进，直到与目标时间相差不足500毫秒
				boolean extractorEnded = false;
				while (!extractorEnded) {
					long value = audioExtractor.getSampleTime() / 1000;
					if (cutStart + startTime / 1000 - value < 500) {
						break;
					}
					extractorEnded = !audioExtractor.advance();
				}
				if (extractorEnded) {//搜索完毕未找到指定位置，则不执行操作直接退出
					return false;
				}
			}
			
			try {
				File f = new File(tmpDataPath);
				if (f.exists()) {
					f.delete();
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
			
			try {
				fileOutputStream = new FileOutputStream(new File(tmpDataPath));
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
				if (fileOutputStream == null) {
					try {
						File f = new File(tmpDataPath);
						if (f.exists()) {
							f.delete();
						}
					} catch (Exception e2) {
						ThrowableExtension.printStackTrace(e2);
					}
					return false;
				}
			}
			
			if (fileOutputStream != null) {
				bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 64 * 1024);
				ByteBuffer[] inputBuffers  = audioDecoder.getInputBuffers();
				ByteBuffer[] outputBuffers = audioDecoder.getOutputBuffers();
				MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
				// Each pass feeds at most one input buffer and then polls one output buffer, each
				// with a 10 ms timeout; cancel() ends the loop through running.
				while (!audioSawOutputEOS && running) {
					if (!audioExtractorDone && running) {
						audioInputBufIndex = audioDecoder.dequeueInputBuffer(timeoutUs);
						if (audioInputBufIndex == -1) {
							emptyInputCount++;
							//当空的帧数超过100次时，强制把流判定为结束
							if (emptyInputCount > 100) {
								audioExtractorDone = true;
							}
						} else {
							ByteBuffer dstBuf = inputBuffers[audioInputBufIndex];
							int sampleSize = audioExtractor.readSampleData(dstBuf, 0);
							long presentationTimeUs = audioExtractor.getSampleTime();
							
							if (isRepeat) {//循环播放的音频处理
								// Repeated items get a continuous timestamp: sample time minus the
								// offset, plus loops × cut length, minus the cut start. Example:
								// cut 2000–7000, second loop, sample at 3000 ms gives
								// 3000+5000−2000 = 6000 ms. End of stream is queued once this
								// passes step2Duration−100.
								long curDateDuration = presentationTimeUs - startTime + step1Duration * loopCount * 1000 - targetTime; 
								long curDateDurationMs = curDateDuration / 1000;
								if (curDateDurationMs > step2Duration - 100) {//已经达到时间限定处理
									audioDecoder.queueInputBuffer(audioInputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
									emptyInputCount = 0;
									audioExtractorDone = true;
								} else {
									if (sampleSize >= 0) {
										audioDecoder.queueInputBuffer(audioInputBufIndex, 0, sampleSize,
												curDateDuration, audioExtractor.getSampleFlags());
									}
								
									audioExtractor.advance();
									long presentationTime = audioExtractor.getSampleTime();
									int value = (int)(presentationTime / 1000);
									// The loop wraps back to the cut start when the next sample is
									// within 50 ms of the cut end or within 150 ms of the file's
									// end.
									if (value > cutEnd - 50 || value > fullDuration - 150) {//经过的时间大于或等于 剪切时长 时 作为新的循坏进行设置起点
										loopCount++;
										audioExtractor.seekTo(targetTime + startTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
									}
									// After the wrap seek, samples earlier than cutStart−50 ms are
									// skipped, which can also end the input if the stream runs
									// out.
									while (!audioExtractorDone && presentationTime / 1000 < cutStart - 50) {
										presentationTime = audioExtractor.getSampleTime();
										audioExtractorDone = !audioExtractor.advance();
										Log.d("LVAudioCompose", "while presentationTime:" + presentationTime + "  audioExtractorDone:" + audioExtractorDone + " cutStartMs:" + cutStart);
									}
									
									// The continue skips the output poll this pass, so input is
									// fed ahead of the drain.
									emptyCount = 0;
									emptyInputCount = 0;
									//继续送入下一帧，本轮不读取输出
									continue;
								}
							} else {
								// A non-repeated item is fed until its time passes the cut end (or
								// to the end of the stream for -1); a negative sample size means
								// the extractor is exhausted.
								if (cutEnd == -1 || presentationTimeUs - startTime < cutEnd * 1000) {
									if (sampleSize >= 0) {
										audioDecoder.queueInputBuffer(audioInputBufIndex, 0, sampleSize,
												presentationTimeUs, audioExtractor.getSampleFlags());
										audioExtractor.advance();
									} else {
										audioDecoder.queueInputBuffer(audioInputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
										audioExtractorDone = true;
									}
									emptyCount = 0;
									emptyInputCount = 0;
								} else {
									audioDecoder.queueInputBuffer(audioInputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
									emptyInputCount = 0;
									audioExtractorDone = true;
								}
							}
						}
					}
					int outputBufIndex = -1;
					if (!audioSawOutputEOS && running) {
						outputBufIndex = audioDecoder.dequeueOutputBuffer(info, timeoutUs);
						if (outputBufIndex == -1) {
							emptyCount++;
							// Once input is done, 50 consecutive empty output polls end the loop
							// for decoders that never flag end of stream.
							if (audioExtractorDone && emptyCount > 50) {
								audioSawOutputEOS = true;
							}
						} else {
							if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
								// The actual output format replaces the input one, so the WAV
								// header later uses the decoder's real rate, channel count and
								// encoding.
								format = audioDecoder.getOutputFormat();
							} else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
								outputBuffers = audioDecoder.getOutputBuffers();
							} else {
								// Codec config buffers hold no PCM and are released without being
								// written.
								if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
									audioDecoder.releaseOutputBuffer(outputBufIndex, false);
								} else {
									if (info.size > 0) {
										try {
											// Each PCM chunk is copied into the data file;
											// progress is the output time in ms over
											// step2Duration.
											ByteBuffer outBuf = outputBuffers[outputBufIndex];
											outBuf.position(info.offset);
											outBuf.limit(info.offset + info.size);
											byte[] buf = new byte[info.size];
											outBuf.get(buf, 0, info.size);
											outBuf.position(info.offset);
											bufferedOutputStream.write(buf, 0, buf.length);
											
											reportProgress(1, (info.presentationTimeUs / 1000F) / (float)step2Duration, itemIndex);
										} catch (IOException e) {
											ThrowableExtension.printStackTrace(e);
										}
									}
									if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
										audioSawOutputEOS = true;
									}
									//直接释放
									audioDecoder.releaseOutputBuffer(outputBufIndex, false);
								}
							}
							emptyCount = 0;
						}
					}
				}
			}
			
			// Conversion is skipped after cancellation, so successed stays false and no WAV is
			// written.
			if (running) {
				//wav转换
				int sampleRate = 44100;
				int channelCount = 2;
				int encoding = AudioFormat.ENCODING_PCM_16BIT;
				try {
					if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
						sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
					}
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
				try {
					if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
						channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
					}
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
				try {
					if (format.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
						encoding = format.getInteger(MediaFormat.KEY_PCM_ENCODING);
					}
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
				bufferedOutputStream.flush();
				// The header values default to 44100 Hz, 2 channels and 16-bit when the output
				// format lacks them; the buffer size is passed on to the converter.
				int bufferSize = AudioRecord.getMinBufferSize(sampleRate, 
						channelCount, encoding);
				WavConverter wavConverter =  WavConverter.getInstance();
				// The shared converter's listener is replaced for each item, so its progress is
				// reported under this item's index.
				wavConverter.setProgressListener(new WavConverter.ProgressListener() {
					@Override
					public void onProgress(float progress) {
						reportProgress(2, progress, itemIndex);
					}
				});
				successed = wavConverter.convert(tmpDataPath, wavFileName, sampleRate, bufferSize, channelCount);
			}
			
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			return false;
		} finally {
			// On every path, early returns included, the streams are closed and the intermediate
			// data file is deleted, so only the WAV remains.
			if (bufferedOutputStream != null) {
				try {
					bufferedOutputStream.flush();
					bufferedOutputStream.close();
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
			try {
				File f = new File(tmpDataPath);
				if (f.exists()) {
					f.delete();
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		return successed;
	}
}
