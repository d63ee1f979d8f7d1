/*
 * Widens the client player's attack-animation check. When the original check answers false, a
 * non-vanilla player gets true instead if they are not aiming at an entity and hold a main-hand
 * weapon with auto-attack motions. Any failure keeps the original answer and logs one warning.
 */
package zenvelin.vofix.mixin.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.HitResult;

import org.apache.logging.log4j.LogManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

@Mixin(value = LocalPlayerPatch.class, remap = false)
public abstract class WeaponAlwaysAttackMixin {

    /**
     * Set on the first caught failure so that later failures are not logged again.
     */
    private static volatile boolean vofix$warned = false;

    // Lets a held weapon with auto-attack motions play its attack animation even when no entity is targeted.
    @Inject(method = "canPlayAttackAnimation", at = @At("RETURN"), cancellable = true,
            remap = false, require = 0)
    private void vofix$weaponAlwaysAttacks(CallbackInfoReturnable<Boolean> cir) {
        // Only a false answer is reconsidered, so this hook can turn false into true but never
        // true into false.
        if (cir.getReturnValueZ()) return;

        try {
            LocalPlayerPatch self = (LocalPlayerPatch)(Object)this;

            if (self.isVanillaMode()) return;

            HitResult hr = Minecraft.m_91087_().f_91077_;
            // A null hit result counts as not targeting an entity; when an entity is targeted, the
            // original false stands.
            if (hr != null && hr.m_6662_() == HitResult.Type.ENTITY) return;

            CapabilityItem cap = self.getHoldingItemCapability(InteractionHand.MAIN_HAND);
            if (cap == null || cap.isEmpty()) return;

            WeaponCategory cat = cap.getWeaponCategory();
            // The null, non-weapon, fist, pickaxe, shovel and hoe categories keep false.
            if (cat == null
                    || cat == CapabilityItem.WeaponCategories.NOT_WEAPON
                    || cat == CapabilityItem.WeaponCategories.FIST
                    || cat == CapabilityItem.WeaponCategories.PICKAXE
                    || cat == CapabilityItem.WeaponCategories.SHOVEL
                    || cat == CapabilityItem.WeaponCategories.HOE) return;

            // An item with no auto-attack motions has nothing to play, so the result stays false.
            List motions = cap.getAutoAttackMotion(self);
            if (motions == null || motions.isEmpty()) return;

            cir.setReturnValue(true);
        } catch (Throwable t) {
            // A failure leaves the result false and logs its stack trace once.
            if (!vofix$warned) {
                vofix$warned = true;
                LogManager.getLogger("vofix").warn("[vofix] weapon always attack check failed", t);
            }
        }
    }
}
