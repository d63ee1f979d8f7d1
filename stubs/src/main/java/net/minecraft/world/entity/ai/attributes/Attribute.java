// Stand-in for Minecraft's Attribute (with the range of a ranged attribute).
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String id;
    private final double defaultValue;
    private final double min;
    private final double max;

    public Attribute(String id, double defaultValue, double min, double max) {
        this.id = id;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public double m_22082_() {
        return defaultValue;
    }

    /** Clamps a value to the attribute's range. */
    public double m_6740_(double value) {
        return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value));
    }

    @Override
    public String toString() {
        return id;
    }
}
