package zenvelin.vofix.mixin.client;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import zenvelin.vofix.MeshPoseOverride;

import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

/**
 * Replaces the result of {@code Armature.getPoseMatrices} with the poses held
 * in {@link MeshPoseOverride#POSES} while an override is set.
 *
 * {@code require = 0}: if the method is missing the mixin just does nothing.
 */
@Mixin(value = Armature.class, remap = false)
public abstract class ArmaturePoseOverrideMixin {

    /**
     * Runs at RETURN, so the original method always computes its result; the override only
     * replaces that result and is ignored when there is no real array to compare its length with.
     */
    @Inject(method = "getPoseMatrices", remap = false, at = @At("RETURN"),
            cancellable = true, require = 0)
    private void vofix$overridePoses(CallbackInfoReturnable<OpenMatrix4f[]> cir) {
        // A null from POSES means no override is active, and the real result passes through
        // unchanged.
        OpenMatrix4f[] override = MeshPoseOverride.POSES.get();
        if (override == null) return;
        OpenMatrix4f[] real = cir.getReturnValue();
        // Only swap when the override has exactly as many matrices as the real result.
        if (real == null || override.length != real.length) return;
        cir.setReturnValue(override);
    }
}
