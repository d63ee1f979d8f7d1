// Stand-in for Epic Fight's ActionAnimation.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.client.animation.Layer;

public class ActionAnimation extends StaticAnimation {
    public ActionAnimation(float totalTime, Layer.Priority priority) {
        super(totalTime, priority);
    }
}
