package zenvelin.vofix.mixin.client;

import net.minecraft.world.InteractionHand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.client.gui.BattleModeGui;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * {@code BattleModeGui.renderWeaponInnateSkill} asks {@code Skill.shouldDraw}
 * whether to draw the innate skill. A disabled container is only drawn when its
 * skill is the innate skill of the item held in the main hand, so a stale
 * innate is hidden. Enabled containers keep their normal path.
 *
 * require = 0 / remap = false: if the method ever disappears upstream the mixin
 * does nothing at all.
 */
@Mixin(value = BattleModeGui.class, remap = false)
public abstract class BattleModeGuiInnateMixin {

    @Redirect(method = "renderWeaponInnateSkill", remap = false, require = 0,
            at = @At(value = "INVOKE", remap = false,
                    target = "Lyesman/epicfight/skill/Skill;shouldDraw(Lyesman/epicfight/skill/SkillContainer;)Z"))
    private boolean vofix$hideStaleInnate(Skill skill, SkillContainer container) {
        // The original shouldDraw still decides first, so this redirect can only hide a skill. It
        // never shows one that shouldDraw rejected.
        if (!skill.shouldDraw(container)) return false;
        if (!container.isDisabled()) return true;

        // Disabled container: draw it only when it is the innate of the
        // currently held item. Without an executor the default is kept.
        PlayerPatch<?> playerpatch = container.getExecutor();
        if (playerpatch == null) return true;
        // Only the main hand is consulted. A disabled container whose skill is not the main-hand
        // item's innate is hidden.
        CapabilityItem cap = playerpatch.getAdvancedHoldingItemCapability(InteractionHand.MAIN_HAND);
        // Compared by reference, so the item must return this same Skill instance. A null
        // capability hides the disabled container.
        return cap != null && cap.getInnateSkill(playerpatch, playerpatch.getValidItemInHand(InteractionHand.MAIN_HAND)) == skill;
    }
}
