/*
 * Turns off the composite layers below a base-layer animation when that animation starts. At the
 * head of Layer.update the reserved nextAnimation is saved in vofix$pendingNext. At the return, if
 * that same accessor is now the playing animation, offCompositeLayersLowerThan is called.
 * playAnimationInstantly does the same at its head for static animations. Both paths swallow
 * errors and share one warn-once flag.
 */
package zenvelin.vofix.mixin.client;

import org.apache.logging.log4j.LogManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * 基层（BaseLayer）的预定动画在 update 中开始播放时，以及 playAnimationInstantly
 * 即时播放静态动画时，关闭低于该动画的复合层。
 *
 * require = 0：目标方法缺失时本 mixin 不生效。
 */
@Mixin(value = Layer.class, remap = false)
public abstract class ReservedAnimationLayerMixin {

    /** Layer 中的预定动画引用。 */
    @Shadow(remap = false) protected AssetAccessor<? extends StaticAnimation> nextAnimation;

    /** update 开始时记下的预定动画，供 RETURN 处读取。 */
    @Unique
    private AssetAccessor<? extends StaticAnimation> vofix$pendingNext;

    /** 失败警告只记录一次。 */
    @Unique
    private static volatile boolean vofix$warned = false;

    /** HEAD：记下预定动画；当前正在播放过渡（Link）动画或读取出错时不记。 */
    @Inject(method = "update", remap = false, at = @At("HEAD"), require = 0)
    private void vofix$rememberNext(LivingEntityPatch<?> entitypatch, CallbackInfo ci) {
        // Read here, before update runs, so the RETURN hook compares against the value update
        // started with.
        AssetAccessor<? extends StaticAnimation> next = this.nextAnimation;
        try {
            Layer self = (Layer) (Object) this;
            Object anim = self.animationPlayer.getAnimation() == null ? null : self.animationPlayer.getAnimation().get();
            // While a link animation plays nothing is saved, so the RETURN hook does nothing on
            // this update.
            if (anim instanceof DynamicAnimation dynamic && dynamic.isLinkAnimation()) {
                next = null;
            }
        } catch (Throwable t) { next = null; }
        this.vofix$pendingNext = next;
    }

    /** RETURN：若记下的预定动画已成为当前动画，关闭低于它的复合层。 */
    @Inject(method = "update", remap = false, at = @At("RETURN"), require = 0)
    private void vofix$offLayersForReserved(LivingEntityPatch<?> entitypatch, CallbackInfo ci) {
        AssetAccessor<? extends StaticAnimation> next = this.vofix$pendingNext;
        // Cleared at once, so the accessor is held only for the length of one update call.
        this.vofix$pendingNext = null;
        // Composite layers also run update, but only a BaseLayer turns off lower layers here.
        if (next != null && (Object) this instanceof Layer.BaseLayer) {
            try {
                // Reference comparison: the saved accessor must be the exact object now playing,
                // and one that resolves to null is skipped.
                if (((Layer) (Object) this).animationPlayer.getAnimation() == next && next.get() != null) {
                    ((Layer.BaseLayer) (Object) this).offCompositeLayersLowerThan(entitypatch, next);
                }
            } catch (Throwable t) {
                // The static flag is shared by both hooks and by all layers, so only the first
                // failure is logged and later ones pass silently.
                if (!vofix$warned) {
                    vofix$warned = true;
                    LogManager.getLogger("vofix").warn("[vofix] turning off composite layers for a reserved animation failed", t);
                }
            }
        }
    }

    /** 即时播放静态动画时，同样关闭低于它的复合层。 */
    @Inject(method = "playAnimationInstantly", remap = false, at = @At("HEAD"), require = 0)
    private void vofix$offLayersForInstant(AssetAccessor<? extends DynamicAnimation> animation, LivingEntityPatch<?> entitypatch, CallbackInfo ci) {
        if (animation != null && (Object) this instanceof Layer.BaseLayer) {
            try {
                // Non-static animations leave the layers as they are.
                if (animation.get() instanceof StaticAnimation) {
                    ((Layer.BaseLayer) (Object) this).offCompositeLayersLowerThan(entitypatch, animation);
                }
            } catch (Throwable t) {
                if (!vofix$warned) {
                    vofix$warned = true;
                    LogManager.getLogger("vofix").warn("[vofix] turning off composite layers for an instant animation failed", t);
                }
            }
        }
    }
}
