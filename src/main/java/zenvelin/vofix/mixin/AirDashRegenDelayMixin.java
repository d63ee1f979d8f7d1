package zenvelin.vofix.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import zenvelin.vofix.DodgeRegenDelay;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Redirects the setStaminaRegenAwaitTicks(...) call in AirDashSkill.performServerDash() so the air
 * dash also starts the dodge regen delay with the same tick count. With require=0 the mixin is
 * skipped softly if that call is absent.
 */
@Pseudo
@Mixin(targets = "net.epicfight_dd.skill.mover.AirDashSkill", remap = false)
public abstract class AirDashRegenDelayMixin {
    /**
     * The redirect replaces the original call, so it is made again here; without it the air dash
     * would set no stamina regen delay of its own.
     */
    @Redirect(method = "performServerDash", remap = false, require = 0,
            at = @At(value = "INVOKE", remap = false,
                    target = "Lyesman/epicfight/world/capabilities/entitypatch/player/ServerPlayerPatch;setStaminaRegenAwaitTicks(I)V"))
    private void vofix$keepAirDashDelay(ServerPlayerPatch playerpatch, int ticks) {
        playerpatch.setStaminaRegenAwaitTicks(ticks);
        // Passing the same tick count keeps the dodge delay in step with the air dash's own delay.
        DodgeRegenDelay.start(playerpatch, ticks);
    }
}
