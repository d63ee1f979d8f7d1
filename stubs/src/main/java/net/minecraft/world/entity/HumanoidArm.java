// Stand-in for Minecraft's HumanoidArm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT;

    /** The other arm. */
    public HumanoidArm m_20828_() {
        return this == LEFT ? RIGHT : LEFT;
    }
}
