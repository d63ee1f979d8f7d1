// Stand-in for Epic Fight's StaticAnimation: an animation with the layer priority it plays at.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.client.animation.Layer;

public class StaticAnimation extends DynamicAnimation {
    private final Layer.Priority priority;

    public StaticAnimation(float totalTime, Layer.Priority priority) {
        super(totalTime);
        this.priority = priority;
    }

    public Layer.Priority getPriority() {
        return priority;
    }
}
