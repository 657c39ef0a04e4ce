/*
 * Describes one strategy request: key, ids, level, cache and upload flags, channel and callback,
 * set through chained setters. Its derived strings feed both the post header and the cache keys
 * that StrategyTask reads and writes.
 */
package app.ads;

/**
 * 策略请求
 *
 */
public class StrategyRequest {

    private String key;
    private int[] ids;
    private int level;
    /**
     * No setter exists, so this is always false, yet it still forms part of both cache keys.
     */
    private boolean useCache;
    private StrategyCallback callback;
    private String channel;
    /**
     * When true, StrategyTask skips both cache lookups and goes straight to the network check.
     */
    private boolean upload;

    public StrategyRequest(String key, StrategyCallback callback) {
        this.callback = callback;
        this.key = key;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public int getLevel() {
        return level;
    }

    public StrategyRequest setLevel(int level) {
        this.level = level;
        return this;
    }

    public StrategyCallback getCallback() {
        return callback;
    }

    public String getKey() {
        return key;
    }

    public String getIdsString() {
        StringBuilder builder = new StringBuilder();
        // For ids {3,16} the builder holds ",3,16" and deleteCharAt(0) leaves "3,16". Null or
        // empty ids give "", which also makes FeedbackReporter skip its reports.
        if (ids != null && ids.length > 0) {
            for (int id : ids) {
                builder.append(',');
                builder.append(id);
            }
            builder.deleteCharAt(0);
        }
        return builder.toString();
    }

    public StrategyRequest setIds(int... ids) {
        // The varargs array is kept by reference, not copied.
        this.ids = ids;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * StrategySdk.fetchStrategy overwrites this with the stored utm source before the task is
     * created.
     */
    public StrategyRequest setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * 计算策略服务在缓存rfile中的key
     *
     * @return 计算md5后的缓存key
     */
    public String buildCacheKey() {
        // Every field except the callback and upload feeds the hash. Ids go in as the joined
        // string, so {3,16} and {16,3} give different keys, and a null channel becomes "null".
        String rawKey = "strategy_" + getKey() + "_" + getIdsString()
                + "_100_" + getLevel() + "_" + isUseCache() + "_" + getChannel();
        return DeviceUtils.md5(rawKey);
    }

    /**
     * 计算策略服务在缓存rfile中的key
     *
     * @return 计算md5后的缓存key
     */
    public String buildCacheKeyFor(String serviceId) {
        // Same layout with a single service id in place of the joined ids. A request for ids {16}
        // therefore produces the same key as service "16" cached from a multi-id response, which
        // lets per-service entries serve later single-id requests.
        String rawKey = "strategy_" + getKey() + "_" + serviceId
                + "_100_" + getLevel() + "_" + isUseCache() + "_" + getChannel();
        return DeviceUtils.md5(rawKey);
    }

    public boolean isUpload() {
        return upload;
    }

    public StrategyRequest setUpload(boolean upload) {
        this.upload = upload;
        return this;
    }
}
