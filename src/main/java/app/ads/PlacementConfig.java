/*
 * Immutable placement description that ads and loggers read.
 */
package app.ads;

/**
 * Where an ad goes: its name, the layout variant its views are laid out in, and the scenes that
 * show it.
 */
public class PlacementConfig {

    private final String name;
    private final int layoutConfig;
    private final int[] scenes;

    public PlacementConfig(String name, int layoutConfig, int... scenes) {
        this.name = name;
        this.layoutConfig = layoutConfig;
        // The varargs array is kept as it was passed, and getScenes returns that same array, so
        // writing into it changes this config.
        this.scenes = scenes;
    }

    public String getName() {
        return name;
    }

    public int getLayoutConfig() {
        return layoutConfig;
    }

    public int[] getScenes() {
        return scenes;
    }
}
