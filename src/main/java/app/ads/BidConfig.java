package app.ads;

/**
 * Bidding settings that AdConfig4 carries; nothing in the app reads a member of them.
 */
public class BidConfig {
}
