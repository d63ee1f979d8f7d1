// Stand-in for Forge's ForgeRegistries: the item registry, names by item.
package net.minecraftforge.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.Item;

public class ForgeRegistries {
    public static final Registry<Item> ITEMS = new Registry<>();

    public static class Registry<V> {
        private final Map<V, String> keys = new ConcurrentHashMap<>();

        public void register(String key, V value) {
            keys.put(value, key);
        }

        /** The registry name, or null for what was never registered. */
        public String getKey(V value) {
            return value == null ? null : keys.get(value);
        }
    }
}
