// Stand-in for Epic Fight's LivingEntityPatch: the entity's animator (a client one on the client) and armature.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.model.armature.types.ToolHolderArmature;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

public class LivingEntityPatch<T extends LivingEntity> {
    protected final T original;
    protected final Animator animator;
    /**
     * Every patch gets this humanoid armature, while Epic Fight uses the armature registered for
     * the entity's type.
     */
    protected final Armature armature = new HumanoidArmature();

    public LivingEntityPatch(T original) {
        this.original = original;
        this.animator = isLogicalClient() ? new ClientAnimator(this) : new Animator(this);
        EpicFightCapabilities.attach(original, this);
    }

    public T getOriginal() { return original; }
    public boolean isLogicalClient() { return original.m_9236_().f_46443_; }
    public Animator getAnimator() { return animator; }
    public ClientAnimator getClientAnimator() { return animator instanceof ClientAnimator c ? c : null; }
    public Armature getArmature() { return armature; }

    public Joint getParentJointOfHand(InteractionHand hand) {
        if (!(armature instanceof ToolHolderArmature tools)) return armature.rootJoint;
        return hand == InteractionHand.MAIN_HAND ? tools.rightToolJoint() : tools.leftToolJoint();
    }

    /** Epic Fight's handler of the entity's tick event. */
    public void tick(LivingEvent.LivingTickEvent event) {
        animator.tick();
        if (!isLogicalClient()) serverTick(event);
    }

    protected void serverTick(LivingEvent.LivingTickEvent event) {
    }

    /**
     * Plays on this side only, while Epic Fight's version also sends the animation to the clients
     * tracking the entity.
     */
    public void playAnimationSynchronized(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        animator.playAnimation(animation, transitionTime);
    }
}
