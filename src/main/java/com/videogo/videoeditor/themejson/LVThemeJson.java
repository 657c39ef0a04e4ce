/*
 * Top-level theme description: name, background and blur settings, list selection types, the music
 * source with its trim window in ms, and the ordered list of effect items. musicEndMs defaults to
 * -1, blurSize to 16 and supportVersion to 0.
 */
package com.videogo.videoeditor.themejson;

import java.util.List;

public class LVThemeJson {
	public String themeName;

	public int imageBgType = 0;//0为lvThemeBg.png, 1为lvThemeBgBlur.png
	public int blurSize = 16;
	public int themeTransListUseType = 0;//在这里区分转场类型

	public int themeResScaleListUseType = 0;
	public int themeResEffectListUseType = 0;
	public String backgroundColor = null;


	public String themeIconName;

	public int musicPathType = 0;//0->assets, 1->sdcard,2->网络
	public int musicSaveType = 0;//0->内存备份, 1->暂不使用硬盘
	public String musicFileName;
	public String musicNameCN = null;
	public String musicNameTW = null;
	public String musicNameEN = null;
	public int musicStartMs = 0;
	public int musicEndMs = -1;

	/**
	 * Stays null until set, so callers must check it before iterating.
	 */
	public List<LVThemeEffectItem> effectList = null;

	//主题包版本号
	public int supportVersion = 0;
}
