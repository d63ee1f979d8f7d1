// Stand-in for Epic Fight's ClientAnimator: a base layer with composite layers.
package yesman.epicfight.api.client.animation;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ClientAnimator extends Animator {
    public final Layer.BaseLayer baseLayer = new Layer.BaseLayer();

    public ClientAnimator(LivingEntityPatch<?> entitypatch) {
        super(entitypatch);
    }

    public Layer getCompositeLayer(Layer.Priority priority) {
        return baseLayer.compositeLayers.get(priority);
    }

    @Override
    public void playAnimation(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        baseLayer.playAnimation(animation, entitypatch, transitionTime);
    }

    /** The player of the layer that plays the animation; the base layer's for null or one that no layer plays. */
    @Override
    public AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> animation) {
        if (animation != null) {
            for (Layer layer : baseLayer.compositeLayers.values()) {
                if (!layer.isOff() && layer.animationPlayer.getAnimation() == animation) return layer.animationPlayer;
            }
        }
        return baseLayer.animationPlayer;
    }

    @Override
    public void tick() {
        for (Layer layer : baseLayer.compositeLayers.values()) layer.update(entitypatch);
        baseLayer.update(entitypatch);
    }
}
