/*
 * Immutable-looking holder for ad SDK ids and keys, built only through the nested Builder because
 * the constructor is private. AdConfig.init reads the ids: an empty or null id skips that SDK, and
 * the keys pair drives ChartBoost setup. AdLogger does not read it.
 */
package app.ads;

public class AdConfig4 {

    /**
     * Defaults to "" so AdConfig.getAppName returns "" rather than null when setName is never
     * called.
     */
    private String name = "";
    private int priority = 1;
    private String appId;
    private String appKey;
    private String secret;
    private String unitId;
    private String bannerId;
    private String videoId;
    private String interstitialId;
    private BidConfig bidConfig;
    /**
     * Expected to hold exactly two values; AdConfig logs an error for any other length and skips
     * ChartBoost.
     */
    private String[] keys;

    private AdConfig4() {

    }

    public String getName() {
        return name;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecret() {
        return secret;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String[] getKeys() {
        return keys;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getInterstitialId() {
        return interstitialId;
    }

    public BidConfig getBidConfig() {
        return bidConfig;
    }

    /**
     * Each Builder wraps one AdConfig4 created up front, and build() returns that same object.
     * Setters called after build() therefore change a config that may already have been passed to
     * AdConfig.init.
     */
    public static class Builder {
        private AdConfig4 config = new AdConfig4();

        public Builder setName(String name) {
            config.name = name;
            return this;
        }

        public Builder setPriority(int priority) {
            config.priority = priority;
            return this;
        }

        public Builder setInterstitialId(String interstitialId) {
            config.interstitialId = interstitialId;
            return this;
        }

        public Builder setVideoId(String videoId) {
            config.videoId = videoId;
            return this;
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setSecret(String secret) {
            config.secret = secret;
            return this;
        }

        public Builder setUnitId(String unitId) {
            config.unitId = unitId;
            return this;
        }

        public Builder setBannerId(String bannerId) {
            config.bannerId = bannerId;
            return this;
        }

        /** ChartBoost's app id and app signature, in that order. */
        public Builder setKeys(String... keys) {
            // The varargs array is stored as given, so a caller passing its own array shares it
            // with this config.
            config.keys = keys;
            return this;
        }

        public Builder setBidConfig(BidConfig config) {
            this.config.bidConfig = config;
            return this;
        }

        public AdConfig4 build() {
            return config;
        }
    }
}
