/*
 * Checks the server patch's off-hand attack speed after the off-hand attribute has been driven to
 * 0. The speed is then recomputed from the off-hand item's attack-speed modifiers over the base of
 * the main attack-speed attribute. hold puts an item in a hand and can register a sword capability
 * so that the item counts as a weapon. The fallbacks cover an off hand that is not a weapon,
 * speeds too low to use and items that throw, and the DiagLog sink, cleared after each test,
 * captures one report per distinct state.
 */
package zenvelin.vofix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.common.collect.Multimap;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;

class OffhandAttackSpeedTest {
    private final Player player = new Player(new Level(false));
    private final ServerPlayerPatch patch = new ServerPlayerPatch(player);
    /**
     * An attack-speed ADDITION of -2.4; on a base of 4.0 it yields the 1.6 expected below.
     */
    private final AttributeModifier dagger = modifier(-2.4, Operation.ADDITION);

    OffhandAttackSpeedTest() {
        // The off-hand attribute keeps its base of 4.0 but its own modifier brings its value to 0.
        player.m_21051_(EpicFightAttributes.OFFHAND_ATTACK_SPEED.get()).m_22118_(modifier(-4.0, Operation.ADDITION));
    }

    @AfterEach
    void noSink() {
        DiagLog.SINK = null;
    }

    private static AttributeModifier modifier(double amount, Operation operation) {
        // Each modifier gets a random UUID, so two modifiers with the same amount stay separate
        // modifiers.
        return new AttributeModifier(UUID.randomUUID(), "test", amount, operation);
    }

    private Item hold(InteractionHand hand, Item item, boolean weapon) {
        // The sword capability is what lets the off-hand item count as a weapon;
        // fallbacksAndUnchangedSpeeds holds one without it.
        if (weapon) EpicFightCapabilities.ITEM_CAPABILITIES.put(item, new CapabilityItem(CapabilityItem.WeaponCategories.SWORD));
        player.m_21008_(hand, new ItemStack(item));
        return item;
    }

    private Item daggerItem() {
        Item item = new Item();
        item.defaultModifiers.put(Attributes.f_22283_, dagger);
        return item;
    }

    private float offhandSpeed() {
        return patch.getAttackSpeed(InteractionHand.OFF_HAND);
    }

    @Test
    void brokenOffhandSpeedIsRecomputedFromTheOffhandItem() {
        hold(InteractionHand.OFF_HAND, daggerItem(), true);
        // The 4.0 base plus -2.4 gives 1.6 in place of the off-hand value of 0.
        assertEquals(1.6F, offhandSpeed(), 1e-5F);
    }

    @Test
    void recomputationAppliesEachOperationOnceAndEachModifierOnce() {
        Item item = hold(InteractionHand.OFF_HAND, daggerItem(), true);
        item.defaultModifiers.put(Attributes.f_22283_, modifier(0.5, Operation.MULTIPLY_BASE));
        Multimap<Attribute, AttributeModifier> fromCapability = EpicFightCapabilities.ITEM_CAPABILITIES.get(item).getAttributeModifiers(EquipmentSlot.MAINHAND, patch);
        fromCapability.put(Attributes.f_22283_, dagger);
        fromCapability.put(Attributes.f_22283_, modifier(0.1, Operation.MULTIPLY_TOTAL));
        // The dagger modifier sits in both the item's map and the capability's map but counts
        // once. 4.0 - 2.4 = 1.6, MULTIPLY_BASE adds 1.6 * 0.5 = 0.8 for 2.4, and MULTIPLY_TOTAL
        // scales that by 1.1 to 2.64.
        assertEquals(2.64F, offhandSpeed(), 1e-5F);
    }

    @Test
    void fallbacksAndUnchangedSpeeds() {
        hold(InteractionHand.OFF_HAND, daggerItem(), false);
        assertEquals(4.0F, offhandSpeed(), 1e-5F, "off hand not valid: the main hand's speed");
        // m_22100_(0.05) changes the main attack-speed attribute, and the main hand reads that
        // 0.05 unchanged.
        player.m_21051_(Attributes.f_22283_).m_22100_(0.05);
        assertEquals(0.05F, patch.getAttackSpeed(InteractionHand.MAIN_HAND), 1e-5F, "main hand unchanged");
        // With both hands below 0.1, the off hand gets 1.0.
        assertEquals(1.0F, offhandSpeed(), 1e-5F, "both too low");

        Player fresh = new Player(new Level(false));
        // A fresh player without the off-hand modifier keeps its 4.0.
        ServerPlayerPatch healthy = new ServerPlayerPatch(fresh);
        assertEquals(4.0F, healthy.getAttackSpeed(InteractionHand.OFF_HAND), 1e-5F, "a speed above 0.1 is kept");
    }

    @Test
    void aFailureGivesOneAndWarnsOnce() {
        Item broken = new Item() {
            @Override
            public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
                // Every call to m_7167_ throws, so the recomputation fails.
                throw new IllegalStateException("broken item");
            }
        };
        hold(InteractionHand.OFF_HAND, broken, true);
        List<Float> speeds = new ArrayList<>();
        String log = Stderr.during(() -> {
            speeds.add(offhandSpeed());
            speeds.add(offhandSpeed());
        });
        // Each failure yields 1.0, and the warning is printed just once across both calls.
        assertEquals(List.of(1.0F, 1.0F), speeds);
        assertEquals(1, log.split("off hand attack speed fix failed", -1).length - 1, log);
    }

    @Test
    void diagnosticsReportEachDistinctStateOnce() {
        hold(InteractionHand.OFF_HAND, daggerItem(), true);
        offhandSpeed(); // no sink: nothing is reported, nor remembered as reported
        List<String> lines = new ArrayList<>();
        // The sink folds arguments 2, 4 and 5 into one line per report, and only the first word,
        // argument 2, is checked below.
        DiagLog.SINK = (msg, args) -> lines.add(args[2] + " " + args[4] + "/" + args[5]);
        offhandSpeed();
        // The same state a second time adds no line.
        offhandSpeed();
        assertEquals(1, lines.size());
        // Registering a named item and holding it in the main hand changes the reported state, so
        // one more line appears.
        ForgeRegistries.ITEMS.register("test:stick", hold(InteractionHand.MAIN_HAND, new Item(), false));
        offhandSpeed();
        assertEquals(2, lines.size());
        assertEquals("recomputed", lines.get(0).split(" ")[0]);
    }
}
