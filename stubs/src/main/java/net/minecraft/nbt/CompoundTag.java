// Stand-in for Minecraft's CompoundTag (int values only).
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Integer> ints = new HashMap<>();

    public int m_128451_(String key) {
        return ints.getOrDefault(key, 0);
    }

    public void m_128405_(String key, int value) {
        ints.put(key, value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag t && t.ints.equals(ints);
    }

    @Override
    public int hashCode() {
        return ints.hashCode();
    }
}
