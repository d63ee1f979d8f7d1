// Stand-in for Minecraft's BakedModel.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.model.ItemTransforms;

public interface BakedModel {
    boolean m_7539_();

    ItemTransforms m_7442_();
}
