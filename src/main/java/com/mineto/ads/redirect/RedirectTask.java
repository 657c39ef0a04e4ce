/*
 * Resolves a click url on a worker thread by fetching it, then each url it redirects to, until a
 * market or apk url, an error or the hop limit ends the chain. The task is its own RedirectFetcher
 * listener, so each redirect calls followRedirect again inside the previous fetch. Results go to
 * the callback through ThreadUtil.post. Call execute to start.
 */
package com.mineto.ads.redirect;

import com.mineto.task.Task2;
import com.mineto.task.ThreadUtil;
import com.mineto.url.UrlHelper;
import com.mineto.util.Logger;

public class RedirectTask extends Task2 implements RedirectFetcher.RedirectListener {
    private RedirectConfig config;
    private RedirectCallback callback;
    /**
     * Counts fetches. With the limit of 30, at most 30 fetches run, and a redirect reported by the
     * 30th fetch ends in an error.
     */
    private int redirectCount;

    public RedirectTask(RedirectConfig redirectBody, RedirectCallback callback) {
        this.config=redirectBody;
        this.callback=callback;
    }

    private void notifyError(final String msg){
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if(callback!=null)
                    callback.onError(msg);
            }
        });
    }

    /**
     * 回调原始地址和解析出的最终地址
     */
    private void notifySuccess(final String src, final String target){
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if(callback!=null)
                    callback.onSuccess(src,target);
            }
        });
    }

    @Override
    protected void onFinish() {

    }

    @Override
    public void onMarketUrl(String marketUrl) {
            // The source reported is the configured start url, not the last hop.
            notifySuccess(config.getUrl(),marketUrl);
    }

    @Override
    protected void onError(Throwable e) {
        notifyError(e.getMessage());
    }

    @Override
    protected void doWork() {
        if(redirectCount>=config.getMaxRedirects()){
            notifyError("Maximum number of redirects reached");
            return;
        }
        followRedirect(config.getUrl());
    }

    private void followRedirect(String url){
        redirectCount++;
        Logger.logInfo("redirect,currRedirectTime = " + redirectCount,"url = " + UrlHelper.prepareUrl(url));
        new RedirectFetcher()
                .setUrl(UrlHelper.prepareUrl(url))
                .setListener(this)
                .setUserAgent(config.getUserAgent())
                .execute();
    }

    @Override
    public void onRedirectUrl(String url) {
        if(redirectCount>=config.getMaxRedirects()){
            notifyError("Maximum number of redirects reached");
            return;
        }
        followRedirect(url);
    }

    @Override
    public void onError(String error) {
        notifyError(error);
    }

    public void execute(){
        // A null config is reported through the callback without starting any work.
        if(config ==null){
            notifyError("redirectBody is null");
            return;
        }
        ThreadUtil.execute(this);
    }
}
