package zenvelin.vofix.mixin.client;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import zenvelin.vofix.StiffComboScope;

import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.gamerule.EpicFightGameRules;

/**
 * {@code BasicAttackAnimation.shouldPlayerMove} reads a game rule to decide
 * whether the player may move during the attack. When that rule says no, this
 * redirect still lets the player move unless {@link StiffComboScope} reports
 * the animation as a basic attack motion: combo swings keep their freeze,
 * other moves built on {@code BasicAttackAnimation} do not.
 *
 * remap = false: epicfight is shipped with Mojang names.
 */
@Mixin(value = BasicAttackAnimation.class, remap = false)
public abstract class BasicAttackStiffMoveMixin {

    /**
     * Only the getRuleValue call inside shouldPlayerMove is redirected. The trailing playerPatch
     * parameter is the target method's own argument, which Mixin hands over after the call's own
     * arguments.
     */
    @Redirect(method = "shouldPlayerMove", remap = false, require = 0,
            at = @At(value = "INVOKE", remap = false,
                    target = "Lyesman/epicfight/world/gamerule/EpicFightGameRules$ConfigurableGameRule;getRuleValue(Lnet/minecraft/world/level/Level;)Ljava/lang/Object;"))
    private Object vofix$stiffForSkillMove(EpicFightGameRules.ConfigurableGameRule rule,
                                           Level level, LocalPlayerPatch playerPatch) {
        // The original call is still made, so the rule is read exactly as before and only its
        // result may be replaced.
        Object ruleValue = rule.getRuleValue(level);

        // Only intercept the rule's FALSE; any other value is returned unchanged.
        if (!Boolean.FALSE.equals(ruleValue)) return ruleValue;
        // Anything that is not a basic attack motion may move.
        if (!StiffComboScope.isBasicAttackMotion(playerPatch, this)) {
            // TRUE lets a motion that is not a basic attack move even though the rule forbids
            // movement.
            return Boolean.TRUE;
        }
        return ruleValue;
    }
}
