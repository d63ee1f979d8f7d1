package zenvelin.vofix.mixin.client;

import com.nameless.impactful.client.CameraEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zenvelin.vofix.ImpactfulShakeDefer;

/**
 * Impactful's camera shake runs only on the render thread: a call from any
 * other thread is cancelled and handed to {@link ImpactfulShakeDefer}.
 *
 * The target class is Impactful's and absent from some installs:
 * {@code @Pseudo} tolerates a missing target at apply time and
 * {@code require = 0} tolerates a missing method.
 */
@Pseudo
@Mixin(targets = "com.nameless.impactful.client.CameraEngine", remap = false)
public abstract class ImpactfulShakeThreadMixin {

    @Inject(method = "shakeCamera(Lcom/nameless/impactful/client/CameraEngine$ShakeEntry;)V",
            remap = false, at = @At("HEAD"), cancellable = true, require = 0)
    private void vofix$shakeOnRenderThread(CameraEngine.ShakeEntry entry, CallbackInfo ci) {
        // On the render thread the original method runs untouched.
        if (ImpactfulShakeDefer.onRenderThread()) return;
        // Cancelling before deferring keeps the off-thread call out of the original body. The
        // deferred call receives this engine instance and the same entry.
        ci.cancel();
        ImpactfulShakeDefer.defer(this, entry);
    }
}
