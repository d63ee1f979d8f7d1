// Stand-in for Minecraft's RenderLayer.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public abstract class RenderLayer<T extends Entity, M> {
    private final M parentModel;

    protected RenderLayer(M parentModel) {
        this.parentModel = parentModel;
    }

    /**
     * Minecraft asks the parent renderer for its model; this holds one.
     */
    public M m_117386_() {
        return parentModel;
    }

    public abstract void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int packedLight, T entity, float limbSwing,
                                 float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch);
}
