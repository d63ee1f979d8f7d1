package zenvelin.vofix.mixin.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Clamps the width and height passed to {@code RenderTarget.m_83950_} to at
 * least one pixel, so a zero size never reaches the render target.
 */
@Mixin(value = RenderTarget.class, remap = false)
public abstract class RenderTargetSizeMixin {

    /**
     * ordinal 0 and 1 select the first and second int parameters of m_83950_. A value of 0 or -5
     * becomes 1, while 1920 passes through unchanged.
     */
    @ModifyVariable(
            method = "m_83950_",
            remap = false, at = @At("HEAD"), ordinal = 0, argsOnly = true, require = 0)
    private int zenvelin$minWidth(final int width) {
        return Math.max(1, width);
    }

    @ModifyVariable(
            method = "m_83950_",
            remap = false, at = @At("HEAD"), ordinal = 1, argsOnly = true, require = 0)
    private int zenvelin$minHeight(final int height) {
        return Math.max(1, height);
    }
}
