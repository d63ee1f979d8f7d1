/*
 * Checks, on a server player patch, how long stamina waits before it regenerates after skills run,
 * after an air dash and while a dodge animation plays. execute puts a skill costing 3.0 stamina
 * into a slot and runs it on the server. ticks fires living tick events and reports whether
 * stamina ended higher than it started. Where the dash sets the wait directly, the test reads the
 * patch's private staminaRegenAwaitTicks by reflection.
 */
package zenvelin.vofix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;

import net.epicfight_dd.skill.mover.AirDashSkill;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingEvent;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class DodgeRegenDelayTest {
    private final Player player = new Player(new Level(false));
    private final ServerPlayerPatch patch = new ServerPlayerPatch(player);

    private void execute(SkillSlots slot, SkillCategories category) {
        SkillContainer container = patch.getSkill(slot);
        container.setSkill(new Skill(category, Skill.Resource.STAMINA, 3.0F));
        container.getSkill().executeOnServer(container);
    }

    /** Server ticks, answering whether stamina regenerated in any of them. */
    private boolean ticks(int count) {
        float before = patch.getStamina();
        for (int i = 0; i < count; i++) patch.tick(new LivingEvent.LivingTickEvent(player));
        // Only the end value is compared with the start, so a rise in any of the ticks shows as
        // long as nothing lowers stamina in between.
        return patch.getStamina() > before;
    }

    @Test
    void aDodgeDelaysRegenerationThirtyTicks() {
        // After a dodge, 30 ticks pass with no rise and the 31st regenerates.
        execute(SkillSlots.DODGE, SkillCategories.DODGE);
        assertEquals(12.0F, patch.getStamina());
        assertEquals(false, ticks(30));
        assertEquals(true, ticks(1));
    }

    @Test
    void otherSkillsMoversAndAirDashes() {
        execute(SkillSlots.GUARD, SkillCategories.GUARD);
        assertEquals(true, ticks(1), "Epic Fight's own delay is dropped after a skill of another category");

        execute(SkillSlots.MOVER, SkillCategories.MOVER);
        assertEquals(false, ticks(30));
        assertEquals(true, ticks(1));

        // The Epic Fight DD air dash sets the wait to its own 12 ticks, and that wait then
        // governs: 12 ticks pass without regeneration and the 13th brings it.
        new AirDashSkill(2.0F, 12).performServerDash(patch);
        assertEquals(12, regenAwaitTicks(), "Epic Fight DD's own call is still made");
        assertEquals(false, ticks(12));
        assertEquals(true, ticks(1));
    }

    @Test
    void aNewDodgeRestartsTheDelayAndAPlayingDodgeHoldsIt() {
        execute(SkillSlots.DODGE, SkillCategories.DODGE);
        assertEquals(false, ticks(20));
        // A second dodge 20 ticks in restarts the full 30-tick wait instead of leaving the 10
        // ticks that remained.
        execute(SkillSlots.DODGE, SkillCategories.DODGE);
        assertEquals(false, ticks(30));
        assertEquals(true, ticks(1));

        execute(SkillSlots.DODGE, SkillCategories.DODGE);
        // A 1.0 second dodge animation holds the count for its 20 ticks, so the 30-tick wait ends
        // after about 50 ticks: there is no rise by tick 45 and a rise within the next 10.
        patch.getAnimator().playAnimation(new DodgeAnimation(1.0F, Layer.Priority.HIGHEST).getAccessor(), 0.0F);
        assertEquals(false, ticks(45), "the count holds for the dodge's 20 ticks");
        assertEquals(true, ticks(10));
    }

    /**
     * Reads the private field by reflection. A missing or unreadable field fails the test as an
     * AssertionError instead of a checked exception.
     */
    private int regenAwaitTicks() {
        try {
            Field field = PlayerPatch.class.getDeclaredField("staminaRegenAwaitTicks");
            field.setAccessible(true);
            return field.getInt(patch);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
