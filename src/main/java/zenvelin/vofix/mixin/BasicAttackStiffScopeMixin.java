package zenvelin.vofix.mixin;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import zenvelin.vofix.StiffComboScope;

import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.gamerule.EpicFightGameRules;

/**
 * Redirects the game rule lookup in BasicAttackAnimation.getStatesMap: when the rule is false and
 * the animation is not a basic attack motion according to StiffComboScope, it is reported as true,
 * so the stiff gate only stays disabled for basic attacks.
 */
@Mixin(value = BasicAttackAnimation.class, remap = false)
public abstract class BasicAttackStiffScopeMixin {
    /**
     * Besides the rule and level of the redirected call, the handler also receives getStatesMap's
     * own arguments. Only entitypatch is read.
     */
    @Redirect(method = "getStatesMap", remap = false, require = 0,
            at = @At(value = "INVOKE", remap = false,
                    target = "Lyesman/epicfight/world/gamerule/EpicFightGameRules$ConfigurableGameRule;getRuleValue(Lnet/minecraft/world/level/Level;)Ljava/lang/Object;"))
    private Object vofix$stiffForSkillStates(EpicFightGameRules.ConfigurableGameRule<?> rule, Level level,
            LivingEntityPatch<?> entitypatch, float vanillaStiffness) {
        Object stiff = rule.getRuleValue(level);
        // Boolean.FALSE.equals returns null or non-Boolean values unchanged. At runtime, this is
        // the BasicAttackAnimation being queried.
        if (Boolean.FALSE.equals(stiff) && !StiffComboScope.isBasicAttackMotion(entitypatch, this)) {
            return Boolean.TRUE;
        }
        return stiff;
    }
}
