/*
 * Fetches an ad response from the service endpoint and reports the outcome to an ApiCallback. The
 * constructor stores its inputs and then schedules the instance on ThreadUtil, so doWork runs
 * later and sends an asynchronous POST whose listener is this object. The HTTP task then calls
 * back in one of two ways: onSuccess with the body, or onError with a connection failure.
 * onSuccess decrypts the body, reads the status code, and turns it into either a parsed AdResponse
 * or a numeric failure code. Every path checks listener for null first, so a request made without
 * a callback still runs but reports nothing.
 */
package com.mineto.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.mineto.MinetoAdError;
import com.mineto.ads.model.AdResponse;
import com.mineto.ads.model.JsonParsable;
import com.mineto.ads.model.RequestParamsBuilder;
import com.mineto.net.HttpRequestTask;
import com.mineto.strategy.StrategyController;
import com.mineto.task.Task2;
import com.mineto.task.ThreadUtil;
import com.mineto.url.UrlHelper;
import com.mineto.util.DeviceInfo;
import com.mineto.util.AesUtil;
import com.mineto.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * P and T are the request and response model classes handed to AdResponse.parse; responseClass
 * must be non-null for a 200 status to end in onSuccess.
 */
public class ApiRequest<P extends JsonParsable, T extends JsonParsable> extends Task2 implements HttpRequestTask.ResponseListener {

    private Context context;

    private ApiCallback listener;

    private Class<P> requestClass;
    private Class<T> responseClass;
    private AdSlotInfo params;
    
    public interface ApiCallback {

        /**
         * response successful
         */
        void onSuccess(AdResponse response);

        /**
         * response error
         *
         * @param errorCode data error or connection error
         */
        void onFailure(int errorCode, String errorMsg);
    }

    public ApiRequest(Context context, Class<P> clazz, Class<T> responseClazz,
                      ApiCallback listener, AdSlotInfo params) {
        this.context = context;
        this.listener = listener;
        this.responseClass = responseClazz;
        this.requestClass = clazz;
        this.params = params;
        // Scheduling comes last so that every field is set before doWork can run on another
        // thread; constructing an ApiRequest is enough to start the request.
        ThreadUtil.execute(this);
    }

    @Override
    protected void doWork() {
        HttpRequestTask httpRequestTask = new HttpRequestTask(UrlHelper.getServiceUrl(), HttpRequestTask.HttpMethod.POST);
        httpRequestTask.setParams(new RequestParamsBuilder(params, context));
        // Both timeouts are read from the strategy config when the request is built, so config
        // changes affect later requests, not one already sent.
        httpRequestTask.setConnectTimeout(StrategyController.getInstance().getStrategyConfig().getSessionMillis());
        httpRequestTask.setReadTimeout(StrategyController.getInstance().getStrategyConfig().getReadMillis());
        httpRequestTask.setListener(this);
        httpRequestTask.setUserAgent(DeviceInfo.getUserAgent(context));
        httpRequestTask.executeAsync(true);
    }

    @Override
    protected void onFinish() {

    }

    @Override
    protected void onError(Throwable throwable) {
        // A failure of the task itself is reported as 2007, unlike a connection failure, which is
        // reported as 2006.
        if (listener != null)
            listener.onFailure(2007, "Internal Error");
    }

    @Override
    public void onSuccess(int code, String bodyString) {
        String result = AesUtil.decrypt(bodyString);
        // An empty or null decrypted body, whatever caused it, is treated as an internal error
        // before any JSON parsing.
        if (TextUtils.isEmpty(result)) {
            if (listener != null)
                listener.onFailure(2007, "Internal Error");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject codeObject = jsonObject.optJSONObject("status");
            int status = codeObject.optInt("code");
            // For example, 404 maps to 2004 and 503 maps to 2005. A status object without a code
            // reads as 0 through optInt and reaches the last branch, which reports 0 with
            // MinetoAdError's message for 0.
            switch (status) {
                case 200:
                    // The data field is passed on as raw text, empty when absent; AdResponse.parse
                    // does the model decoding.
                    String responseString = jsonObject.optString("data", "");
                    if (responseClass != null && listener != null) {
                        AdResponse adResponse = AdResponse.parse(responseString, requestClass, responseClass);
                        listener.onSuccess(adResponse);
                    } else {
                        if (listener != null)
                            listener.onFailure(2007, "Internal Error");
                    }
                    break;
                default:
                    if (status >= 400 && status < 500) {
                        if (listener != null)
                            listener.onFailure(2004, "Params error");
                    } else if (status >= 500 && status < 600) {
                        if (listener != null)
                            listener.onFailure(2005, "Server error");
                    } else {
                        if (listener != null)
                            listener.onFailure(status, new MinetoAdError(status).getErrorMsg());
                    }
                    break;
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and reported to the callback as 2007.
            Logger.logError(e);
            if (listener != null)
                listener.onFailure(2007, "Internal Error");
        }
    }

    @Override
    public void onError(int code, Throwable throwable) {
        // A network-level failure from HttpRequestTask: the HTTP code and cause are ignored, and
        // the callback always gets 2006.
        if (listener != null)
            listener.onFailure(2006, "Connection Error");
    }
}
