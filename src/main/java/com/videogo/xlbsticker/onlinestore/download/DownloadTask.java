/*
 * Downloads the URL in params[0] to the file path in params[1] on a new background thread and
 * reports back through a DownloadListener. execute stores the params and starts a thread that runs
 * run, which calls download and then posts notifyResult with the returned boolean. Every callback
 * is posted to the Handler created with the task, so it runs on the Looper of the thread that
 * constructed it. Progress, error and result share that queue and arrive in the order they were
 * posted.
 */
package com.videogo.xlbsticker.onlinestore.download;

import android.os.Handler;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载任务 */
public class DownloadTask implements Runnable {

    public interface DownloadListener {

        /**
         * 下载结果
         * @param result
         */
        void onResult(Object result);

        /**
         * 下载进度
         * @param progress
         */
        void onProgress(Integer... progress);


        /**
         * 下载错误
         */
        void onError();
    }

    /** listener */
    private DownloadListener listener;

    /** 回调 Handler */
    private Handler handler = new Handler();

    /** 下载输入 */
    private String[] params;

    /** 当前读取写入字节数 */
    private int readCount = 0;

    /** 总共写入字节数 */
    private long totalBytesRead = 0;

    /** contentLength */
    private int contentLength = 0;

    /**
     * 下载后回调
     * @param isSuccess 是否下载成功
     */
    protected void notifyResult(boolean isSuccess) {
        if (listener != null) {
            listener.onResult(isSuccess);
        }
    }

    /**
     * 下载回调
     */
    protected void notifyProgress(Integer... progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    /**
     * 把 params[0] 下载到 params[1]
     * @return 是否完整下载
     */
    protected boolean download() {
        try {
            String path = params[0];
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            //如果响应码是200， 则去获取内容
            conn.setDoInput(true);
            // Only status 200 streams the body; any other code is thrown with the code as its
            // message, and the catch below then reports onError.
            if (conn.getResponseCode() == 200) {
                contentLength = conn.getContentLength();
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(params[1]);
                byte[] buffer = new byte[4096];
                while ((readCount = is.read(buffer)) != -1) {
                    totalBytesRead += readCount;
                    // The posted runnable reads totalBytesRead when it runs, not when it is
                    // posted, so a progress value may already include later chunks.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Percent of the declared length: with contentLength 10000 and 4096
                            // bytes read, 409600 / 10000 gives 40.
                            notifyProgress((int) (totalBytesRead * 100 / contentLength));
                        }
                    });
                    fos.write(buffer, 0, readCount);
                }
                is.close();
                fos.close();
            } else {
                throw new RuntimeException(String.valueOf(conn.getResponseCode()));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (listener != null) {
                // This is posted before run posts the result, so on the same queue the listener
                // sees onError first and the result after it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
            }
        }
        // Success needs a target path, a nonzero declared length and exactly that many bytes read;
        // a short or failed read returns false.
        return params[1] != null && contentLength != 0 && contentLength == totalBytesRead;
    }

    public void execute(String... params) {
        this.params = params;
        Thread task = new Thread(this);
        task.start();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        final boolean success = download();
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyResult(success);
            }
        });
    }
}
