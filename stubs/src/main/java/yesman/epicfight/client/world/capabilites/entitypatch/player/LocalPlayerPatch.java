// Stand-in for Epic Fight's LocalPlayerPatch: attacks play their animation when the crosshair is on an entity.
package yesman.epicfight.client.world.capabilites.entitypatch.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.HitResult;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class LocalPlayerPatch extends PlayerPatch<LocalPlayer> {
    public LocalPlayerPatch(LocalPlayer original) {
        super(original);
    }

    public boolean canPlayAttackAnimation() {
        HitResult hit = Minecraft.m_91087_().f_91077_;
        return !isVanillaMode() && hit != null && hit.m_6662_() == HitResult.Type.ENTITY;
    }
}
