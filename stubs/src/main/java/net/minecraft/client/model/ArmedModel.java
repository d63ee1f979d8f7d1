// Stand-in for Minecraft's ArmedModel.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.HumanoidArm;

public interface ArmedModel {
    /** Moves the pose to the given arm's hand. */
    void m_6002_(HumanoidArm arm, PoseStack poseStack);
}
