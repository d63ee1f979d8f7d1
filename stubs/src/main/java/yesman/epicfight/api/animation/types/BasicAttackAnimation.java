// Stand-in for Epic Fight's BasicAttackAnimation: its states and whether the player may move, both from the stiff combo rule.
package yesman.epicfight.api.animation.types;

import java.util.HashMap;
import java.util.Map;

import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.gamerule.EpicFightGameRules;

public class BasicAttackAnimation extends ActionAnimation {
    public BasicAttackAnimation(float totalTime) {
        super(totalTime, Layer.Priority.HIGHEST);
    }

    /** The states at a time of the attack; "stiff_combo" is the rule's value as read here. */
    public Map<String, Object> getStatesMap(LivingEntityPatch<?> entitypatch, float time) {
        Map<String, Object> states = new HashMap<>();
        states.put("stiff_combo", EpicFightGameRules.STIFF_COMBO_ATTACKS.getRuleValue(entitypatch.getOriginal().m_9236_()));
        return states;
    }

    public boolean shouldPlayerMove(LocalPlayerPatch playerpatch) {
        return (Boolean) EpicFightGameRules.STIFF_COMBO_ATTACKS.getRuleValue(playerpatch.getOriginal().m_9236_());
    }
}
