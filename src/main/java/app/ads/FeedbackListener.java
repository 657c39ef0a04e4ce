/*
 * Receives the event labels forwarded by FeedbackReporter, with one method for each routing case
 * chosen from the request's id string.
 */
package app.ads;

public interface FeedbackListener {
    void onDefaultFeedback(String data);
    void onSixteenFeedback(String data);
    void onCommaFeedback(String data);
    void onUtmSourceFeedback(String data);
}
