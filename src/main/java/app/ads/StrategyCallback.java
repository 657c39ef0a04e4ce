/*
 * Receives the outcome of a strategy request, with fromNet telling whether the JSON came from the
 * server, a fresh cache entry or an expired one.
 */
package app.ads;

import org.json.JSONObject;

/**
 * 请求结束回调
 * 指示当前返回结果是否来自服务器
 */
public interface StrategyCallback {

    /**
     * 返回策略Json对象
     *
     * @param json    答案
     * @param fromNet 结果是否来自服务器 0=缓存 1=服务器 2=过期缓存
     */
    void onSuccess(JSONObject json, int fromNet);

    /**
     * On failure, StrategyTask.notifyFailure sets fromNet to 1 for SERVER_ERROR, 2 for
     * PAST_DATA_ERROR and 0 for every other code.
     */
    void onFailure(ErrorCode code, int fromNet);
}
