/*
 * Delivers the strategy outcome to the single pending GDPR listener held by SdkCore. Once
 * registered with StrategyController, both an update and a failure pass the controller's current
 * isEnabled value to that listener and then clear it. As a result, a listener set through SdkCore
 * is called at most once per set. The instance here is created lazily without locking.
 */
package com.mineto.core;

import com.mineto.strategy.StrategyController;

public class PrivacyStatusHandler implements StrategyController.StrategyListener {

    private static PrivacyStatusHandler instance;

    public static PrivacyStatusHandler getInstance() {
        if (instance == null) {
            instance = new PrivacyStatusHandler();
        }
        return instance;
    }

    public void register() {
        StrategyController.getInstance().addListener(this);
    }

    @Override
    public void onStrategyUpdated() {
        if (SdkCore.getInstance().getGdprListener() != null) {
            SdkCore.getInstance().getGdprListener().checked(StrategyController.getInstance().isEnabled());
            SdkCore.getInstance().setGdprListener(null);
        }
    }

    @Override
    public void onStrategyFailed() {
        if (SdkCore.getInstance().getGdprListener() != null) {
            SdkCore.getInstance().getGdprListener().checked(StrategyController.getInstance().isEnabled());
            SdkCore.getInstance().setGdprListener(null);
        }
    }
}
