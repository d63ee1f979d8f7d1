// Stand-in for Epic Fight's BattleModeGui: the weapon innate skill's slot.
package yesman.epicfight.client.gui;

import net.minecraft.client.gui.GuiGraphics;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class BattleModeGui {
    public void renderWeaponInnateSkill(GuiGraphics guiGraphics, PlayerPatch<?> playerpatch, float partialTicks) {
        SkillContainer container = playerpatch.getSkill(SkillSlots.WEAPON_INNATE);
        Skill skill = container.getSkill();
        if (skill == null || !skill.shouldDraw(container)) return;
        guiGraphics.draw(skill);
        if (skill instanceof WeaponInnateSkill innate) innate.drawOnGui(this, container, guiGraphics, 0.0F, 0.0F, partialTicks);
    }
}
