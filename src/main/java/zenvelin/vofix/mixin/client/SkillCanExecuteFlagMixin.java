/*
 * Marks the span of Skill.canExecute in SkillConditionContext, with enter() at the head and exit()
 * at each return. This is what lets SkillConditionLayerMixin change getPlayerFor(null) only while
 * a skill condition is being checked.
 */
package zenvelin.vofix.mixin.client;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import zenvelin.vofix.SkillConditionContext;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;

/**
 * 在 Skill.canExecute(SkillContainer) 执行期间设置 SkillConditionContext 标记。
 */
@Mixin(value = Skill.class, remap = false)
public abstract class SkillCanExecuteFlagMixin {

    /** HEAD 进入。require = 0：目标方法缺失时不生效。 */
    @Inject(method = "canExecute", remap = false, at = @At("HEAD"), require = 0)
    private void vofix$conditionStart(SkillContainer container, CallbackInfoReturnable<Boolean> cir) {
        // Entered before the skill's own checks run, so calls made by those checks see the flag.
        SkillConditionContext.enter();
    }

    /** RETURN 退出。抛出异常时不会到达此处，残留标记由 ClientAnimator.tick 处的 reset 清除。 */
    @Inject(method = "canExecute", remap = false, at = @At("RETURN"), require = 0)
    private void vofix$conditionEnd(SkillContainer container, CallbackInfoReturnable<Boolean> cir) {
        SkillConditionContext.exit();
    }
}
