// Stand-in for Invincible's ComboNode: an animation, nodes tried on conditions, and children by input key.
package com.p1nero.invincible.api.skill;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;

public class ComboNode {
    public enum ComboTypes { KEY_1, KEY_2, KEY_3, KEY_4 }

    private final AnimationManager.AnimationAccessor<? extends StaticAnimation> animationAccessor;
    private final List<ComboNode> conditionNodes = new ArrayList<>();
    private final Map<ComboTypes, ComboNode> children = new EnumMap<>(ComboTypes.class);

    public ComboNode(AnimationManager.AnimationAccessor<? extends StaticAnimation> animationAccessor) {
        this.animationAccessor = animationAccessor;
    }

    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getAnimationAccessor() {
        return animationAccessor;
    }

    public ComboNode addChild(ComboTypes key, ComboNode child) {
        children.put(key, child);
        return this;
    }

    public ComboNode addConditionNode(ComboNode node) {
        conditionNodes.add(node);
        return this;
    }
}
