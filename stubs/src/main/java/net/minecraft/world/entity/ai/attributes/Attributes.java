// Stand-in for Minecraft's Attributes.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute f_22283_ = new Attribute("generic.attack_speed", 4.0D, 0.0D, 1024.0D);
}
