/*
 * Common header of every statistics record: protocol id 90, the subclass's function id, versions,
 * times, app and channel keys, device ids, locale, and OS, product and SDK versions. Apart from
 * getCreateDate there are only setters, because EntityEncoder reads the private fields directly by
 * reflection. The declaration order here is the leading column order of every encoded line.
 */
package app.ads;

/**
 * Header shared by the 90-x statistics entities. EntityEncoder writes the fields in the order they
 * are declared, this class's first.
 */
public abstract class StatsEntity {
    /**
     * Final with a constant value, yet still an instance field, so EntityEncoder writes it as the
     * first column; making it static would drop it from every line.
     */
    private final int protocolId = 90;
    /**
     * Fixed by each subclass constructor: 1 for the event entity, 2 for the device entity and 3
     * for the ad-result entity.
     */
    private final int funId;
    /**
     * Ints encode as 0 when unset and Strings as an empty slot, so every line keeps the same
     * column count.
     */
    private int serviceVersion;
    private int dataVersion;
    private String createDate;
    private String logTime;
    private String appKey;
    private String channel;
    private String androidId;
    private String googleId;
    private String country;
    private String language;
    private int osVersionCode;
    private String osVersionName;
    private String productVersionCode;
    private String productVersionName;
    private String sdkVersionCode;
    private String sdkVersionName;
    private String dynamicInfo;

    /**
     * Protected, and there is no setter, so only a subclass chooses funId, once, at construction.
     */
    protected StatsEntity(int funId) {
        this.funId = funId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setServiceVersion(int serviceVersion) {
        this.serviceVersion = serviceVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setOsVersionCode(int osVersionCode) {
        this.osVersionCode = osVersionCode;
    }

    public void setOsVersionName(String osVersionName) {
        this.osVersionName = osVersionName;
    }

    public void setProductVersionCode(String productVersionCode) {
        this.productVersionCode = productVersionCode;
    }

    public void setProductVersionName(String productVersionName) {
        this.productVersionName = productVersionName;
    }

    public void setSdkVersionCode(String sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    public void setSdkVersionName(String sdkVersionName) {
        this.sdkVersionName = sdkVersionName;
    }

    public void setDynamicInfo(String dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
    }
}
