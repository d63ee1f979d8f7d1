// Stand-in for Minecraft's ItemInHandRenderer: the first-person hands, each drawn through the item renderer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    public void m_109314_(float partialTick, PoseStack poseStack, MultiBufferSource.BufferSource buffers, LocalPlayer player, int packedLight) {
        for (InteractionHand hand : InteractionHand.values()) {
            float swing = player.f_20912_ == hand ? player.m_21324_(partialTick) : 0.0F;
            // Equip progress and pitch stay zero here, while Minecraft lerps each hand's equip
            // height.
            m_109371_(player, partialTick, 0.0F, hand, swing, player.m_21120_(hand), 0.0F, poseStack, buffers, packedLight);
        }
    }

    public void m_109371_(AbstractClientPlayer player, float partialTick, float pitch, InteractionHand hand, float swingProgress,
                          ItemStack stack, float equipProgress, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Unlike Minecraft, which draws the bare arm for an empty main hand, this stub draws
        // nothing.
        if (stack.m_41619_()) return;
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? player.m_5737_() : player.m_5737_().m_20828_();
        boolean left = arm == HumanoidArm.LEFT;
        poseStack.m_85836_();
        m_109382_(poseStack, arm, equipProgress);
        m_109335_(poseStack, arm, swingProgress);
        Minecraft.m_91087_().m_91291_().m_269491_(player, stack,
                left ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                left, poseStack, buffers, player.m_9236_(), packedLight, 0, player.m_19879_());
        poseStack.m_85849_();
    }

    /** Places the arm's item beside the view, lowered while it is equipped. */
    private void m_109382_(PoseStack poseStack, HumanoidArm arm, float equipProgress) {
        poseStack.m_252880_((arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F, -0.52F - equipProgress * 0.6F, -0.72F);
    }

    /** Turns the arm's item through the swing. */
    private void m_109335_(PoseStack poseStack, HumanoidArm arm, float swingProgress) {
        // Linear in swing progress, unlike Minecraft's sine-curved swing.
        float side = arm == HumanoidArm.RIGHT ? 1 : -1;
        poseStack.m_252781_(Axis.f_252436_.m_252977_(side * 45.0F * swingProgress));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-80.0F * swingProgress));
    }
}
