// Stand-in for Minecraft's AttributeInstance: a base value and modifiers, valued by operation.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private double base;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.base = attribute.m_22082_();
    }

    public double m_22115_() { return base; }
    public void m_22100_(double base) { this.base = base; }
    public Set<AttributeModifier> m_22122_() { return Set.copyOf(modifiers.values()); }
    /**
     * A modifier whose UUID is already present silently replaces the old one in this stub, unlike
     * Minecraft, which throws IllegalArgumentException.
     */
    public void m_22118_(AttributeModifier modifier) { modifiers.put(modifier.m_22209_(), modifier); }

    /** Additions first, then each MULTIPLY_BASE adds a share of that sum, then each MULTIPLY_TOTAL scales. */
    public double m_22135_() {
        double sum = base;
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) sum += m.m_22218_();
        double value = sum;
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) value += sum * m.m_22218_();
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0D + m.m_22218_();
        return attribute.m_6740_(value);
    }
}
