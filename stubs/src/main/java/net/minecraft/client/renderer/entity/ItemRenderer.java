// Stand-in for Minecraft's ItemRenderer: item models, and the vanilla in-hand draw, which it records.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    private static final ItemTransforms NO_TRANSFORMS = new ItemTransforms();
    private static final BakedModel PLAIN = new BakedModel() {
        public boolean m_7539_() { return false; }
        public ItemTransforms m_7442_() { return NO_TRANSFORMS; }
    };

    public final Map<Item, BakedModel> models = new HashMap<>();
    /** Each vanilla draw, as "display context:item stack". */
    public final List<String> vanillaDraws = new ArrayList<>();

    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        // Ignores level, entity and seed, and an item missing from models gets a plain model with
        // no transforms, where Minecraft resolves the item's own model and overrides.
        return models.getOrDefault(stack.m_41720_(), PLAIN);
    }

    public void m_269491_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
                          MultiBufferSource buffers, Level level, int packedLight, int packedOverlay, int seed) {
        if (stack.m_41619_()) return;
        BakedModel model = m_174264_(stack, level, entity, seed);
        poseStack.m_85836_();
        model.m_7442_().m_269404_(context).m_111763_(leftHand, poseStack);
        vanillaDraws.add(context + ":" + stack.m_41720_());
        poseStack.m_85849_();
    }
}
