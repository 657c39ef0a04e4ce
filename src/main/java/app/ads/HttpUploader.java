/*
 * Opens a POST connection for an UploadRecord and hands it to a subclass's send. upload calls
 * openConnection first and calls send only when it returns 0. The opened HttpURLConnection is kept
 * in the shared connection field, which send then writes to, so the two must run in that order on
 * one instance. upload is synchronized so one record's open-and-send on an instance cannot
 * interleave with another's.
 */
package app.ads;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

public abstract class HttpUploader {
	protected Context context; // 上下文对象

	protected HttpURLConnection connection;

	public HttpUploader(Context context) {
		this.context = context;
	}

	/**
	 * 上传日志数据到服务器
	 * 
	 * @param record
	 */
	public synchronized void upload(UploadRecord record) {
		// 打开网络链接
		int flag = openConnection(record.id, record.payload);

		// Only result 2 marks the record with flags 2; results 1 and 2 both skip sending.
		if (2 == flag) {
			record.flags = 2;
			return;
		}
		if (1 == flag) {
			return;
		}

		send(record);
	}

	/**
	 * 功能描述: 合并发送数据
	 */
	public String buildContent(UploadRecord record) {

		// Joins this record's payload with those of the records linked through next, separated by
		// "\r\n". It stops at the first missing record or null payload, so payloads a, b, then a
		// null payload give "a\r\nb".
		String s = record.payload;
		UploadRecord tmp = record.next;
		while (tmp != null && null != tmp.payload) {
			s += "\r\n";
			s += tmp.payload;
			tmp = tmp.next;
		}

		return s;

	}

	/**
	 * 打开网络链接
	 * 
	 * @return
	 */
	public int openConnection(int command, String payload) {
		// Returns 0 on success and 1 when setup throws. It returns 2 when the address is
		// malformed, because that exception is swallowed and falls through to the end.
		HttpURLConnection opened = null;
		try {

			// 创建网络链接，命令 1030 时直接使用 payload 作为地址
			URL url = new URL(ServerConfig.getInstance().getUploadUrl());
			if (command == 1030) {
				url = new URL(payload);
			}
			Proxy proxy = null;
			if (DeviceUtils.isNetworkAvailable(this.context)) {
				int apnType = ProxySettings.getApnType(this.context);
				// Type 1 connects directly, type 2 uses the system default proxy, others the
				// ProxySettings proxy; proxy errors leave a direct connection.
				if (apnType != 1) {
					try {
						if (apnType == 2) {
							String proyhost = android.net.Proxy
									.getDefaultHost();
							int proxyport = android.net.Proxy.getDefaultPort();
							proxy = new Proxy(Proxy.Type.HTTP,
									new InetSocketAddress(proyhost, proxyport));
						} else {
							String proyhost = ProxySettings.getProxyHost(this.context);
							int proxyport = ProxySettings.getProxyPort(this.context);

							proxy = new Proxy(Proxy.Type.HTTP,
									new InetSocketAddress(proyhost, proxyport));
						}
					} catch (Exception e) {
					}
				}
			}
			HttpURLConnection urlConnection;
			if (proxy != null) {
				urlConnection = (HttpURLConnection) url.openConnection(proxy);
			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}

			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod("POST");
			urlConnection.setUseCaches(false);
			urlConnection.setInstanceFollowRedirects(true);
			urlConnection.setConnectTimeout(30 * 1000);
			urlConnection.setReadTimeout(30 * 1000);
			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection = urlConnection;
			opened = urlConnection;

			return 0;

		} catch (MalformedURLException e) {
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			return 1;
		} finally {
			// After a failure opened stays null, so a connection left over from an earlier call is
			// disconnected. On success the field already holds the new connection and is kept for
			// send.
			if (connection != null && connection != opened) {
				connection.disconnect();
			}
		}
		return 2;
	}

	/**
	 * 功能描述:发送
	 */
	public abstract void send(UploadRecord record);

}
