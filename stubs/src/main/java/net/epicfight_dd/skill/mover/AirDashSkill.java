// Stand-in for Epic Fight DD's AirDashSkill: a mover skill whose dash sets its own stamina regen delay.
package net.epicfight_dd.skill.mover;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class AirDashSkill extends Skill {
    private final int regenDelayTicks;

    public AirDashSkill(float consumption, int regenDelayTicks) {
        super(SkillCategories.MOVER, Resource.NONE, consumption);
        this.regenDelayTicks = regenDelayTicks;
    }

    public void performServerDash(ServerPlayerPatch playerpatch) {
        playerpatch.setStamina(playerpatch.getStamina() - consumption);
        playerpatch.setStaminaRegenAwaitTicks(regenDelayTicks);
    }
}
