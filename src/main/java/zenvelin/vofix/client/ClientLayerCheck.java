package zenvelin.vofix.client;

import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Kept separate from StiffComboScope so the client animation classes used
 * here are only touched on the logical client.
 */
public final class ClientLayerCheck {
    private ClientLayerCheck() {}

    /** Whether the motion is currently playing on an active client composite layer. */
    public static boolean onCompositeLayer(LivingEntityPatch<?> patch, Object motion) {
        ClientAnimator anim = patch.getClientAnimator();
        if (anim == null) return false;
        // Every priority is checked. Layers that are off or have no animation are skipped.
        for (Layer.Priority p : Layer.Priority.values()) {
            Layer l = anim.getCompositeLayer(p);
            // The layer matches if its animation is the motion itself or resolves to it.
            if (l != null && !l.isOff() && l.animationPlayer.getRealAnimation() != null
                    && (l.animationPlayer.getRealAnimation() == motion
                    || l.animationPlayer.getRealAnimation().get() == motion)) return true;
        }
        return false;
    }
}
