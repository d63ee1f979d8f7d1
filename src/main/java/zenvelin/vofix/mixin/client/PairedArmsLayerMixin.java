/*
 * Draws the main-hand item a second time in an empty third-person hand, through MeshHandDraw in
 * MODE_OTHER_ARM. Each ItemInHandLayer render calls PairedArms.reset() at its head. Each per-arm
 * call to m_117184_ is wrapped by PairedArms.enter() at its head and PairedArms.exit() at its
 * return, so the PairedArms state that MeshItemInHandMixin reads through active() is bracketed
 * around each arm. The mirror draw happens right after enter(), under its own pushed pose.
 */
package zenvelin.vofix.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zenvelin.vofix.client.MeshHandDraw;
import zenvelin.vofix.client.PairedArms;

/**
 * Third-person counterpart of {@link PairedArmsFirstPersonMixin}: when the
 * rendered hand is empty and is not the main arm, the main-hand item is handed
 * to {@link MeshHandDraw} for that hand, placed with the parent model's
 * {@code ArmedModel} hand transform and vanilla's in-hand translation.
 */
@Mixin(value = ItemInHandLayer.class, remap = false)
public abstract class PairedArmsLayerMixin {

    /**
     * Runs once per layer render, before the per-arm hooks below, so each render starts PairedArms
     * from reset().
     */
    @Inject(method = "m_6494_(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;ILnet/minecraft/world/entity/LivingEntity;FFFFFF)V",
            remap = false, at = @At("HEAD"), require = 0)
    private void vofix$layerStart(final PoseStack poseStack, final MultiBufferSource bufferSource, final int packedLight, final LivingEntity livingEntity, final float partialTick, final float ageInTicks, final float netHeadYaw, final float headPitch, final float limbSwing, final float limbSwingAmount, final CallbackInfo ci) {
        PairedArms.reset();
    }

    @Inject(method = "m_117184_",
            remap = false, at = @At("HEAD"), cancellable = true, require = 0)
    private void vofix$armStart(final LivingEntity livingEntity, final ItemStack itemStack, final ItemDisplayContext displayContext, final HumanoidArm humanoidArm, final PoseStack poseStack, final MultiBufferSource bufferSource, final int packedLight, final CallbackInfo ci) {
        // enter() comes before every early return. A return from this handler only leaves the
        // handler: vanilla's method still runs to its return, and the exit() there needs a
        // matching enter().
        PairedArms.enter();
        // A stack that is present and not m_41619_() is left to vanilla alone, and a null stack
        // counts as empty.
        if (itemStack != null && !itemStack.m_41619_()) return;
        try {
            final ItemStack mainHand = livingEntity.m_21205_();
            if (mainHand == null || mainHand.m_41619_()) return;
            // The main arm is skipped, so only the opposite arm gets the mirrored item.
            if (livingEntity.m_5737_() == humanoidArm) return;
            // Pushed before any transform. The finally below pops it on every path, including the
            // return at the ArmedModel check and a throw from the draw.
            poseStack.m_85836_();
            try {
                // Without an ArmedModel parent there is no hand transform to place the item, so
                // nothing is drawn.
                if (!(((RenderLayer<?, ?>) (Object) this).m_117386_() instanceof ArmedModel layerModel)) return;
                // Vanilla in-hand placement.
                layerModel.m_6002_(humanoidArm, poseStack);
                // Fixed rotations of -90 and then 180 degrees, as in vanilla's in-hand placement.
                poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
                poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
                final boolean leftArm = humanoidArm == HumanoidArm.LEFT;
                // Sideways offset of one sixteenth toward the arm: -0.0625 for the left arm and
                // 0.0625 for the right.
                poseStack.m_252880_((leftArm ? -1 : 1) / 16.0F, 0.125F, -0.625F);
                // The display context follows the arm being drawn, not the main arm the item
                // belongs to.
                final ItemDisplayContext mirrorContext = leftArm ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
                // MODE_OTHER_ARM as in first person. The seed is m_19879_() plus the context ordinal, and
                // the result is ignored.
                MeshHandDraw.draw(Minecraft.m_91087_().m_91291_(), livingEntity, mainHand, mirrorContext, leftArm, poseStack, bufferSource, livingEntity.m_9236_(), packedLight, livingEntity.m_19879_() + mirrorContext.ordinal(), MeshHandDraw.MODE_OTHER_ARM);
            } finally {
                poseStack.m_85849_();
            }
        } catch (final Throwable throwable) {
            // A failed mirror draw is ignored; vanilla rendering of the hand goes on.
        }
    }

    /**
     * Closes the enter() made at the head of the same call.
     */
    @Inject(method = "m_117184_",
            remap = false, at = @At("RETURN"), require = 0)
    private void vofix$armEnd(final LivingEntity livingEntity, final ItemStack itemStack, final ItemDisplayContext displayContext, final HumanoidArm humanoidArm, final PoseStack poseStack, final MultiBufferSource bufferSource, final int packedLight, final CallbackInfo ci) {
        PairedArms.exit();
    }
}
