package zenvelin.vofix.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zenvelin.vofix.client.MeshHandDraw;
import zenvelin.vofix.client.PairedArms;

/**
 * First person: when the off hand is empty, the main-hand item is also handed
 * to {@link MeshHandDraw} for the opposite arm. The arm is posed with a copy of
 * vanilla's swing translate and the two private arm transforms, with the side
 * flipped for that arm. {@link PairedArms} tracks the arm being rendered.
 */
@Mixin(value = ItemInHandRenderer.class, remap = false)
public abstract class PairedArmsFirstPersonMixin {

    @Shadow(remap = false) private void m_109382_(PoseStack poseStack, HumanoidArm humanoidArm, float equipProgress) {}

    @Shadow(remap = false) private void m_109335_(PoseStack poseStack, HumanoidArm humanoidArm, float swingProgress) {}

    @Inject(method = "m_109314_",
            remap = false, at = @At("HEAD"), require = 0)
    private void vofix$frameStart(final float partialTick, final PoseStack poseStack, final MultiBufferSource.BufferSource bufferSource, final LocalPlayer localPlayer, final int packedLight, final CallbackInfo ci) {
        // Reset at the start of m_109314_, so PairedArms state from an earlier frame does not
        // carry over. This matters when a throw skipped an exit at RETURN.
        PairedArms.reset();
    }

    @Inject(method = "m_109371_",
            remap = false, at = @At("HEAD"), require = 0)
    private void vofix$armStart(final AbstractClientPlayer clientPlayer, final float partialTick, final float itemInHandPitch, final InteractionHand interactionHand, final float swingProgress, final ItemStack itemStack, final float equipProgress, final PoseStack poseStack, final MultiBufferSource bufferSource, final int packedLight, final CallbackInfo ci) {
        // enter comes before every early return, so it always pairs with the exit at RETURN of the
        // same call.
        PairedArms.enter();
        // The mirror draw goes on only for the off hand, and only when its stack is null or
        // m_41619_ reports true.
        if (interactionHand != InteractionHand.OFF_HAND || (itemStack != null && !itemStack.m_41619_())) return;
        try {
            final ItemStack mainHand = clientPlayer.m_21205_();
            if (mainHand == null || mainHand.m_41619_()) return;
            final HumanoidArm mirrorArm = clientPlayer.m_5737_().m_20828_();
            final boolean leftArm = mirrorArm == HumanoidArm.LEFT;
            poseStack.m_85836_();
            try {
                // When f_20912_ is OFF_HAND the mirrored arm gets no swing. Otherwise it follows
                // m_21324_ at this partial tick.
                final float mirrorSwing = clientPlayer.f_20912_ == InteractionHand.OFF_HAND ? 0.0F : clientPlayer.m_21324_(partialTick);

                // Copy, mirrored ---------------------------------------------------
                final int side = leftArm ? -1 : 1;
                // The order matters: this translate, then m_109382_, then m_109335_. Each one
                // builds on the stack left by the previous step.
                poseStack.m_252880_((side * (-0.4F * Mth.m_14031_(Mth.m_14116_(mirrorSwing) * 3.1415927F))), 0.2F * Mth.m_14031_(Mth.m_14116_(mirrorSwing) * 6.2831855F), -0.2F * Mth.m_14031_(mirrorSwing * 3.1415927F));
                this.m_109382_(poseStack, mirrorArm, equipProgress);
                this.m_109335_(poseStack, mirrorArm, mirrorSwing);
                final ItemDisplayContext displayContext = leftArm ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
                // MODE_OTHER_ARM marks a mirror draw. The seed adds the context ordinal to m_19879_(), so
                // the left and right contexts get different seeds. The result is ignored, and
                // vanilla still renders this hand.
                MeshHandDraw.draw(Minecraft.m_91087_().m_91291_(), clientPlayer, mainHand, displayContext, leftArm, poseStack, bufferSource, clientPlayer.m_9236_(), packedLight, clientPlayer.m_19879_() + displayContext.ordinal(), MeshHandDraw.MODE_OTHER_ARM);
            } finally {
                // The finally keeps m_85849_ paired with m_85836_ even when drawing throws.
                poseStack.m_85849_();
            }
        } catch (final Throwable throwable) {
            // A failed mirror draw is ignored; vanilla rendering of the hand goes on.
        }
    }

    @Inject(method = "m_109371_",
            remap = false, at = @At("RETURN"), require = 0)
    private void vofix$armEnd(final AbstractClientPlayer clientPlayer, final float partialTick, final float itemInHandPitch, final InteractionHand interactionHand, final float swingProgress, final ItemStack itemStack, final float equipProgress, final PoseStack poseStack, final MultiBufferSource bufferSource, final int packedLight, final CallbackInfo ci) {
        // Reached only on a normal return. A throw skips it, which the reset in m_109314_ covers.
        PairedArms.exit();
    }
}
