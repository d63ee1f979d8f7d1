/*
 * Starts the dodge regen delay whenever the hooked Skill.Resource consumer runs for a skill in the
 * dodge or mover category; skills in other categories pass through untouched.
 */
package zenvelin.vofix.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zenvelin.vofix.DodgeRegenDelay;

import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillCategory;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Hooks a Skill.Resource consumer lambda and starts the dodge regen delay when the skill belongs to
 * the dodge or mover category.
 */
@Mixin(targets = "yesman.epicfight.skill.Skill$Resource", remap = false)
public abstract class StaminaResourceDodgeMixin {
    /**
     * Runs at HEAD and never cancels, so the consumer's own body still runs after the delay
     * starts.
     */
    @Inject(method = "lambda$static$7", at = @At("HEAD"), remap = false, require = 0)
    private static void vofix$dodgeKeepsDelay(SkillContainer container, ServerPlayerPatch entitypatch,
                                              float amount, CallbackInfo ci) {
        // A missing container or skill starts no delay.
        if (container == null || container.getSkill() == null) return;
        SkillCategory category = container.getSkill().getCategory();
        if (category == SkillCategories.DODGE || category == SkillCategories.MOVER)
            DodgeRegenDelay.start(entitypatch);
    }
}
