// Stand-in for Epic Fight's EpicFightCapabilities: the patch attached to each entity, the capability of each item.
package yesman.epicfight.world.capabilities;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public class EpicFightCapabilities {
    /**
     * Epic Fight takes an entity's patch from Forge's capability system. This stub instead keeps
     * whatever attach last stored for that entity, holding the entity weakly, and keeps item
     * capabilities per Item rather than per stack.
     */
    private static final Map<Entity, LivingEntityPatch<?>> PATCHES = Collections.synchronizedMap(new WeakHashMap<>());
    public static final Map<Item, CapabilityItem> ITEM_CAPABILITIES = new ConcurrentHashMap<>();

    /** The capability attachment: a patch is attached to its entity as it is made. */
    public static void attach(Entity entity, LivingEntityPatch<?> patch) {
        PATCHES.put(entity, patch);
    }

    public static <T> T getEntityPatch(Entity entity, Class<T> type) {
        Object patch = PATCHES.get(entity);
        return type.isInstance(patch) ? type.cast(patch) : null;
    }

    public static Optional<PlayerPatch<?>> getPlayerPatchAsOptional(Entity entity) {
        return Optional.ofNullable(getEntityPatch(entity, PlayerPatch.class));
    }

    public static CapabilityItem getItemStackCapability(ItemStack stack) {
        return stack.m_41619_() ? CapabilityItem.EMPTY : ITEM_CAPABILITIES.getOrDefault(stack.m_41720_(), CapabilityItem.EMPTY);
    }
}
