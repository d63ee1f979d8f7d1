// Stand-in for Epic Fight's Animator (the server's): one animation player and a pose.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class Animator {
    protected final LivingEntityPatch<?> entitypatch;
    private final AnimationPlayer animationPlayer = new AnimationPlayer();
    public final Pose pose = new Pose();

    public Animator(LivingEntityPatch<?> entitypatch) {
        this.entitypatch = entitypatch;
    }

    /**
     * transitionTime is ignored and the animation starts at once, whereas Epic Fight first plays a
     * link animation over that time.
     */
    public void playAnimation(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        animationPlayer.setPlayAnimation(animation);
    }

    public AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> animation) {
        return animationPlayer;
    }

    public Pose getPose(float partialTicks) {
        return pose;
    }

    public void tick() {
        animationPlayer.tick();
    }
}
