// Stand-in for Epic Fight's Layer and BaseLayer: an animation player, a reserved animation that starts when the current one ends,
// and, on the base layer, the composite layers above it.
package yesman.epicfight.api.client.animation;

import java.util.EnumMap;
import java.util.Map;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class Layer {
    public enum Priority { LOWEST, LOW, MIDDLE, HIGH, HIGHEST }

    public final AnimationPlayer animationPlayer = new AnimationPlayer();
    protected AssetAccessor<? extends StaticAnimation> nextAnimation;
    protected final Priority priority;
    private boolean off;

    /** A composite layer starts off; the base layer (no priority) is always on. */
    public Layer(Priority priority) {
        this.priority = priority;
        this.off = priority != null;
    }

    /** Plays a link first, then the animation. */
    public void playAnimation(AssetAccessor<? extends StaticAnimation> animation, LivingEntityPatch<?> entitypatch, float transitionTime) {
        animationPlayer.setPlayAnimation(new LinkAnimation(transitionTime, animation).getAccessor());
        nextAnimation = animation;
        off = false;
    }

    /** Plays the animation after the current one ends. */
    public void reserveAnimation(AssetAccessor<? extends StaticAnimation> animation) {
        nextAnimation = animation;
    }

    public void playAnimationInstantly(AssetAccessor<? extends DynamicAnimation> animation, LivingEntityPatch<?> entitypatch) {
        animationPlayer.setPlayAnimation(animation);
        nextAnimation = null;
        off = false;
    }

    public void update(LivingEntityPatch<?> entitypatch) {
        if (off) return;
        animationPlayer.tick();
        if (animationPlayer.isEnd() && nextAnimation != null) {
            animationPlayer.setPlayAnimation(nextAnimation);
            nextAnimation = null;
        }
    }

    public void off(LivingEntityPatch<?> entitypatch) {
        off = true;
    }

    public boolean isOff() {
        return off;
    }

    public static class BaseLayer extends Layer {
        public final Map<Priority, Layer> compositeLayers = new EnumMap<>(Priority.class);

        public BaseLayer() {
            super(null);
            for (Priority p : Priority.values()) compositeLayers.put(p, new Layer(p));
        }

        /** Turns off the composite layers whose priority is below the animation's. */
        public void offCompositeLayersLowerThan(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> animation) {
            Priority limit = animation.get() instanceof StaticAnimation s ? s.getPriority() : Priority.LOWEST;
            for (Layer layer : compositeLayers.values()) {
                if (layer.priority.ordinal() < limit.ordinal()) layer.off(entitypatch);
            }
        }
    }
}
