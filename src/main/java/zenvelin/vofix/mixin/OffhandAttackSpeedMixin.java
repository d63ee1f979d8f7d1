/*
 * Raises an off-hand attack speed that upstream reports as 0.1 or less by injecting at the return
 * of PlayerPatch#getAttackSpeed. The hook gathers attack speed modifiers from the off-hand stack
 * and from its Epic Fight item capability. It applies them by hand to the off-hand attack speed
 * attribute and passes the result through getModifiedAttackSpeed. The fallbacks run in order: the
 * recomputed value, then the main-hand speed, then 1.0, and any exception also yields 1.0.
 * Diagnostic lines and warnings are deduplicated in static sets that every player patch shares.
 */
package zenvelin.vofix.mixin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import zenvelin.vofix.DiagLog;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;

/**
 * When PlayerPatch#getAttackSpeed returns a speed of 0.1 or less for the off hand, the speed is
 * recomputed from the off-hand item's attack speed modifiers on the off-hand attack speed
 * attribute. If that is still too low, the main-hand speed is used, and finally 1.0.
 */
@Mixin(value = PlayerPatch.class, remap = false)
public abstract class OffhandAttackSpeedMixin {
    private static final Logger VOFIX_LOG = LogManager.getLogger("vofix");
    private static final float VOFIX_MIN_SPEED = 0.1F;
    /**
     * Keys of diagnostic lines already written, capped at 200, so each equipment combination is
     * logged once and the set cannot grow without bound.
     */
    private static final Set<String> VOFIX_LOGGED = new HashSet<>();
    /**
     * Error tags already warned about, one per exception class name, capped at 50 entries.
     */
    private static final Set<String> VOFIX_ERRORS = new HashSet<>();

    @Inject(method = "getAttackSpeed", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void vofix$offhandSpeedFloor(InteractionHand hand, CallbackInfoReturnable<Float> cir) {
        if (hand != InteractionHand.OFF_HAND) return;
        float upstream = cir.getReturnValueF();
        // Only a result of 0.1 or less goes on; a NaN also fails this test and is recomputed.
        if (upstream > VOFIX_MIN_SPEED) return;

        PlayerPatch<?> self = (PlayerPatch<?>) (Object) this;
        String tag = "err";
        try {
            Player p = self.getOriginal();
            // -1 marks that no recomputation happened, so when the off-hand item is invalid or the
            // attribute instance is absent the main-hand fallback below is taken.
            float speed = -1.0F;
            Attribute attr = EpicFightAttributes.OFFHAND_ATTACK_SPEED.get();
            AttributeInstance offhandAttribute = p.m_21051_(attr);
            if (self.isOffhandItemValid() && offhandAttribute != null) {
                ItemStack off = p.m_21206_();
                List<AttributeModifier> modifiers = new ArrayList<>();
                // Modifiers are deduplicated by UUID; the stack's own modifiers are added first,
                // so a capability modifier with the same UUID is dropped.
                Set<UUID> ids = new HashSet<>();
                if (!off.m_41619_()) {
                    for (AttributeModifier m : off.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22283_))
                        if (ids.add(m.m_22209_())) modifiers.add(m);
                }
                CapabilityItem offCap = self.getHoldingItemCapability(InteractionHand.OFF_HAND);
                if (offCap != null && !offCap.isEmpty()) {
                    for (AttributeModifier m : offCap.getAttributeModifiers(EquipmentSlot.MAINHAND, self).get(Attributes.f_22283_))
                        if (ids.add(m.m_22209_())) modifiers.add(m);
                }
                double base = offhandAttribute.m_22115_();
                // Applies the three operations in order, e.g. value 1.0 with ADDITION +0.5 gives
                // 1.5, MULTIPLY_BASE 0.2 adds 1.5*0.2 for 1.8, and MULTIPLY_TOTAL 0.5 gives 2.7;
                // MULTIPLY_BASE scales the sum after the additions.
                for (AttributeModifier m : modifiers)
                    if (m.m_22217_() == AttributeModifier.Operation.ADDITION) base += m.m_22218_();
                double val = base;
                for (AttributeModifier m : modifiers)
                    if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) val += base * m.m_22218_();
                for (AttributeModifier m : modifiers)
                    if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) val *= 1.0D + m.m_22218_();
                val = attr.m_6740_(val);
                speed = self.getModifiedAttackSpeed(self.getAdvancedHoldingItemCapability(InteractionHand.OFF_HAND), (float) val);
                tag = "recomputed";
            }
            // The negated comparison also catches NaN and the -1 marker.
            if (!(speed > VOFIX_MIN_SPEED)) {
                // This nested call asks for the main hand, so the injection returns at its first
                // check and does not recurse.
                speed = self.getAttackSpeed(InteractionHand.MAIN_HAND);
                tag = "main hand";
            }
            if (!(speed > VOFIX_MIN_SPEED)) {
                speed = 1.0F;
                tag = "1.0";
            }

            cir.setReturnValue(speed);
            if (DiagLog.on())
                vofix$log(p, offhandAttribute, upstream, speed, tag);
        } catch (Throwable t) {
            // Any failure yields 1.0.
            cir.setReturnValue(1.0F);
            tag = "err:" + t.getClass().getName();
            synchronized (VOFIX_ERRORS) {
                if (VOFIX_ERRORS.size() < 50 && VOFIX_ERRORS.add(tag))
                    VOFIX_LOG.warn("[vofix] off hand attack speed fix failed, using 1.0", t);
            }
        }
    }

    private static void vofix$log(Player p, AttributeInstance instance, float before, float after, String tag) {
        // A cheap cap check before building the text; it is repeated under the lock below because
        // another thread may fill the set in between.
        synchronized (VOFIX_LOGGED) {
            if (VOFIX_LOGGED.size() >= 200) return;
        }
        StringBuilder attrText = new StringBuilder();
        if (instance != null) {
            attrText.append("base=").append(instance.m_22115_())
                    .append(" value=").append(instance.m_22135_())
                    .append(" mods=");
            for (AttributeModifier m : instance.m_22122_())
                attrText.append(m.m_22214_()).append('/').append(m.m_22209_()).append(':')
                        .append(m.m_22218_()).append(':').append(m.m_22217_()).append(';');
        }

        String side = p.m_9236_().f_46443_ ? "client" : "server";
        String main = String.valueOf(ForgeRegistries.ITEMS.getKey(p.m_21205_().m_41720_()));
        String off = String.valueOf(ForgeRegistries.ITEMS.getKey(p.m_21206_().m_41720_()));
        // The key combines side, both item ids and the attribute dump, so a line repeats only when
        // one of these changes.
        String key = side + "|" + main + "|" + off + "|" + attrText;
        synchronized (VOFIX_LOGGED) {
            if (VOFIX_LOGGED.size() >= 200 || !VOFIX_LOGGED.add(key)) return;
        }
        DiagLog.log("[vofix] off hand attack speed {} -> {} ({}) side={} main={} off={} attr[{}]",
                before, after, tag, side, main, off, attrText);
    }
}
