// Stand-in for Epic Fight's AnimationManager: only its accessor type.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class AnimationManager {
    @FunctionalInterface
    public interface AnimationAccessor<A extends DynamicAnimation> extends AssetAccessor<A> {
    }
}
