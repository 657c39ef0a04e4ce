/*
 * Reporting hook supplied by the host app and stored by AdConfig.init, which hands it back through
 * AdConfig.getListener. The request, load, show, click and close reports carry placement, channel
 * and device id; all but the request report also carry names and ids for both the ad and the
 * chosen ad. It also accepts a StrategyConfig and returns a version string.
 */
package app.ads;

import app.core.StrategyConfig;

public interface AdCallback2 {

    /**
     * Only the request report carries the scene, the ad count, the app and bundle ids and a
     * version.
     */
    void reportRequest(int scene, int adNumber, String appId, String bundleId, String placementId, String channel, String devId, String version);

    void reportLoad(String adName, String adId, String chooseAdName, String chooseAdId, String placementId, String channel, String devId);

    void reportShow(String adName, String adId, String chooseAdName, String chooseAdId, String placementId, String channel, String devId);

    void reportClick(String adName, String adId, String chooseAdName, String chooseAdId, String placementId, String channel, String devId);

    void reportClose(String adName, String adId, String chooseAdName, String chooseAdId, String placementId, String channel, String devId);

    void setAdConfig(StrategyConfig config);

    String getVersion();
}
