/*
 * Clears the cancellation of off-hand item use for players whose Epic Fight player patch reports
 * vanilla mode. Two Forge listeners are registered in the constructor. Each one ignores events
 * that are not cancelled and re-enables only the qualifying ones, using a shared vanilla-mode
 * check.
 */
package zenvelin.vofix;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Re-allows off-hand item use that was cancelled for players in Epic Fight's vanilla mode.
 */
@Mod("vofix")
public class VanillaOffhandFix {

    public VanillaOffhandFix() {
        // Lowest priority runs these after other listeners, and the true flag delivers
        // already-cancelled events, which both handlers depend on.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, VanillaOffhandFix::onUseStart);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, VanillaOffhandFix::onRightClick);
    }

    private static boolean vanilla(Entity e) {
        // Entities without a player patch count as not in vanilla mode.
        return EpicFightCapabilities.getPlayerPatchAsOptional(e).map(PlayerPatch::isVanillaMode).orElse(false);
    }

    private static void onUseStart(LivingEntityUseItemEvent.Start ev) {
        if (!ev.isCanceled()) return;
        // The item is compared by reference with the result of m_21206_, not by equality.
        if (ev.getEntity() instanceof Player p && ev.getItem() == p.m_21206_() && vanilla(p)) {
            ev.setCanceled(false);
        }
    }

    private static void onRightClick(PlayerInteractEvent.RightClickItem ev) {
        if (!ev.isCanceled()) return;
        if (ev.getHand() == InteractionHand.OFF_HAND && vanilla(ev.getEntity())) {
            ev.setCanceled(false);
        }
    }
}
