/*
 * Checks that a camera shake requested off the render thread waits until the client runs its
 * queued tasks, that a shake on the render thread or with f_90981_ cleared applies at once, and
 * that a render target's size never drops below 1.
 */
package zenvelin.vofix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.nameless.impactful.client.CameraEngine;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

class RenderThreadTest {
    private final CameraEngine engine = new CameraEngine();

    /**
     * Runs the shake on a new thread and joins it, so the call has finished before the assertions
     * run.
     */
    private void shakeFromAnotherThread(CameraEngine.ShakeEntry entry) throws InterruptedException {
        Thread other = new Thread(() -> engine.shakeCamera(entry));
        other.start();
        other.join();
    }

    @Test
    void shakesFromOtherThreadsWaitForTheRenderThread() throws InterruptedException {
        Minecraft minecraft = new Minecraft();
        CameraEngine.ShakeEntry entry = new CameraEngine.ShakeEntry(10, 1.0F);
        shakeFromAnotherThread(entry);
        // Nothing has been applied yet: the shake is queued.
        assertEquals(List.of(), engine.activeShakes);
        // m_18699_ on the client runs the queued shake.
        minecraft.m_18699_();
        assertEquals(List.of(entry), engine.activeShakes);
    }

    @Test
    void shakesRunAtOnceOnTheRenderThreadOrWithNoClient() throws InterruptedException {
        new Minecraft();
        CameraEngine.ShakeEntry here = new CameraEngine.ShakeEntry(5, 0.5F);
        // A client exists, and a shake from the test's own thread applies immediately.
        engine.shakeCamera(here);
        assertEquals(List.of(here), engine.activeShakes);
        // With f_90981_ cleared, a shake from another thread applies at once instead of waiting.
        Minecraft.f_90981_ = null;
        CameraEngine.ShakeEntry elsewhere = new CameraEngine.ShakeEntry(5, 0.5F);
        shakeFromAnotherThread(elsewhere);
        assertEquals(List.of(here, elsewhere), engine.activeShakes);
    }

    @Test
    void renderTargetSizeIsAtLeastOne() {
        RenderTarget target = new RenderTarget();
        // A width of 0 and a height of -5 are both raised to 1.
        target.m_83950_(0, -5, false);
        assertEquals(List.of(1, 1), List.of(target.f_83915_, target.f_83916_));
        target.m_83950_(1920, 1080, false);
        assertEquals(List.of(1920, 1080), List.of(target.f_83915_, target.f_83916_));
    }
}
