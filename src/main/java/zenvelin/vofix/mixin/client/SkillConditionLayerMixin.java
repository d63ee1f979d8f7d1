/*
 * While SkillConditionContext is active, a getPlayerFor(null) call on ClientAnimator is answered
 * with the player of the highest composite layer that plays an ActionAnimation; otherwise the
 * original method runs. The context is set by SkillCanExecuteFlagMixin around canExecute and reset
 * at the head of every tick.
 */
package zenvelin.vofix.mixin.client;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import zenvelin.vofix.SkillConditionContext;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.LayerOffAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.animation.Layer;

/**
 * 技能条件判定期间（SkillConditionContext 激活）以 null 调用 getPlayerFor 时，
 * 改为返回优先级最高的、正在播放 ActionAnimation 且未处于 LayerOffAnimation 的复合层播放器；
 * 找不到时保持原有返回值。
 */
@Mixin(value = ClientAnimator.class, remap = false)
public abstract class SkillConditionLayerMixin {

    @Shadow(remap = false) @Final public Layer.BaseLayer baseLayer;

    /** 仅接管 null 参数，其它参数原样交给原方法。 */
    @Inject(method = "getPlayerFor", remap = false, at = @At("HEAD"), cancellable = true, require = 0)
    private void vofix$attackLayerForSkillCondition(AssetAccessor<?> animation, CallbackInfoReturnable<AnimationPlayer> cir) {
        // A non-null argument, an inactive context or a missing baseLayer returns here and leaves
        // the original lookup to run.
        if (animation != null || !SkillConditionContext.active() || this.baseLayer == null) return;
        try {
            Layer.Priority[] prios = Layer.Priority.values();
            ClientAnimator anim = (ClientAnimator) (Object) this;
            // Walks Priority.values() from the last constant to the first, so later-declared
            // priorities are tried first.
            for (int i = prios.length - 1; i >= 0; i--) {
                Layer layer = anim.getCompositeLayer(prios[i]);
                if (layer == null || layer.isOff() || layer.animationPlayer == null) continue;
                // A layer playing a LayerOffAnimation is skipped.
                if (layer.animationPlayer.getAnimation() != null && layer.animationPlayer.getAnimation().get() instanceof LayerOffAnimation) continue;
                Object playing = layer.animationPlayer.getRealAnimation() == null ? null : layer.animationPlayer.getRealAnimation().get();
                // The first match wins: setReturnValue cancels the original method and returns
                // that layer's player.
                if (playing instanceof ActionAnimation) { cir.setReturnValue(layer.animationPlayer); return; }
            }
        } catch (Throwable t) { /* 出错时保持原有返回值。 */ }
    }

    /** 每个 tick 开始时清除标记，防止 canExecute 异常退出后标记残留。 */
    @Inject(method = "tick", remap = false, at = @At("HEAD"), require = 0)
    private void vofix$clearFlag(CallbackInfo ci) {
        // Clears any flag left set when canExecute threw, since its RETURN hook never ran in that
        // case.
        SkillConditionContext.reset();
    }
}
