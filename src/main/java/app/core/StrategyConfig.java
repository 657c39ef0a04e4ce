package app.core;

/**
 * The ad strategy handed to AdCallback2.setAdConfig. Nothing in the app reads a member of it.
 */
public class StrategyConfig {
}
