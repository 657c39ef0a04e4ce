/*
 * Static helpers that forward event labels to the listener held in StrategySdk.feedbackListener;
 * while no listener is set, every report is silently dropped.
 */
package app.ads;

import android.text.TextUtils;

public class FeedbackReporter {
    public static void reportCommaFeedback(String data) {
        if (StrategySdk.feedbackListener != null) {
            StrategySdk.feedbackListener.onCommaFeedback(data);
        }
    }

    public static void reportSixteenFeedback(String data) {
        if (StrategySdk.feedbackListener != null) {
            StrategySdk.feedbackListener.onSixteenFeedback(data);
        }
    }

    public static void reportDefaultFeedback(String data) {
        if (StrategySdk.feedbackListener != null) {
            StrategySdk.feedbackListener.onDefaultFeedback(data);
        }
    }

    /**
     * xd is the comma-joined id string from StrategyRequest.getIdsString, for example "3,16" goes
     * to the comma method, "16" to the sixteen method and "7" to the default method; a null or
     * empty xd reports nothing at all.
     */
    public static void reportFeedback(String data, String xd) {
        if (!TextUtils.isEmpty(xd)) {
            if (xd.contains(",")) {
                reportCommaFeedback(data);
            } else if (xd.equals("16")) {
                reportSixteenFeedback(data);
            } else {
                reportDefaultFeedback(data);
            }
        }
    }

    /**
     * The utm source report bypasses the xd routing and is sent even when the value is empty.
     */
    public static void reportUtmSource(String data) {
        if (StrategySdk.feedbackListener != null) {
            StrategySdk.feedbackListener.onUtmSourceFeedback(data);
        }
    }
}
