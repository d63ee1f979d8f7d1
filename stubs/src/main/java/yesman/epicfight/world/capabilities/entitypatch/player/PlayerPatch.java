// Stand-in for Epic Fight's PlayerPatch: mode, held item capabilities, attack speed, skills and stamina.
package yesman.epicfight.world.capabilities.entitypatch.player;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;

public class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    public enum PlayerMode { VANILLA, BATTLE }

    public static final float STAMINA_REGEN = 0.5F;

    protected int staminaRegenAwaitTicks;
    private float stamina;
    /**
     * Fixed at 15 here, while Epic Fight reads it from the max stamina attribute.
     */
    private final float maxStamina = 15.0F;
    private PlayerMode playerMode = PlayerMode.VANILLA;
    private final Map<SkillSlots, SkillContainer> skills = new EnumMap<>(SkillSlots.class);

    public PlayerPatch(T original) {
        super(original);
        original.addAttribute(EpicFightAttributes.OFFHAND_ATTACK_SPEED.get());
        stamina = maxStamina;
    }

    public boolean isVanillaMode() { return playerMode == PlayerMode.VANILLA; }
    public void toMode(PlayerMode mode) { playerMode = mode; }

    public CapabilityItem getHoldingItemCapability(InteractionHand hand) {
        return EpicFightCapabilities.getItemStackCapability(original.m_21120_(hand));
    }

    /** An off-hand item counts when Epic Fight knows it as a weapon or tool. */
    public boolean isOffhandItemValid() {
        return !getHoldingItemCapability(InteractionHand.OFF_HAND).isEmpty();
    }

    public CapabilityItem getAdvancedHoldingItemCapability(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND || isOffhandItemValid() ? getHoldingItemCapability(hand) : CapabilityItem.EMPTY;
    }

    public ItemStack getValidItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND || isOffhandItemValid() ? original.m_21120_(hand) : ItemStack.EMPTY;
    }

    public float getAttackSpeed(InteractionHand hand) {
        Attribute attribute = hand == InteractionHand.MAIN_HAND ? Attributes.f_22283_ : EpicFightAttributes.OFFHAND_ATTACK_SPEED.get();
        return getModifiedAttackSpeed(getAdvancedHoldingItemCapability(hand), (float) original.m_21051_(attribute).m_22135_());
    }

    /**
     * Returns the base speed unchanged, while Epic Fight lowers it by a weight penalty.
     */
    public float getModifiedAttackSpeed(CapabilityItem itemCapability, float baseSpeed) {
        return baseSpeed;
    }

    public SkillContainer getSkill(SkillSlots slot) {
        return skills.computeIfAbsent(slot, s -> new SkillContainer(this));
    }

    public float getStamina() { return stamina; }
    public void setStamina(float value) { stamina = Math.max(0.0F, Math.min(maxStamina, value)); }
    public float getMaxStamina() { return maxStamina; }

    /** Stamina regenerates once the regen delay has run down. */
    @Override
    protected void serverTick(LivingEvent.LivingTickEvent event) {
        if (staminaRegenAwaitTicks > 0) staminaRegenAwaitTicks--;
        else setStamina(stamina + STAMINA_REGEN);
    }
}
