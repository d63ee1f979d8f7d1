package zenvelin.vofix.mixin;

import net.minecraftforge.event.entity.living.LivingEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zenvelin.vofix.DodgeRegenDelay;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * At the start of each server tick, sets the stamina regen delay from DodgeRegenDelay, telling it
 * whether a dodge animation is currently playing. With require=0 a missing target only skips the
 * patch.
 */
@Mixin(value = PlayerPatch.class, remap = false)
public abstract class PlayerPatchNoRegenDelayMixin {
    @Shadow(remap = false)
    protected int staminaRegenAwaitTicks;

    /**
     * The hook runs at HEAD, so the value is in place before the rest of serverTick runs.
     */
    @Inject(method = "serverTick", at = @At("HEAD"), remap = false, require = 0)
    private void vofix$noRegenDelay(LivingEvent.LivingTickEvent event, CallbackInfo ci) {
        PlayerPatch<?> self = (PlayerPatch<?>) (Object) this;
        // The field is replaced on every tick with whatever DodgeRegenDelay returns.
        staminaRegenAwaitTicks = DodgeRegenDelay.tick(self, vofix$inDodgeMotion(self));
    }

    private static boolean vofix$inDodgeMotion(PlayerPatch<?> self) {
        try {
            AnimationPlayer player = self.getAnimator().getPlayerFor(null);
            // An ended or empty player counts as not dodging.
            if (player == null || player.isEnd() || player.getAnimation() == null || player.getAnimation().get() == null)
                return false;
            // The underlying real animation is checked, not the one held by the player.
            Object motion = player.getAnimation().get().getRealAnimation().get();
            if (motion instanceof DodgeAnimation) return true;
            // Dodge animations from other mods are matched by class name along the hierarchy
            Class<?> c = motion == null ? null : motion.getClass();
            while (c != null && c != Object.class) {
                // Matching is by simple-name suffix, so any class in the chain named
                // ...DodgeAnimation counts.
                if (c.getSimpleName().endsWith("DodgeAnimation")) return true;
                c = c.getSuperclass();
            }
            return false;
        } catch (Throwable ignored) {
            // Any failure counts as not dodging.
            return false;
        }
    }
}
