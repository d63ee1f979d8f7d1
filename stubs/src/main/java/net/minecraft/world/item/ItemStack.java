// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import java.util.Objects;

import com.google.common.collect.Multimap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this.item = item;
    }

    /**
     * Only a null item counts as empty here, whereas Minecraft also counts air and a count of zero
     * or less.
     */
    public boolean m_41619_() {
        return item == null;
    }

    public Item m_41720_() {
        return item;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        return item.m_7167_(slot);
    }

    /** Same item and equal tags. */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        return a.item == b.item && Objects.equals(a.tag, b.tag);
    }
}
