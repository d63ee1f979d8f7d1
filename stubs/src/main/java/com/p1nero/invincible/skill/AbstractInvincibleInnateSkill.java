// Stand-in for Invincible's AbstractInvincibleInnateSkill: its stiff handling plays the stiff animation.
package com.p1nero.invincible.skill;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;

public abstract class AbstractInvincibleInnateSkill extends WeaponInnateSkill {
    protected AbstractInvincibleInnateSkill() {
        super(Resource.WEAPON_CHARGE, 1.0F);
    }

    public void handleStiff(SkillContainer container, AnimationManager.AnimationAccessor<? extends StaticAnimation> stiffAnimation) {
        container.getExecutor().playAnimationSynchronized(stiffAnimation, 0.0F);
    }
}
