// Stand-in for com.r0adkll.slidr.model.SlidrConfig (Slidr library, not served): the settings of the
// swipe to close, made by its Builder.
package com.r0adkll.slidr.model;

/**
 * Holds the swipe settings set by the Builder.
 */
public class SlidrConfig {
    SlidrPosition position = SlidrPosition.LEFT;
    float sensitivity = 1f;
    float velocityThreshold = 5f;
    float distanceThreshold = 0.25f;
    boolean edgeOnly;
    int scrimColor = 0xFF000000;
    SlidrListener listener;

    public SlidrPosition getPosition() { return position; }
    public float getSensitivity() { return sensitivity; }
    public float getVelocityThreshold() { return velocityThreshold; }
    public float getDistanceThreshold() { return distanceThreshold; }
    public boolean isEdgeOnly() { return edgeOnly; }
    public int getScrimColor() { return scrimColor; }
    public SlidrListener getListener() { return listener; }

    public static class Builder {
        private final SlidrConfig config = new SlidrConfig();

        public Builder position(SlidrPosition position) { config.position = position; return this; }
        public Builder sensitivity(float sensitivity) { config.sensitivity = sensitivity; return this; }
        public Builder velocityThreshold(float threshold) { config.velocityThreshold = threshold; return this; }
        public Builder distanceThreshold(float threshold) { config.distanceThreshold = threshold; return this; }
        public Builder edge(boolean edgeOnly) { config.edgeOnly = edgeOnly; return this; }
        public Builder scrimColor(int color) { config.scrimColor = color; return this; }
        public Builder listener(SlidrListener listener) { config.listener = listener; return this; }
        public SlidrConfig build() { return config; }
    }
}
