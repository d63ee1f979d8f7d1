// Stand-in for Epic Fight's Skill: a category and the resource that executing it spends.
package yesman.epicfight.skill;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class Skill {
    @FunctionalInterface
    public interface ResourcePredicate {
        boolean canExecute(SkillContainer container, ServerPlayerPatch playerpatch, float amount);
    }

    @FunctionalInterface
    public interface ResourceConsumer {
        void consume(SkillContainer container, ServerPlayerPatch playerpatch, float amount);
    }

    /** Epic Fight's own stamina regen delay after a skill spends stamina. */
    public static final int STAMINA_REGEN_DELAY = 30;

    public enum Resource {
        NONE((container, playerpatch, amount) -> true, (container, playerpatch, amount) -> {}),
        WEAPON_CHARGE((container, playerpatch, amount) -> container.getStack() >= amount,
                (container, playerpatch, amount) -> container.setStack(container.getStack() - (int) amount)),
        COOLDOWN((container, playerpatch, amount) -> container.getStack() >= 1,
                (container, playerpatch, amount) -> container.setStack(container.getStack() - 1)),
        STAMINA((container, playerpatch, amount) -> playerpatch.getStamina() >= amount,
                (container, playerpatch, amount) -> {
                    playerpatch.setStamina(playerpatch.getStamina() - amount);
                    playerpatch.setStaminaRegenAwaitTicks(STAMINA_REGEN_DELAY);
                });

        public final ResourcePredicate predicate;
        public final ResourceConsumer consumer;

        Resource(ResourcePredicate predicate, ResourceConsumer consumer) {
            this.predicate = predicate;
            this.consumer = consumer;
        }
    }

    private final SkillCategory category;
    private final Resource resource;
    protected final float consumption;

    public Skill(SkillCategory category, Resource resource, float consumption) {
        this.category = category;
        this.resource = resource;
        this.consumption = consumption;
    }

    public SkillCategory getCategory() {
        return category;
    }

    public boolean shouldDraw(SkillContainer container) {
        return true;
    }

    /** Not while the executor is in an action. */
    public boolean canExecute(SkillContainer container) {
        return !executorInAction(container);
    }

    /** Whether the animation that the executor's animator answers for null is an action still playing. */
    protected static boolean executorInAction(SkillContainer container) {
        AnimationPlayer player = container.getExecutor().getAnimator().getPlayerFor(null);
        return player != null && !player.isEnd() && player.getRealAnimation() != null
                && player.getRealAnimation().get() instanceof ActionAnimation;
    }

    /** The server side of an execution: spends the resource when there is enough of it. */
    public void executeOnServer(SkillContainer container) {
        ServerPlayerPatch executor = (ServerPlayerPatch) container.getExecutor();
        if (resource.predicate.canExecute(container, executor, consumption)) {
            resource.consumer.consume(container, executor, consumption);
        }
    }
}
