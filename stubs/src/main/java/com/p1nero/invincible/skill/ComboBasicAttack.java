// Stand-in for Invincible's ComboBasicAttack: a basic attack skill played along a combo tree.
package com.p1nero.invincible.skill;

import com.p1nero.invincible.api.skill.ComboNode;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class ComboBasicAttack extends Skill {
    private final ComboNode root;

    public ComboBasicAttack(ComboNode root) {
        super(SkillCategories.BASIC_ATTACK, Resource.NONE, 0.0F);
        this.root = root;
    }

    /** Plays the node's animation, synchronized to the clients. */
    public void executeNodeOnServer(SkillContainer container, ComboNode node, int comboCounter, long time) {
        PlayerPatch<?> executor = container.getExecutor();
        executor.playAnimationSynchronized(node.getAnimationAccessor(), 0.0F);
    }
}
