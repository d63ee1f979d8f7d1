// Stand-in for Epic Fight's WeaponInnateSkill: draws its icon, greyed while the executor is in an action.
package yesman.epicfight.skill.weaponinnate;

import net.minecraft.client.gui.GuiGraphics;

import yesman.epicfight.client.gui.BattleModeGui;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.Skill;

public class WeaponInnateSkill extends Skill {
    public WeaponInnateSkill(Resource resource, float consumption) {
        super(SkillCategories.WEAPON_INNATE, resource, consumption);
    }

    public void drawOnGui(BattleModeGui gui, SkillContainer container, GuiGraphics guiGraphics, float x, float y, float partialTicks) {
        guiGraphics.draw(executorInAction(container) ? "innate icon greyed" : "innate icon");
    }
}
