// Stand-in for Minecraft's ItemInHandLayer: third-person items, one arm after the other.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandLayer<T extends LivingEntity, M extends ArmedModel> extends RenderLayer<T, M> {
    public ItemInHandLayer(M parentModel) {
        super(parentModel);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int packedLight, T entity, float limbSwing,
                        float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        boolean rightMain = entity.m_5737_() == HumanoidArm.RIGHT;
        ItemStack left = rightMain ? entity.m_21206_() : entity.m_21205_();
        ItemStack right = rightMain ? entity.m_21205_() : entity.m_21206_();
        // Minecraft wraps both hands in one push and halves items for a young model; this stub
        // does neither.
        m_117184_(entity, right, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, HumanoidArm.RIGHT, poseStack, buffers, packedLight);
        m_117184_(entity, left, ItemDisplayContext.THIRD_PERSON_LEFT_HAND, HumanoidArm.LEFT, poseStack, buffers, packedLight);
    }

    protected void m_117184_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, HumanoidArm arm,
                             PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        if (stack.m_41619_()) return;
        boolean left = arm == HumanoidArm.LEFT;
        poseStack.m_85836_();
        m_117386_().m_6002_(arm, poseStack);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        poseStack.m_252880_((left ? -1 : 1) / 16.0F, 0.125F, -0.625F);
        // Minecraft's layer calls through its ItemInHandRenderer; this stub calls the item
        // renderer directly.
        Minecraft.m_91087_().m_91291_().m_269491_(entity, stack, context, left, poseStack, buffers, entity.m_9236_(),
                packedLight, 0, entity.m_19879_());
        poseStack.m_85849_();
    }
}
