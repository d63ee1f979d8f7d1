package zenvelin.vofix.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import zenvelin.vofix.StiffComboScope;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Invincible's ComboBasicAttack plays its node animations through
 * PlayerPatch.playAnimationSynchronized. When the stiff rule is off and the node is a basic attack,
 * the animation is played through the animator instead; all other nodes keep the synchronized call.
 */
@Pseudo
@Mixin(targets = "com.p1nero.invincible.skill.ComboBasicAttack", remap = false)
public abstract class InvincibleComboStiffMixin {
    @Redirect(method = "executeNodeOnServer(Lyesman/epicfight/skill/SkillContainer;Lcom/p1nero/invincible/api/skill/ComboNode;IJ)V",
            remap = false, require = 0,
            at = @At(value = "INVOKE", remap = false,
                    target = "Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;playAnimationSynchronized(Lyesman/epicfight/api/asset/AssetAccessor;F)V"))
    private void vofix$playBasicNode(PlayerPatch<?> playerPatch, AssetAccessor<? extends StaticAnimation> animation,
            float transitionTime) {
        // The motion check only runs when the stiff rule is off.
        if (!StiffComboScope.stiffRule(playerPatch) && StiffComboScope.isBasicAttackMotion(playerPatch, animation)) {
            // The return stops the synchronized call below from also playing the node.
            playerPatch.getAnimator().playAnimation(animation, transitionTime);
            return;
        }
        // With the rule on, or for non-basic nodes, the original call runs unchanged.
        playerPatch.playAnimationSynchronized(animation, transitionTime);
    }
}
