// Stand-in for Epic Fight's LinkAnimation: the transition played before a reserved animation.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.asset.AssetAccessor;

public class LinkAnimation extends DynamicAnimation {
    private final AssetAccessor<? extends DynamicAnimation> target;

    public LinkAnimation(float totalTime, AssetAccessor<? extends DynamicAnimation> target) {
        super(totalTime);
        this.target = target;
    }

    @Override
    public boolean isLinkAnimation() {
        return true;
    }

    @Override
    public AssetAccessor<? extends DynamicAnimation> getRealAnimation() {
        return target;
    }
}
