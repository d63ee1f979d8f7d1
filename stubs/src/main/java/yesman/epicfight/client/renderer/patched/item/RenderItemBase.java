// Stand-in for Epic Fight's RenderItemBase: draws a held item at its hand's joint.
package yesman.epicfight.client.renderer.patched.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class RenderItemBase {
    private final boolean alwaysInHand;
    protected final OpenMatrix4f correctionMatrix;

    public RenderItemBase(OpenMatrix4f correctionMatrix, boolean alwaysInHand) {
        this.correctionMatrix = correctionMatrix;
        this.alwaysInHand = alwaysInHand;
    }

    /** The item's own model, placed by the hand joint's pose. */
    public void renderItemInHand(ItemStack stack, LivingEntityPatch<?> entitypatch, InteractionHand hand, OpenMatrix4f[] poses,
                                 MultiBufferSource buffers, PoseStack poseStack, int packedLight, float partialTicks) {
        poseStack.m_85836_();
        poseStack.m_85850_().m_252922_().mul(getCorrectionMatrix(entitypatch, hand, poses));
        Minecraft.m_91087_().m_91291_().m_269491_(entitypatch.getOriginal(), stack, ItemDisplayContext.NONE, hand == InteractionHand.OFF_HAND,
                poseStack, buffers, entitypatch.getOriginal().m_9236_(), packedLight, 0, 0);
        poseStack.m_85849_();
    }

    /** The hand joint's pose · the item's correction. */
    public OpenMatrix4f getCorrectionMatrix(LivingEntityPatch<?> entitypatch, InteractionHand hand, OpenMatrix4f[] poses) {
        return OpenMatrix4f.mul(poses[entitypatch.getParentJointOfHand(hand).getId()], correctionMatrix, null);
    }
}
