/*
 * Drives Epic Fight's client animator, skill checks, battle GUI and attack-swing check through
 * stub game objects, to pin down how composite layers, the base layer and held weapons affect one
 * another. Every test works on one local player patch, whose animator supplies the base layer and
 * the LOW and HIGHEST composite layers. The constructor also places a guard skill in the guard
 * slot. Animations start at once through play, or through reserve and link calls, and the animator
 * is then ticked so that queued changes take effect before layer state is read. The hold helper
 * registers a weapon capability for a fresh item and passes a stack of it for the main hand, ahead
 * of the swing and GUI checks.
 */
package zenvelin.vofix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.LayerOffAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.api.client.animation.Layer.Priority;
import yesman.epicfight.client.gui.BattleModeGui;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.CapabilityItem.WeaponCategories;

class ClientLayerAndSkillTest {
    /**
     * The Minecraft instance is kept as a field so that swings can set its f_91077_ aim result.
     */
    private final Minecraft minecraft = new Minecraft();
    private final LocalPlayer player = new LocalPlayer(new Level(true));
    private final LocalPlayerPatch patch = new LocalPlayerPatch(player);
    private final ClientAnimator animator = patch.getClientAnimator();
    /**
     * LOW and HIGHEST bracket the HIGH priority used below, so one test can show a HIGH base
     * animation turning the lower layer off while the higher layer stays on.
     */
    private final Layer low = animator.getCompositeLayer(Priority.LOW);
    private final Layer highest = animator.getCompositeLayer(Priority.HIGHEST);
    private final SkillContainer container = patch.getSkill(SkillSlots.GUARD);
    /**
     * The guard has no resource and zero cost, so the canExecute answers below depend on animation
     * state rather than on stamina.
     */
    private final Skill guard = new Skill(SkillCategories.GUARD, Skill.Resource.NONE, 0.0F);

    ClientLayerAndSkillTest() {
        container.setSkill(guard);
    }

    /**
     * A static animation of the given length and priority. The tests use it as filler, or as a
     * reserved animation whose priority decides which composite layers go off.
     */
    private static StaticAnimation still(float seconds, Priority priority) {
        return new StaticAnimation(seconds, priority);
    }

    /**
     * Starts the animation on the layer at once through its accessor, with no link transition,
     * unlike the playAnimation call in linksInstantPlaysAndCompositeLayers.
     */
    private void play(Layer layer, StaticAnimation animation) {
        layer.playAnimationInstantly(animation.getAccessor(), patch);
    }

    /**
     * Advances the whole animator, giving reserved animations and link transitions the chance to
     * start.
     */
    private void ticks(int count) {
        for (int i = 0; i < count; i++) animator.tick();
    }

    /**
     * Registers a new capability for a new item in the shared ITEM_CAPABILITIES map and returns
     * it, so a test can then set its innate skill or attack motions. A fresh Item on each call
     * keeps earlier registrations from matching.
     */
    private CapabilityItem hold(WeaponCategories category) {
        CapabilityItem capability = new CapabilityItem(category);
        Item item = new Item();
        EpicFightCapabilities.ITEM_CAPABILITIES.put(item, capability);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
        return capability;
    }

    @Test
    void reservedBaseAnimationTurnsOffLowerCompositeLayers() {
        // Five-second action animations keep both composite layers busy for all three ticks.
        play(low, new ActionAnimation(5.0F, Priority.LOW));
        play(highest, new ActionAnimation(5.0F, Priority.HIGHEST));
        // The 0.1 second LOWEST animation ends within the ticks, which lets the reserved HIGH
        // animation take over the base layer.
        play(animator.baseLayer, still(0.1F, Priority.LOWEST));
        animator.baseLayer.reserveAnimation(still(1.0F, Priority.HIGH).getAccessor());
        ticks(3);
        // HIGH ranks above LOW but below HIGHEST, so only the LOW layer is expected to be off.
        assertEquals(List.of(true, false), List.of(low.isOff(), highest.isOff()));
    }

    @Test
    void linksInstantPlaysAndCompositeLayers() {
        play(low, new ActionAnimation(5.0F, Priority.LOW));
        // playAnimation with a 0.1 transition goes through a link first, and the HIGH animation
        // that follows the link must not turn the LOW layer off.
        animator.baseLayer.playAnimation(still(1.0F, Priority.HIGH).getAccessor(), patch, 0.1F);
        ticks(3);
        assertEquals(false, low.isOff(), "a reserved animation after a link turns nothing off");

        Layer middle = animator.getCompositeLayer(Priority.MIDDLE);
        // A reserved animation on a composite layer, even at HIGHEST, goes through that layer's
        // own update and leaves the other layers alone.
        play(middle, still(0.1F, Priority.MIDDLE));
        middle.reserveAnimation(still(1.0F, Priority.HIGHEST).getAccessor());
        ticks(3);
        assertEquals(false, low.isOff(), "a composite layer's own update turns nothing off");

        // An instant play on the base layer is where the priority check applies: HIGH outranks
        // LOW, so LOW goes off at once, without a tick.
        play(animator.baseLayer, still(1.0F, Priority.HIGH));
        assertEquals(true, low.isOff());
    }

    @Test
    void skillConditionsSeeTheTopCompositeAction() {
        // An action animation on a composite layer blocks the guard even though the base layer has
        // nothing but its idle state.
        play(low, new ActionAnimation(5.0F, Priority.LOW));
        assertEquals(false, guard.canExecute(container));
        GuiGraphics graphics = new GuiGraphics();
        // The innate skill's GUI draw sees the same composite action and draws its icon greyed.
        // The stub GuiGraphics records each draw by name.
        new WeaponInnateSkill(Skill.Resource.NONE, 0.0F).drawOnGui(new BattleModeGui(), container, graphics, 0, 0, 0);
        assertEquals(List.of("innate icon greyed"), graphics.drawn);
        // After canExecute and the draw return normally, getPlayerFor(null) gives the base layer's
        // player again, so the top composite player is not left in place after those calls.
        assertSame(animator.baseLayer.animationPlayer, animator.getPlayerFor(null));
    }

    @Test
    void layerOffPassedOverAndALeftoverMarkCleared() {
        // The HIGHEST layer is switched off and LOW plays a LayerOffAnimation, which is passed
        // over as no action, so the guard may execute.
        play(highest, new ActionAnimation(5.0F, Priority.HIGHEST));
        highest.off(patch);
        low.playAnimationInstantly(new LayerOffAnimation(1.0F).getAccessor(), patch);
        assertEquals(true, guard.canExecute(container));

        play(low, new ActionAnimation(5.0F, Priority.LOW));
        // A container built with null makes canExecute throw, and that leaves the composite mark
        // set.
        SkillContainer broken = new SkillContainer(null);
        assertThrows(NullPointerException.class, () -> guard.canExecute(broken));
        assertSame(low.animationPlayer, animator.getPlayerFor(null), "the mark stays until the next tick");
        // The next animator tick clears the leftover mark and restores the base layer's player.
        animator.tick();
        assertSame(animator.baseLayer.animationPlayer, animator.getPlayerFor(null));
    }

    /** Whether the battle GUI draws the weapon innate slot. */
    private boolean innateDrawn() {
        GuiGraphics graphics = new GuiGraphics();
        new BattleModeGui().renderWeaponInnateSkill(graphics, patch, 0.0F);
        // Any recorded draw counts as the slot being shown.
        return !graphics.drawn.isEmpty();
    }

    @Test
    void battleGuiHidesAStaleDisabledInnate() {
        SkillContainer innate = patch.getSkill(SkillSlots.WEAPON_INNATE);
        innate.setSkill(new WeaponInnateSkill(Skill.Resource.NONE, 0.0F));
        innate.setDisabled(true);
        CapabilityItem sword = hold(WeaponCategories.SWORD);
        // The held sword names a different innate skill object than the one in the disabled slot,
        // so the slot is hidden.
        sword.innateSkill = new WeaponInnateSkill(Skill.Resource.NONE, 0.0F);
        assertEquals(false, innateDrawn());
        // Pointing the sword at the very skill object in the slot makes the disabled slot drawn.
        sword.innateSkill = innate.getSkill();
        assertEquals(true, innateDrawn(), "disabled, but the held item's innate");
        // With no item innate skill and the slot enabled, the slot is drawn as usual.
        sword.innateSkill = null;
        innate.setDisabled(false);
        assertEquals(true, innateDrawn());
        // A skill whose shouldDraw answers false hides the slot even while the slot is enabled.
        innate.setSkill(new WeaponInnateSkill(Skill.Resource.NONE, 0.0F) {
            @Override
            public boolean shouldDraw(SkillContainer c) {
                return false;
            }
        });
        assertEquals(false, innateDrawn());
    }

    /**
     * Holds a fresh weapon of the category, optionally with one one-handed auto-attack motion, and
     * sets the client's aim result, with null for none. It returns whether the patch would start
     * an attack animation.
     */
    private boolean swings(WeaponCategories category, boolean motions, HitResult.Type aim) {
        CapabilityItem capability = hold(category);
        if (motions) capability.autoAttackMotions.put(CapabilityItem.Styles.ONE_HAND, List.of(new BasicAttackAnimation(0.5F).getAccessor()));
        // A null aim result is the no-target case that the tests below exercise.
        minecraft.f_91077_ = aim == null ? null : new HitResult(aim);
        return patch.canPlayAttackAnimation();
    }

    @Test
    void weaponWithMotionsSwingsWithNoTarget() {
        // Battle mode and a sword with motions swing even when the aim rests on a block rather
        // than an entity.
        patch.toMode(PlayerPatch.PlayerMode.BATTLE);
        assertEquals(true, swings(WeaponCategories.SWORD, true, HitResult.Type.BLOCK));
    }

    @Test
    void swingWithoutTargetNeedsBattleModeAWeaponAndMotions() {
        // The patch starts in vanilla mode, where a swing with no target is refused.
        assertEquals(false, swings(WeaponCategories.SWORD, true, null), "vanilla mode");
        patch.toMode(PlayerPatch.PlayerMode.BATTLE);
        assertEquals(true, swings(WeaponCategories.SWORD, true, null));
        // On a miss, the pickaxe and fist categories are refused even with motions, and so is a
        // sword with no motions.
        assertEquals(false, swings(WeaponCategories.PICKAXE, true, HitResult.Type.MISS));
        assertEquals(false, swings(WeaponCategories.FIST, true, HitResult.Type.MISS));
        assertEquals(false, swings(WeaponCategories.SWORD, false, HitResult.Type.MISS));
        // At an entity the answer is left to Epic Fight's own check, which allows a pickaxe with
        // no motions.
        assertEquals(true, swings(WeaponCategories.PICKAXE, false, HitResult.Type.ENTITY), "the stock answer at an entity");
    }
}
