/*
 * Brackets the weapon innate skill's GUI drawing with calls to SkillConditionContext. The enter
 * call runs as drawOnGui starts and the exit call runs as it returns, so code that runs during the
 * icon draw falls between the pair.
 */
package zenvelin.vofix.mixin.client;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zenvelin.vofix.SkillConditionContext;

import yesman.epicfight.client.gui.BattleModeGui;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;

@Mixin(value = WeaponInnateSkill.class, remap = false)
public abstract class WeaponInnateIconFlagMixin {

    /**
     * With require = 0, Mixin skips this injection instead of failing if drawOnGui is not found.
     * The parameters must match the target's signature to bind.
     */
    @Inject(
            method = "drawOnGui",
            at = @At("HEAD"),
            remap = false,
            require = 0
    )
    private void vofix$iconStart(BattleModeGui gui,
                                 SkillContainer container,
                                 GuiGraphics graphics,
                                 float x, float y, float partialTicks,
                                 CallbackInfo ci) {
        SkillConditionContext.enter();
    }

    @Inject(
            method = "drawOnGui",
            at = @At("RETURN"),
            remap = false,
            require = 0
    )
    private void vofix$iconEnd(BattleModeGui gui,
                               SkillContainer container,
                               GuiGraphics graphics,
                               float x, float y, float partialTicks,
                               CallbackInfo ci) {
        // This runs at every return point of drawOnGui, pairing with the enter call made at its
        // head.
        SkillConditionContext.exit();
    }
}
