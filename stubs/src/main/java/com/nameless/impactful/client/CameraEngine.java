// Stand-in for Impactful's CameraEngine: the camera's active shakes.
package com.nameless.impactful.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraEngine {
    public static class ShakeEntry {
        public final int duration;
        public final float intensity;

        public ShakeEntry(int duration, float intensity) {
            this.duration = duration;
            this.intensity = intensity;
        }
    }

    public final List<ShakeEntry> activeShakes = new CopyOnWriteArrayList<>();

    public void shakeCamera(ShakeEntry entry) {
        activeShakes.add(entry);
    }
}
