package zenvelin.vofix.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zenvelin.vofix.StiffComboScope;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.skill.SkillContainer;

/**
 * Skips Invincible's handleStiff when the stiff rule is off and the animation is not a basic attack
 * motion. Any failure while checking leaves the original method running.
 */
@Pseudo
@Mixin(targets = "com.p1nero.invincible.skill.AbstractInvincibleInnateSkill", remap = false)
public abstract class InvincibleHandleStiffMixin {
    /**
     * The method is hooked at HEAD with cancellable=true, so ci.cancel() skips the whole
     * handleStiff body.
     */
    @Inject(method = "handleStiff", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void vofix$skillNodesStayBase(SkillContainer skillContainer, AnimationManager.AnimationAccessor<?> stiffAnimation,
            CallbackInfo ci) {
        try {
            // Both conditions must hold. With the rule on, or for a basic attack motion,
            // handleStiff runs as usual.
            if (!StiffComboScope.stiffRule(skillContainer.getExecutor())
                    && !StiffComboScope.isBasicAttackMotion(skillContainer.getExecutor(), stiffAnimation)) {
                ci.cancel();
            }
        } catch (Throwable ignored) {
        }
    }
}
