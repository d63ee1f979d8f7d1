// Stand-in for Epic Fight's EpicFightAttributes.
package yesman.epicfight.world.entity.ai.attribute;

import java.util.function.Supplier;

import net.minecraft.world.entity.ai.attributes.Attribute;

public class EpicFightAttributes {
    private static final Attribute OFFHAND = new Attribute("epicfight.offhand_attack_speed", 4.0D, 0.0D, 1024.0D);
    /**
     * Returns one fixed, unregistered attribute, unlike Epic Fight's registry entry.
     */
    public static final Supplier<Attribute> OFFHAND_ATTACK_SPEED = () -> OFFHAND;
}
