// Stand-in for Epic Fight's SkillContainer: a player's slot holding a skill, its stacks and whether it is disabled.
package yesman.epicfight.skill;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class SkillContainer {
    private final PlayerPatch<?> executor;
    private Skill skill;
    private boolean disabled;
    private int stack;

    public SkillContainer(PlayerPatch<?> executor) {
        this.executor = executor;
    }

    public PlayerPatch<?> getExecutor() { return executor; }
    public Skill getSkill() { return skill; }
    public void setSkill(Skill skill) { this.skill = skill; }
    public boolean isDisabled() { return disabled; }
    public void setDisabled(boolean disabled) { this.disabled = disabled; }
    public int getStack() { return stack; }
    public void setStack(int stack) { this.stack = stack; }
}
