// Stand-in for Epic Fight's DynamicAnimation: a length in seconds and one accessor.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.asset.AssetAccessor;

public class DynamicAnimation {
    private final float totalTime;
    private final AnimationManager.AnimationAccessor<DynamicAnimation> accessor = () -> this;

    public DynamicAnimation(float totalTime) {
        this.totalTime = totalTime;
    }

    public float getTotalTime() {
        return totalTime;
    }

    @SuppressWarnings("unchecked")
    public <A extends DynamicAnimation> AnimationManager.AnimationAccessor<A> getAccessor() {
        return (AnimationManager.AnimationAccessor<A>) (Object) accessor;
    }

    public boolean isLinkAnimation() {
        return false;
    }

    /** The animation that this one stands for: itself, or a link's target. */
    public AssetAccessor<? extends DynamicAnimation> getRealAnimation() {
        return accessor;
    }
}
