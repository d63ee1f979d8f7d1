/*
 * Callers test onRenderThread and otherwise pass an Impactful engine and shake entry to defer,
 * which queues shakeCamera on the client's executor.
 */
package zenvelin.vofix;

import com.nameless.impactful.client.CameraEngine;

import net.minecraft.client.Minecraft;

/** Moves Impactful camera shakes onto the render thread. */
public final class ImpactfulShakeDefer {
    private ImpactfulShakeDefer() {
    }

    /**
     * A null client instance also returns true, so callers proceed directly.
     */
    public static boolean onRenderThread() {
        var mc = Minecraft.m_91087_();
        return mc == null || mc.m_18695_();
    }

    public static void defer(Object cameraEngine, Object shake) {
        // Both arguments arrive as Object and are cast here, so other types throw
        // ClassCastException.
        CameraEngine engine = (CameraEngine) cameraEngine;
        CameraEngine.ShakeEntry entry = (CameraEngine.ShakeEntry) shake;
        Minecraft.m_91087_().execute(() -> engine.shakeCamera(entry));
    }
}
