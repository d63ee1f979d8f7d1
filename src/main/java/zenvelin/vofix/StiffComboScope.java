package zenvelin.vofix;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

import org.apache.logging.log4j.LogManager;

import zenvelin.vofix.client.ClientLayerCheck;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.gamerule.EpicFightGameRules;

/**
 * Scopes the "Stiff combo attacks" gamerule to motions that belong to a
 * player's basic-attack combo: the held item's auto / mount attacks, any
 * weapon-style combo, the grantable part of an invincible combo-basic skill's
 * tree, or (on the client) a motion playing on a composite layer.
 */
public final class StiffComboScope {
    private StiffComboScope() {}

    /** {@code EpicFightGameRules.STIFF_COMBO_ATTACKS} value; anything but FALSE, or a failure, counts as on. */
    public static boolean stiffRule(LivingEntityPatch<?> patch) {
        try {
            // The value is compared with FALSE, so a null value still counts as on.
            return !Boolean.FALSE.equals(EpicFightGameRules.STIFF_COMBO_ATTACKS.getRuleValue(patch.getOriginal().m_9236_()));
        } catch (Throwable t) {
            return true;
        }
    }

    /**
     * True when {@code motion} is the held item's auto / mount attack, part of
     * any weapon-style combo, in the grantable part of a combo-basic skill's
     * tree, or (on the client) playing on an active composite layer. False when
     * the motion sits in a combo-basic skill's tree outside the grantable part,
     * or matches nothing. Non-players and failed checks keep Epic Fight's rule
     * (true).
     */
    public static boolean isBasicAttackMotion(LivingEntityPatch<?> patch, Object motion) {
        // For non-players the gamerule always stays in force.
        if (!(patch instanceof PlayerPatch<?> pp)) return true;
        try {
            CapabilityItem cap = pp.getHoldingItemCapability(InteractionHand.MAIN_HAND);
            if (cap != null) {
                if (contains(cap.getAutoAttackMotion(pp), motion) || contains(cap.getMountAttackMotion(), motion))
                    return true;
                if (inAnyStyleCombo(cap, motion))
                    return true;
            }
            // Item matches above take precedence. A grantable hit accepts, and an excluded hit
            // rejects before the composite-layer check.
            int inTree = comboTreeKind(pp, motion);
            if (inTree == 1) return true;
            if (inTree == 2) return false;
            // On the client, also accept motions playing on a composite layer.
            if (!pp.isLogicalClient() || !ClientLayerCheck.onCompositeLayer(pp, motion))
                return false;
        } catch (Throwable t) {
            // Only the first failure is logged. The flag is shared with collectTree.
            if (!warned) {
                warned = true;
                LogManager.getLogger("vofix").warn(
                        "[vofix] basic attack check failed; keeping Epic Fight's rule", t);
            }
        }
        // Reached after a composite-layer match or after a failure.
        return true;
    }

    private static volatile boolean warned = false;

    private static boolean contains(List<? extends AssetAccessor<?>> list, Object motion) {
        if (list == null) return false;
        // A motion may be an accessor or the asset it resolves to, so both forms are compared.
        for (AssetAccessor<?> a : list) if (a != null && (a == motion || a.get() == motion)) return true;
        return false;
    }

    // --- invincible: a combo-basic skill's move tree, split into grantable
    // and excluded animations, cached per skill ---

    private static final Map<Object, Set<Object>[]> COMBO_TREE = Collections.synchronizedMap(new WeakHashMap<>());

    /** 1 = in a skill's grantable set, 2 = in a skill's excluded set, 0 = in neither. */
    private static int comboTreeKind(PlayerPatch<?> pp, Object motion) {
        int kind = 0;
        // A grantable hit in either slot returns at once. An excluded hit from the first slot is
        // overridden if the second slot grants the motion.
        for (var cont : new SkillContainer[] {
                pp.getSkill(SkillSlots.WEAPON_INNATE), pp.getSkill(SkillSlots.BASIC_ATTACK) }) {
            if (cont == null || cont.getSkill() == null || !isComboBasicAttack(cont.getSkill().getClass())) continue;
            // The cache is keyed weakly by skill instance. A failed read is not cached, so it is
            // retried on later calls without another log line.
            Set<Object>[] tree = COMBO_TREE.get(cont.getSkill());
            if (tree == null) {
                tree = collectTree(cont.getSkill());
                if (tree == null) continue;
                COMBO_TREE.put(cont.getSkill(), tree);
            }
            if (tree[0].contains(motion)) return 1;
            if (tree[1].contains(motion)) kind = 2;
        }
        return kind;
    }

    /** Cached reflective handle to an item capability's {@code autoAttackMotions} map. */
    private static volatile Field autoAttackMotionsField = null;

    private static boolean inAnyStyleCombo(CapabilityItem cap, Object motion) {
        try {
            // The field is found on the first capability class seen and then reused. Capabilities
            // that are not instances of its declaring class return false below.
            Field f = autoAttackMotionsField;
            if (f == null) {
                f = findField(cap.getClass(), "autoAttackMotions");
                if (f == null) return false;
                autoAttackMotionsField = f;
            }
            if (!f.getDeclaringClass().isInstance(cap)) return false;
            Object value = f.get(cap);
            if (!(value instanceof Map<?, ?> map)) return false;
            // Each map value is one style's combo list. Values that are not lists are skipped.
            for (Object o : map.values()) {
                if (o instanceof List<?> list && contains((List<? extends AssetAccessor<?>>) list, motion))
                    return true;
            }
        } catch (Throwable ignored) { return false; }
        return false;
    }

    /** Walks the superclass chain so subclasses of ComboBasicAttack also match. */
    private static boolean isComboBasicAttack(Class<?> c) {
        for (; c != null && c != Object.class; c = c.getSuperclass())
            if (c.getName().equals("com.p1nero.invincible.skill.ComboBasicAttack")) return true;
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Set<Object>[] collectTree(Object skill) {
        Set<Object> grantable = Collections.newSetFromMap(new IdentityHashMap<>());
        Set<Object> excluded = Collections.newSetFromMap(new IdentityHashMap<>());
        try {
            Field root = findField(skill.getClass(), "root");
            // If there is no root field, the walk does nothing and two empty sets are cached.
            walk(root != null ? root.get(skill) : null, true, false, grantable, excluded, new IdentityHashMap<>());
        } catch (Throwable t) {
            if (!warned) {
                warned = true;
                LogManager.getLogger("vofix").warn("[vofix] reading an invincible combo tree failed", t);
            }
            return null;
        }
        // Index 0 holds the grantable set and index 1 the excluded set, as comboTreeKind reads
        // them.
        return new Set[] { grantable, excluded };
    }

    /**
     * Walks a combo tree node; only children reached through KEY_1 from a
     * grantable node stay grantable.
     */
    private static void walk(Object node, boolean grantable, boolean check,
            Set<Object> grantSet, Set<Object> exclSet, Map<Object, Set<String>> dedup) throws Exception {
        // Nodes are kept by identity with the flags they were reached with, so a node reached as
        // both grantable and excluded is recorded both ways. Repeated visits end the recursion on
        // cycles.
        if (node == null || !dedup.computeIfAbsent(node, n -> new HashSet<>()).add(grantable + ":" + check)) return;
        // The root is never recorded. Only nodes reached as children have check set.
        if (check) {
            Object anim = null;
            // The getter is tried first. If it is missing or throws, the field is read instead.
            try { anim = node.getClass().getMethod("getAnimationAccessor").invoke(node); }
            catch (Throwable ignored) { Field f = findField(node.getClass(), "animationAccessor"); anim = f != null ? f.get(node) : null; }
            if (anim != null) {
                Set<Object> s = grantable ? grantSet : exclSet;
                s.add(anim);
                // Both the accessor and its resolved asset are stored, so either form of the
                // motion matches.
                if (anim instanceof AssetAccessor<?> a && a.get() != null) s.add(a.get());
            }
        }
        Field cn = findField(node.getClass(), "conditionNodes");
        Object condNodes = cn != null ? cn.get(node) : null;
        if (condNodes instanceof List<?> list) {
            // Condition nodes keep the parent's grantable and check flags.
            for (Object o : list) walk(o, grantable, check, grantSet, exclSet, dedup);
        }
        Field ch = findField(node.getClass(), "children");
        Object children = ch != null ? ch.get(node) : null;
        if (children instanceof Map<?, ?> map) {
            for (Map.Entry<?, ?> e : map.entrySet()) {
                boolean keyOk = false;
                Object k = e.getKey();
                // Keys that are not enums count as something other than KEY_1. Once a child is
                // excluded, its whole subtree stays excluded.
                if (k instanceof Enum<?> en) keyOk = en.name().equals("KEY_1");
                walk(e.getValue(), grantable && keyOk, true, grantSet, exclSet, dedup);
            }
        }
    }

    private static Field findField(Class<?> c, String name) {
        // The search also covers superclasses, and the field declared closest to the runtime class
        // is used.
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {}
        }
        return null;
    }
}
