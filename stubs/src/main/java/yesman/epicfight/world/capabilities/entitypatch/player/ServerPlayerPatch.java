// Stand-in for Epic Fight's ServerPlayerPatch: keeps the animations it sent to the clients.
package yesman.epicfight.world.capabilities.entitypatch.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class ServerPlayerPatch extends PlayerPatch<Player> {
    public final List<AssetAccessor<?>> sentAnimations = new ArrayList<>();

    public ServerPlayerPatch(Player original) {
        super(original);
    }

    public void setStaminaRegenAwaitTicks(int ticks) {
        staminaRegenAwaitTicks = ticks;
    }

    @Override
    public void playAnimationSynchronized(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        // The animation is recorded in the list in place of the packet Epic Fight sends to
        // tracking clients.
        super.playAnimationSynchronized(animation, transitionTime);
        sentAnimations.add(animation);
    }
}
