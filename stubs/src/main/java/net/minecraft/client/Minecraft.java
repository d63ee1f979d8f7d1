// Stand-in for Minecraft's Minecraft client: its render thread, the tasks queued for it, frame time, item renderer and hit result.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    public static Minecraft f_90981_;

    private final Thread renderThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private float frameTime;
    /** What the crosshair aims at. */
    public HitResult f_91077_;

    /** The client is made on the thread that renders. */
    public Minecraft() {
        f_90981_ = this;
    }

    public static Minecraft m_91087_() {
        return f_90981_;
    }

    public boolean m_18695_() {
        return Thread.currentThread() == renderThread;
    }

    /** On the render thread a task runs at once; from any other thread it waits for the client's loop. */
    public void execute(Runnable task) {
        if (m_18695_()) task.run(); else tasks.add(task);
    }

    /** The step of the client's loop that runs the queued tasks. */
    public void m_18699_() {
        for (Runnable task; (task = tasks.poll()) != null;) task.run();
    }

    public float m_91296_() {
        return frameTime;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }
}
