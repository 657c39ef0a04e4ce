/*
 * Creates the uploader; every call returns a new PostUploader, whatever the type argument.
 */
package app.ads;

import android.content.Context;

/**
 * 文件描述: 上传http连接工厂，创建PostUploader对象
 */
public class UploaderFactory {

	/**
	 * 功能描述:创建PostUploader
	 */
	public static synchronized HttpUploader create(Context context, int type) {

		return new PostUploader(context);

	}

}
