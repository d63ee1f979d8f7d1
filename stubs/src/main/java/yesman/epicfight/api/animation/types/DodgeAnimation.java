// Stand-in for Epic Fight's DodgeAnimation.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.client.animation.Layer;

public class DodgeAnimation extends ActionAnimation {
    public DodgeAnimation(float totalTime, Layer.Priority priority) {
        super(totalTime, priority);
    }
}
