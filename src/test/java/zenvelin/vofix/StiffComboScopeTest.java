/*
 * Checks which attack animations see the stiff combo rule relaxed when the STIFF_COMBO_ATTACKS
 * game rule is off. These are a held weapon's auto and mount attack motions, a motion playing on a
 * client composite layer, and nodes of an Invincible combo tree reached by KEY_1 or held as
 * condition nodes. seenRule reads the stiff_combo entry of an animation's states map for a given
 * patch; false is the rule's own off value, while other player attacks read true. The constructor
 * turns the rule off and gives the player a sword capability that the tests fill with motions, and
 * comboSkill installs a combo tree as the basic attack skill.
 */
package zenvelin.vofix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.p1nero.invincible.api.skill.ComboNode;
import com.p1nero.invincible.api.skill.ComboNode.ComboTypes;
import com.p1nero.invincible.skill.AbstractInvincibleInnateSkill;
import com.p1nero.invincible.skill.ComboBasicAttack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.gamerule.EpicFightGameRules;

class StiffComboScopeTest {
    private final Level level = new Level(false);
    private final Player player = new Player(level);
    private final ServerPlayerPatch patch = new ServerPlayerPatch(player);
    /**
     * One capability is shared by every item that hold registers, so motions added to it apply to
     * any holder of such an item.
     */
    private final CapabilityItem sword = new CapabilityItem(CapabilityItem.WeaponCategories.SWORD);

    StiffComboScopeTest() {
        EpicFightGameRules.STIFF_COMBO_ATTACKS.setRuleValue(level, false);
        hold(player);
    }

    private void hold(Player holder) {
        Item item = new Item();
        EpicFightCapabilities.ITEM_CAPABILITIES.put(item, sword);
        holder.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
    }

    /**
     * Each call builds a new animation, so each accessor is a distinct motion.
     */
    private static AnimationAccessor<BasicAttackAnimation> attack() {
        return new BasicAttackAnimation(0.5F).getAccessor();
    }

    /** The stiff combo rule as getStatesMap sees it for this animation. */
    private static Object seenRule(AnimationAccessor<BasicAttackAnimation> animation, LivingEntityPatch<?> entitypatch) {
        return animation.get().getStatesMap(entitypatch, 0.0F).get("stiff_combo");
    }

    /**
     * Installs a ComboBasicAttack over the given root in the server patch's basic attack slot and
     * returns it.
     */
    private ComboBasicAttack comboSkill(ComboNode root) {
        ComboBasicAttack skill = new ComboBasicAttack(root) {};
        patch.getSkill(SkillSlots.BASIC_ATTACK).setSkill(skill);
        return skill;
    }

    @Test
    void onlyBasicAttackMotionsKeepTheRelaxedRule() {
        AnimationAccessor<BasicAttackAnimation> auto = attack();
        AnimationAccessor<BasicAttackAnimation> skillMove = attack();
        sword.autoAttackMotions.put(CapabilityItem.Styles.ONE_HAND, List.of(auto));
        // The one-handed auto motion sees the rule's false, while an attack that is not among the
        // item's motions sees true.
        assertEquals(false, seenRule(auto, patch));
        assertEquals(true, seenRule(skillMove, patch));
    }

    @Test
    void itemAndStyleCasesAndOtherEntities() {
        AnimationAccessor<BasicAttackAnimation> mount = attack();
        AnimationAccessor<BasicAttackAnimation> twoHanded = attack();
        AnimationAccessor<BasicAttackAnimation> other = attack();
        sword.mountAttackMotions.add(mount);
        sword.autoAttackMotions.put(CapabilityItem.Styles.TWO_HAND, List.of(twoHanded));
        // Mount motions and two-handed auto motions both count as basic.
        assertEquals(false, seenRule(mount, patch));
        assertEquals(false, seenRule(twoHanded, patch));
        assertEquals(true, seenRule(other, patch));
        assertEquals(false, seenRule(other, new LivingEntityPatch<>(new LivingEntity(level))), "a non-player keeps the rule");

        // The client-side player gets its own level with the rule off, and shouldPlayerMove
        // answers false for the basic two-handed motion and true for the other attack.
        LocalPlayer local = new LocalPlayer(new Level(true));
        EpicFightGameRules.STIFF_COMBO_ATTACKS.setRuleValue(local.m_9236_(), false);
        hold(local);
        LocalPlayerPatch localPatch = new LocalPlayerPatch(local);
        assertEquals(false, twoHanded.get().shouldPlayerMove(localPatch));
        assertEquals(true, other.get().shouldPlayerMove(localPatch));

        // With the rule on, even a basic motion sees true.
        EpicFightGameRules.STIFF_COMBO_ATTACKS.setRuleValue(level, true);
        assertEquals(true, seenRule(twoHanded, patch), "with the rule on nothing changes");
    }

    @Test
    void compositeLayerMotionsCountOnTheClientWhileTheLayerIsOn() {
        LocalPlayer local = new LocalPlayer(new Level(true));
        EpicFightGameRules.STIFF_COMBO_ATTACKS.setRuleValue(local.m_9236_(), false);
        LocalPlayerPatch localPatch = new LocalPlayerPatch(local);
        AnimationAccessor<BasicAttackAnimation> motion = attack();
        Layer layer = localPatch.getClientAnimator().getCompositeLayer(Layer.Priority.MIDDLE);
        // While the MIDDLE composite layer plays the motion it counts as basic on the client, and
        // once the layer is off it no longer does.
        layer.playAnimationInstantly(motion, localPatch);
        assertEquals(false, motion.get().shouldPlayerMove(localPatch));
        layer.off(localPatch);
        assertEquals(true, motion.get().shouldPlayerMove(localPatch));
    }

    @Test
    void invincibleNodesReachedByKeyOneAreBasic() {
        AnimationAccessor<BasicAttackAnimation> a = attack();
        AnimationAccessor<BasicAttackAnimation> b = attack();
        ComboNode nodeA = new ComboNode(a);
        ComboNode nodeB = new ComboNode(b);
        // The root holds A under KEY_1 and B under KEY_2.
        ComboBasicAttack skill = comboSkill(new ComboNode(null).addChild(ComboTypes.KEY_1, nodeA).addChild(ComboTypes.KEY_2, nodeB));
        SkillContainer basic = patch.getSkill(SkillSlots.BASIC_ATTACK);

        // Node A, reached by KEY_1, plays directly on the server animator and sends nothing, while
        // node B is sent as usual.
        skill.executeNodeOnServer(basic, nodeA, 0, 0L);
        assertEquals(List.of(), patch.sentAnimations);
        assertEquals(a, patch.getAnimator().getPlayerFor(null).getAnimation());
        skill.executeNodeOnServer(basic, nodeB, 1, 0L);
        assertEquals(List.of(b), patch.sentAnimations);

        SkillContainer innate = patch.getSkill(SkillSlots.WEAPON_INNATE);
        AbstractInvincibleInnateSkill innateSkill = new AbstractInvincibleInnateSkill() {};
        innate.setSkill(innateSkill);
        // The b already in the list comes from the node B call; handleStiff adds a for A and
        // nothing for B.
        innateSkill.handleStiff(innate, a);
        innateSkill.handleStiff(innate, b);
        assertEquals(List.of(b, a), patch.sentAnimations, "handleStiff runs for A, is skipped for B");

        // With the rule on, node A is sent like any other node, and handleStiff runs for B.
        EpicFightGameRules.STIFF_COMBO_ATTACKS.setRuleValue(level, true);
        skill.executeNodeOnServer(basic, nodeA, 0, 0L);
        innateSkill.handleStiff(innate, b);
        assertEquals(List.of(b, a, a, b), patch.sentAnimations, "with the rule on nothing changes");
    }

    @Test
    void treeWalkFollowsKeyOneAndConditionNodes() {
        AnimationAccessor<BasicAttackAnimation> a = attack(), a2 = attack(), aCondition = attack(), aKey2 = attack();
        AnimationAccessor<BasicAttackAnimation> b = attack(), bCondition = attack(), unrelated = attack();
        // The tree holds A under KEY_1, with A2 under KEY_1, AKey2 under KEY_2 and a condition
        // node, and B under KEY_2 with its own condition node.
        comboSkill(new ComboNode(null)
                .addChild(ComboTypes.KEY_1, new ComboNode(a)
                        .addChild(ComboTypes.KEY_1, new ComboNode(a2))
                        .addChild(ComboTypes.KEY_2, new ComboNode(aKey2))
                        .addConditionNode(new ComboNode(aCondition)))
                .addChild(ComboTypes.KEY_2, new ComboNode(b).addConditionNode(new ComboNode(bCondition))));
        // KEY_1 chains and their condition nodes count as basic; a KEY_2 child at any depth, its
        // condition nodes and unrelated attacks do not.
        for (AnimationAccessor<BasicAttackAnimation> basic : List.of(a, a2, aCondition)) assertEquals(false, seenRule(basic, patch));
        for (AnimationAccessor<BasicAttackAnimation> not : List.of(aKey2, b, bCondition, unrelated)) assertEquals(true, seenRule(not, patch));
    }

    @Test
    void treeWalkKeepsDistinctNodesThatShareAnIdentityHash() {
        // New nodes are created until one shares its identity hash with an earlier node; twin is
        // that earlier node and node is the latest one.
        Map<Integer, ComboNode> seen = new HashMap<>();
        ComboNode node = new ComboNode(attack());
        ComboNode twin;
        while ((twin = seen.putIfAbsent(System.identityHashCode(node), node)) == null) node = new ComboNode(attack());
        // The map only serves to find the pair, so it is cleared before the tree is built.
        seen.clear();
        // The latest node becomes a condition node of its twin, so a walk that marked visited
        // nodes by identity hash alone would pass it over as already seen.
        comboSkill(new ComboNode(null).addChild(ComboTypes.KEY_1, twin.addConditionNode(node)));
        assertEquals(false, seenRule((AnimationAccessor<BasicAttackAnimation>) node.getAnimationAccessor(), patch));
    }
}
