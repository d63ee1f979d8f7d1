package zenvelin.vofix.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zenvelin.vofix.client.MeshHandDraw;
import zenvelin.vofix.client.PairedArms;

/**
 * {@code ItemRenderer}'s in-hand dispatch: the held item is offered to
 * {@link MeshHandDraw} first, and vanilla rendering is cancelled when it drew
 * the item.
 *
 * remap = false + require = 0: a method that disappears upstream leaves the
 * mixin inactive instead of failing the mixin apply.
 */
@Mixin(value = ItemRenderer.class, remap = false)
public abstract class MeshItemInHandMixin {

    /**
     * At HEAD and cancellable, so MeshHandDraw sees every in-hand call before vanilla does.
     * Vanilla is skipped only when draw returns true.
     */
    @Inject(method = "m_269491_",
            remap = false,
            at = @At("HEAD"), cancellable = true, require = 0)
    private void vofix$drawEpicFightMesh(final LivingEntity entity, final ItemStack itemStack, final ItemDisplayContext displayContext, final boolean leftHand, final PoseStack poseStack, final MultiBufferSource multiBufferSource, final Level level, final int packedLight, final int packedOverlay, final int seed, final CallbackInfo ci) {
        // MODE_HOLDING_SIDE when a paired arm is being rendered and this is the main arm's hand,
        // else MODE_ALL.
        final int mode = PairedArms.active() && entity != null
                && leftHand == (entity.m_5737_() == HumanoidArm.LEFT) ? MeshHandDraw.MODE_HOLDING_SIDE : MeshHandDraw.MODE_ALL;
        // The last argument tells MeshHandDraw which path called it. This mixin passes MODE_ALL or
        // MODE_HOLDING_SIDE, and the paired-arm mirror draws pass MODE_OTHER_ARM.
        if (MeshHandDraw.draw((ItemRenderer) (Object) this, entity, itemStack, displayContext,
                leftHand, poseStack, multiBufferSource, level, packedLight, seed, mode)) {
            // When draw returns false, vanilla renders the item as usual.
            ci.cancel();
        }
    }
}
