/*
 * Sends a record chain over the connection opened by HttpUploader and records the outcome in
 * record.flags. The flag is 1 while sending, 3 after a 200 response and 2 for any other status.
 * Exceptions thrown before the response is read are logged and leave the flag at 1.
 */
package app.ads;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PostUploader extends HttpUploader {

	public PostUploader(Context context) {
		super(context);
	}

	/**
	 * Holds the last joined text before encoding, is shared by all instances, and is used here in
	 * the log messages.
	 */
	public static String lastBody = "";

	@Override
	public void send(UploadRecord record) {

		try {
			record.flags = 1;

			String body = null;
			if (record != null) {
				body = buildContent(record);
			}

			if (body != null) {
				lastBody = body;
				// URL-encoded as UTF-8, then encrypted with the configured key, then passed
				// through ProxySettings.gzip; each step works on the previous output.
				body = URLEncoder.encode(body, "UTF-8");

				body = XorCipher.encrypt(body, ServerConfig.getInstance().getEncryptKey());

				String sbody;
				sbody = ProxySettings.gzip(body.getBytes());

				if (sbody != null) {
					// The fixed length and the write both use sbody.getBytes(), so the declared
					// length matches the bytes sent.
					connection.setFixedLengthStreamingMode(sbody.getBytes().length);
					DataOutputStream out = new DataOutputStream(
							connection.getOutputStream());
					out.write(sbody.getBytes());

					out.flush();
					out.close(); // flush and close

				}
				// The response code is read even when nothing was written, and only the first
				// response line is read.
				if (connection.getResponseCode() == 200) {
					InputStream getInputStream = connection.getInputStream();

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(getInputStream));
					String line;
					line = reader.readLine();

					record.flags = 3;
					TestLogger.log("TongJiTest", "result:" + line + "| " + "上传成功：" + lastBody);
				} else {
					record.flags = 2;
					TestLogger.log("TongJiTest", "上传失败：" + lastBody);
				}

				connection.disconnect();
			}

		} catch (OutOfMemoryError e) {
			ThrowableExtension.printStackTrace(e);
		} catch (UnsupportedEncodingException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

}
