/*
 * Reads JSON text from the app's assets or from a file path and uses Gson to map it onto a class
 * the caller supplies. loadJson chooses the reader from the isAssert flag. Both readers join lines
 * without separators and return whatever they read, which is empty text after an I/O error. Empty
 * text, a parse error or any other throwable makes loadJson return null.
 */
package com.videogo.videoeditor.filter;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 用来将json资源文件解析为对应的实体类
 */
public class JsonLoader {
	public static <T> T loadJson(Context context, String path,boolean isAssert,Class<T> classOfT) {
		// An empty path or a null context returns null before any read is attempted.
		if ((TextUtils.isEmpty(path)) || (context == null))
			return null;
		try {
			Gson gson = new Gson();
			String json;
			if(isAssert){
				//路径为assert里面的相对路径
				json = readAssetText(path, context);
			}else
			{
				//路径为其他下面的绝对路径
				json = readFileText(path, context);
			}
			

			// Empty text, whether from a missing, unreadable or empty source, yields null instead
			// of being handed to Gson.
			if (!TextUtils.isEmpty(json)) {
				return gson.fromJson(json, classOfT);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			return null;
		} catch (Throwable t) {
			ThrowableExtension.printStackTrace(t);
		}

		return null;
	}
	
	/**
	 * @param assetPath 文件的路径
	 * @param context 上下文
	 * @return 读取到的文本
	 */
	@SuppressWarnings("resource")
	private  static String readFileText(String assetPath, Context context) {
		StringBuilder sb = new StringBuilder();
		try {
			context.getAssets();
			try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(assetPath))))) {
				String line = null;
				while ((line = br.readLine()) != null) {
					// readLine strips line breaks, so lines are appended back to back. This only
					// changes the content of JSON strings that span several lines.
					sb.append(line);
				}
			}
		} catch (IOException ex) {
			ThrowableExtension.printStackTrace(ex);
		}
		return sb.toString();
	}

	/**
	 * @param assetPath asset的路径
	 * @param context 上下文
	 * @return 读取到的文本
	 */
	public static String readAssetText(String assetPath, Context context) {
		StringBuilder sb = new StringBuilder();
		try {
			AssetManager am = context.getAssets();
			// am.open takes a path relative to the assets root. The try-with-resources closes the
			// reader even if a read fails partway.
			try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open(assetPath)))) {
				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
			}
		} catch (IOException ex) {
			ThrowableExtension.printStackTrace(ex);
		}
		return sb.toString();
	}

}
