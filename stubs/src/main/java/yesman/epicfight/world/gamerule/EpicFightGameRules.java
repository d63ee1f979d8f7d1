// Stand-in for Epic Fight's EpicFightGameRules: rules with a value per level.
package yesman.epicfight.world.gamerule;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.level.Level;

public class EpicFightGameRules {
    public static final ConfigurableGameRule<Boolean> STIFF_COMBO_ATTACKS = new ConfigurableGameRule<>(true);

    public static class ConfigurableGameRule<T> {
        private final T defaultValue;
        /**
         * Values stay in this weak in-memory map per level, not in the level's game rules.
         */
        private final Map<Level, T> values = Collections.synchronizedMap(new WeakHashMap<>());

        public ConfigurableGameRule(T defaultValue) {
            this.defaultValue = defaultValue;
        }

        public T getRuleValue(Level level) {
            return values.getOrDefault(level, defaultValue);
        }

        public void setRuleValue(Level level, T value) {
            values.put(level, value);
        }
    }
}
