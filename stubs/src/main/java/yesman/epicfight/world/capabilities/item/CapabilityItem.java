// Stand-in for Epic Fight's CapabilityItem: an item's weapon category, attack motions per style, modifiers and innate skill.
package yesman.epicfight.world.capabilities.item;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class CapabilityItem {
    public static final CapabilityItem EMPTY = new CapabilityItem(WeaponCategories.NOT_WEAPON);

    public enum WeaponCategories implements WeaponCategory { NOT_WEAPON, FIST, PICKAXE, SHOVEL, HOE, AXE, SWORD }

    public enum Styles { COMMON, ONE_HAND, TWO_HAND }

    private final WeaponCategory weaponCategory;
    public final Map<Styles, List<AnimationAccessor<? extends StaticAnimation>>> autoAttackMotions = new EnumMap<>(Styles.class);
    public final List<AnimationAccessor<? extends StaticAnimation>> mountAttackMotions = new ArrayList<>();
    public final Multimap<Attribute, AttributeModifier> attributeModifiers = ArrayListMultimap.create();
    public Skill innateSkill;

    public CapabilityItem(WeaponCategory weaponCategory) {
        this.weaponCategory = weaponCategory;
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }

    /** The style the item is held in; one-handed in the stand-in. */
    public Styles getStyle(LivingEntityPatch<?> entitypatch) {
        return Styles.ONE_HAND;
    }

    public List<AnimationAccessor<? extends StaticAnimation>> getAutoAttackMotion(PlayerPatch<?> playerpatch) {
        return autoAttackMotions.getOrDefault(getStyle(playerpatch), List.of());
    }

    public List<AnimationAccessor<? extends StaticAnimation>> getMountAttackMotion() {
        return mountAttackMotions;
    }

    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, LivingEntityPatch<?> entitypatch) {
        return slot == EquipmentSlot.MAINHAND ? attributeModifiers : ImmutableMultimap.of();
    }

    public WeaponCategory getWeaponCategory() {
        return weaponCategory;
    }

    public Skill getInnateSkill(PlayerPatch<?> playerpatch, ItemStack itemstack) {
        return innateSkill;
    }
}
