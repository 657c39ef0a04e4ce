/*
 * Holds the names, url, local path, duration, download state and progress of one music entry, and
 * formats its millisecond duration as minutes and seconds.
 */
package com.videogo.musiclibrary.resource;

/**
 * Music entity containing information about a Music
 */
public class MusicResource {

	public static enum Source{
		ASSERT, LOCAL_SD
	}

	private String artist;
 	private String title; // Music name Title
	private String album; // album name
	private String url;
	private String localPath;
	private int duration = 0;// duration
	private int downloadState = 0; // 0: ready, 1: not downloaded, 2: downloading
	private int progress = 0;
	/**
	 * New entries default to ASSERT, which BaseMusicListAdapter shows without download controls.
	 */
	private Source source = Source.ASSERT;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public int getProgress() {
		return progress;
	}

	public void setAlbum(String album){
		this.album = album;
	}

	public void setArtist(String artist){
		this.artist = artist;
	}

	public int getDuration() {
		return duration;
	}

	/**
	 * Truncates to whole seconds and pads both parts to two digits: 75500 ms is 75 s, giving
	 * 01:15; 605000 ms gives 10:05. Minutes are not capped, so 6000000 ms gives 100:00, and
	 * anything under one second, negatives included, gives 00:00.
	 */
	public String getDurationText(){
		int second = duration / 1000;
		if(second > 0){
			int min = second / 60;
			int ix = second - min * 60;
			if(min < 10){
				if(ix < 10){
					return String.format("0%d:0%d", min, ix);
				}else{
					return String.format("0%d:%2d", min, ix);
				}
			} else {
				if(ix < 10){
					return String.format("%d:0%d", min, ix);
				}else{
					return String.format("%d:%2d", min, ix);
				}
			}
		}
		return "00:00";
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public String getLocalPath(){ return this.localPath;}
	public void setLocalPath(String local){
		this.localPath = local;
	}

	public Source getSource() {
		return source;
	}

	public void setSource(Source source) {
		this.source = source;
	}
}
