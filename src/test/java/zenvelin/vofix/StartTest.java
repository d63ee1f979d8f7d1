/*
 * Checks that the launcher loads the mod under the id vofix, that the mod registers exactly two
 * Forge event listeners in a set order, and that every mixin listed in vofix.mixins.json was
 * applied, twenty in all.
 */
package zenvelin.vofix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void launcherLoadsTheModAndAppliesEveryMixin() throws Exception {
        assertInstanceOf(VanillaOffhandFix.class, StandInLauncher.MODS.get("vofix"));
        List<Class<?>> listened = new ArrayList<>();
        // A listener counts as the mod's when its consumer's class name starts with the mod class
        // name, which also takes in the mod's nested and lambda classes.
        for (EventBus.Listener l : ((EventBus) MinecraftForge.EVENT_BUS).listeners) {
            if (l.consumer().getClass().getName().startsWith(VanillaOffhandFix.class.getName())) listened.add(l.eventType());
        }
        // This compares lists, so the two event types must appear in this order.
        assertEquals(List.of(LivingEntityUseItemEvent.Start.class, PlayerInteractEvent.RightClickItem.class), listened);

        Set<String> listed = new TreeSet<>();
        try (InputStream in = getClass().getResourceAsStream("/vofix.mixins.json")) {
            // Matches quoted names ending in Mixin, optionally preceded by client., and prefixes
            // them with the mixin package. The TreeSet drops duplicates and makes the comparison
            // with the applied set ignore order.
            Matcher m = Pattern.compile("\"((?:client\\.)?\\w+Mixin)\"").matcher(new String(in.readAllBytes()));
            while (m.find()) listed.add("zenvelin.vofix.mixin." + m.group(1));
        }
        assertEquals(20, listed.size());
        assertEquals(listed, new TreeSet<>(StandInLauncher.appliedMixins().keySet()));
    }
}
