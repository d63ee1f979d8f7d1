// Stand-in for Epic Fight's LayerOffAnimation: the fade a composite layer plays as it turns off.
package yesman.epicfight.api.animation.types;

public class LayerOffAnimation extends DynamicAnimation {
    public LayerOffAnimation(float totalTime) {
        super(totalTime);
    }
}
