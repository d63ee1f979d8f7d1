/*
 * Checks, through the Forge event bus, which item-use events end up uncancelled after listeners at
 * normal priority have cancelled them all. The static block registers those cancelling listeners
 * once for the whole run. JUnit builds a fresh player, patch and offhand shield for each test, so
 * the battle-mode switch in one test never reaches the other. Each assertion reads the result of
 * post, which is true when the event finishes cancelled.
 */
package zenvelin.vofix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.Test;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class VanillaOffhandFixTest {
    static {
        // Epic Fight cancels item use before vofix's LOWEST listeners run.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, (LivingEntityUseItemEvent.Start e) -> e.setCanceled(true));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, (PlayerInteractEvent.RightClickItem e) -> e.setCanceled(true));
    }

    private final Player player = new Player(new Level(false));
    private final ServerPlayerPatch patch = new ServerPlayerPatch(player);
    private final Item shield = new Item();

    VanillaOffhandFixTest() {
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(shield));
    }

    @Test
    void vanillaModeOffhandUseIsUncancelled() {
        // False means something after the normal-priority listener uncancelled this use of the
        // very stack held in the offhand.
        assertFalse(MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(player, player.m_21206_())));
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.OFF_HAND)));
    }

    @Test
    void otherUsesStayCancelled() {
        // A new stack of the same item stays cancelled, so the test expects a match on the held
        // offhand stack, not on the item.
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(player, new ItemStack(shield))));
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND)));
        // A player with no ServerPlayerPatch built for it keeps the cancellation.
        Player unpatched = new Player(new Level(false));
        unpatched.m_21008_(InteractionHand.OFF_HAND, new ItemStack(shield));
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(unpatched, unpatched.m_21206_())));
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(unpatched, InteractionHand.OFF_HAND)));
        // The same hand and stack that the other test sees uncancelled must stay cancelled once
        // this patch is in battle mode.
        patch.toMode(PlayerPatch.PlayerMode.BATTLE);
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(player, player.m_21206_())));
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.OFF_HAND)));
    }
}
