// Stand-in for Minecraft's LivingEntity: hands, main arm, swing and attributes.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    /** The hand that swings. */
    public InteractionHand f_20912_ = InteractionHand.MAIN_HAND;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();

    public LivingEntity(Level level) {
        super(level);
        addAttribute(Attributes.f_22283_);
    }

    /** Gives this entity the attribute (the host's attribute registration), answering its instance. */
    public AttributeInstance addAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack;
    }

    public ItemStack m_21205_() {
        return mainHand;
    }

    public ItemStack m_21206_() {
        return offHand;
    }

    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    /** Swing progress at this partial tick; nothing swings in the stand-in. */
    public float m_21324_(float partialTick) {
        return 0.0F;
    }
}
