/*
 * Read-only view of one mediation result: the network type and subtype, position, id and
 * placement.
 */
package app.ads;

/**
 * One entry of a mediation result list, as AdCallback and AdLogger read it.
 */
public interface AdResult {

    String getType();

    String getSubType();

    int getIndex();

    String getId();

    PlacementConfig getConfig();
}
