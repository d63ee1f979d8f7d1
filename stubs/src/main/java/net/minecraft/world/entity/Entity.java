// Stand-in for Minecraft's Entity: an id and the level it is in.
package net.minecraft.world.entity;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.level.Level;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final int id = NEXT_ID.incrementAndGet();
    private final Level level;

    public Entity(Level level) {
        this.level = level;
    }

    public Level m_9236_() {
        return level;
    }

    public int m_19879_() {
        return id;
    }
}
