// Stand-in for Epic Fight's AnimationPlayer: plays one animation for its length, in ticks of 1/20 s.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class AnimationPlayer {
    private AssetAccessor<? extends DynamicAnimation> play;
    private float elapsedTime;
    private boolean isEnd;

    public void setPlayAnimation(AssetAccessor<? extends DynamicAnimation> animation) {
        play = animation;
        elapsedTime = 0.0F;
        isEnd = false;
    }

    public void tick() {
        if (play == null || isEnd) return;
        // Time advances a fixed 0.05 each tick here, whereas Epic Fight's player scales the step
        // by the animation's play speed.
        elapsedTime += 0.05F;
        isEnd = elapsedTime >= play.get().getTotalTime();
    }

    public boolean isEnd() {
        return isEnd;
    }

    public AssetAccessor<? extends DynamicAnimation> getAnimation() {
        return play;
    }

    public AssetAccessor<? extends DynamicAnimation> getRealAnimation() {
        return play == null ? null : play.get().getRealAnimation();
    }
}
