/*
 * Draws a held item with the item renderer's animated mesh instead of the flat item model, for
 * first- and third-person hand contexts only. draw() takes one of two paths: an animation-method
 * path for items whose class implements an interface named IAvalonAnimationItem, or a mesh-field
 * path for renderers with their own renderItemInHand. handPoses builds per-joint matrices relative
 * to the hand's parent joint. draw() publishes them on MeshPoseOverride.POSES, sets a reentrancy
 * flag while the renderer runs, and unwinds the pose stack afterwards. Reflection lookups are
 * cached per renderer class, and a throwing renderer/hand/mode combination is recorded so later
 * calls return false at once.
 */
package zenvelin.vofix.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

import zenvelin.vofix.MeshPoseOverride;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.model.armature.types.ToolHolderArmature;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class MeshHandDraw {
    private MeshHandDraw() {
    }

    /**
     * The mode sets how handPoses filters joints: MODE_ALL keeps both Hand and Tool chains; the
     * other two keep only chains with the parent joint's side suffix. MODE_OTHER_ARM also renders
     * the main-hand item, and it does so only when the drawn arm is the off-hand arm.
     */
    public static final int MODE_ALL = 0;
    public static final int MODE_HOLDING_SIDE = 1;
    public static final int MODE_OTHER_ARM = 2;

    private static final Logger LOG = LogManager.getLogger("vofix");
    /**
     * Set to TRUE only while the renderer is being invoked, so any draw call reached from inside
     * that renderer on the same thread returns false at once.
     */
    private static final ThreadLocal<Boolean> INSIDE = new ThreadLocal<>();
    /**
     * Per renderer class: an empty array means the class is not handled; otherwise {main, off},
     * where either entry may be null.
     */
    private static final Map<Class<?>, Field[]> MESH_FIELDS = new ConcurrentHashMap<>();
    /**
     * ConcurrentHashMap cannot hold null values, so classes without a usable method are stored as
     * NO_METHOD rather than left absent.
     */
    private static final Map<Class<?>, Method> ANIM_METHOD = new ConcurrentHashMap<>();
    // Sentinel cached for renderer classes that have no usable animation method
    private static final Method NO_METHOD;

    static {
        // Object.hashCode is used only as a distinct Method object compared by identity; it is
        // never invoked.
        Method noMethod = null;
        try {
            noMethod = Object.class.getMethod("hashCode");
        } catch (Throwable ignored) {
        }
        NO_METHOD = noMethod;
    }

    /**
     * Holds keys of the form "rendererClassName|hand|mode" whose draw threw. A failure before the
     * key is built is not recorded and is logged on every call.
     */
    private static final Set<String> FAILED = ConcurrentHashMap.newKeySet();
    /**
     * Resolved lazily by parentJoint; threads racing on the first call each resolve the same field
     * and store it.
     */
    private static volatile Field alwaysInHandField;

    /**
     * Returns true only after the renderer ran without throwing; false means nothing was drawn by
     * this method. The pose stack is left at the depth it had on entry.
     */
    public static boolean draw(ItemRenderer itemRenderer, LivingEntity entity, ItemStack stack,
                               ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack,
                               MultiBufferSource bufferSource, Level level, int packedLight, int seed, int mode) {
        if (Boolean.TRUE.equals(INSIDE.get()) || entity == null || stack == null || stack.m_41619_()) {
            return false;
        }

        // GUI, ground and other display contexts are never handled here.
        boolean firstPerson = displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND || displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        boolean thirdPerson = displayContext == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND || displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        if (!firstPerson && !thirdPerson) {
            return false;
        }

        String key = null;
        try {
            // Matched by simple name through superclasses and superinterfaces, so the interface
            // type need not be on the classpath.
            boolean useAnimationPath = implementsInterface(stack.m_41720_().getClass(), "IAvalonAnimationItem");
            ClientEngine engine = ClientEngine.getInstance();
            if (engine == null || engine.renderEngine == null) {
                return false;
            }
            RenderItemBase renderer = engine.renderEngine.getItemRenderer(stack);
            if (renderer == null) {
                return false;
            }

            HumanoidArm rendered = leftHand ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
            // For example, an entity whose main arm is LEFT, drawn with leftHand=true, gets
            // MAIN_HAND; drawn with leftHand=false, it gets OFF_HAND.
            InteractionHand handUsedByArm = entity.m_5737_() == rendered ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
            InteractionHand renderHand = mode == MODE_OTHER_ARM ? InteractionHand.MAIN_HAND : handUsedByArm;
            // MODE_OTHER_ARM only applies to the arm that does not hold the main hand.
            if (mode == MODE_OTHER_ARM && handUsedByArm == InteractionHand.MAIN_HAND) {
                return false;
            }

            Method animationMethod = null;
            if (useAnimationPath) {
                // The animation path is only used for the main hand.
                if (renderHand != InteractionHand.MAIN_HAND) {
                    return false;
                }
                // Items whose tag has "kusabimaru_sheath" equal to 1 fall back to the normal
                // model.
                if (stack.m_41783_() != null && stack.m_41783_().m_128451_("kusabimaru_sheath") == 1) {
                    return false;
                }
                // Two threads may both look up the method; both store the same result.
                animationMethod = ANIM_METHOD.get(renderer.getClass());
                if (animationMethod == null) {
                    animationMethod = findAnimMethod(renderer.getClass());
                    ANIM_METHOD.put(renderer.getClass(), animationMethod);
                }
                if (animationMethod == NO_METHOD) {
                    return false;
                }
            } else {
                Field[] fields = MESH_FIELDS.get(renderer.getClass());
                if (fields == null) {
                    fields = findMeshFields(renderer.getClass());
                    MESH_FIELDS.put(renderer.getClass(), fields);
                }
                if (fields.length == 0) {
                    return false;
                }
                // fields[1] can be null when only a "main" field was found; the null check below
                // turns that into a plain false.
                Field meshField = renderHand == InteractionHand.MAIN_HAND ? fields[0] : fields[1];
                Object meshOwner = meshField == null ? null : meshField.get(renderer);
                if (meshOwner == null) {
                    return false;
                }
                // An accessor whose asset resolves to null has no mesh to draw.
                if (meshOwner instanceof AssetAccessor<?> accessor && accessor.get() == null) {
                    return false;
                }
            }

            // The key is built only after the cheap rejections, so those never enter FAILED.
            key = renderer.getClass().getName() + "|" + renderHand + "|" + mode;
            if (FAILED.contains(key)) {
                return false;
            }

            ItemStack currentHandItem = entity.m_21120_(renderHand);
            // The stack must be the item actually in renderHand, either the same object or equal
            // per ItemStack.m_41728_.
            if (stack != currentHandItem && !ItemStack.m_41728_(stack, currentHandItem)) {
                return false;
            }

            BakedModel model = itemRenderer.m_174264_(stack, level, entity, seed);
            if (model == null || model.m_7539_()) {
                return false;
            }

            LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
            if (patch == null || patch.getAnimator() == null) {
                return false;
            }

            Method setUseAnimation = null;
            Boolean previousUseAnimation = null;
            if (useAnimationPath) {
                // The item's useAnimationArmature flag for this entity id is forced to true for
                // the render. The finally at 208 restores it, but only if a previous value was
                // read.
                Method current = stack.m_41720_().getClass().getMethod("useAnimationArmature", int.class);
                setUseAnimation = stack.m_41720_().getClass().getMethod("setUseAnimationArmature", int.class, boolean.class);
                previousUseAnimation = (Boolean) current.invoke(stack.m_41720_(), entity.m_19879_());
                setUseAnimation.invoke(stack.m_41720_(), entity.m_19879_(), true);
            }

            try {
                if (patch.getArmature() == null) {
                    return false;
                }
                float partialTicks = Minecraft.m_91087_().m_91296_();
                Armature armature = patch.getArmature();
                // The armature must be posed at partialTicks before its pose matrices are read.
                armature.setPose(patch.getAnimator().getPose(partialTicks));
                OpenMatrix4f[] poses = handPoses(renderer, patch, armature, handUsedByArm, armature.getPoseMatrices(),
                        mode != MODE_ALL, mode == MODE_OTHER_ARM);
                if (poses == null) {
                    return false;
                }

                // pushedPose is remembered so the finally can unwind any entries the renderer
                // pushed and failed to pop.
                poseStack.m_85836_();
                PoseStack.Pose pushedPose = poseStack.m_85850_();
                try {
                    if (firstPerson) {
                        applyFirstPersonOffset(model, displayContext, leftHand, poseStack);
                    }
                    // Both thread-locals are removed in the finally, so a throwing renderer cannot
                    // leave stale poses or a stuck flag for later renders on this thread.
                    INSIDE.set(Boolean.TRUE);
                    MeshPoseOverride.POSES.set(poses);
                    try {
                        if (animationMethod != null) {
                            animationMethod.invoke(renderer, patch, poses, bufferSource, poseStack, packedLight, partialTicks);
                        } else {
                            renderer.renderItemInHand(stack, patch, renderHand, poses, bufferSource, poseStack, packedLight, partialTicks);
                        }
                    } finally {
                        MeshPoseOverride.POSES.remove();
                        INSIDE.remove();
                    }
                } finally {
                    // Pop whatever the renderer left pushed, then our own push
                    for (int pops = 0; pops < 64 && poseStack.m_85850_() != pushedPose && !poseStack.m_85851_(); pops++) {
                        poseStack.m_85849_();
                    }
                    poseStack.m_85849_();
                }
            } finally {
                if (setUseAnimation != null && previousUseAnimation != null) {
                    setUseAnimation.invoke(stack.m_41720_(), entity.m_19879_(), previousUseAnimation);
                }
            }
            return true;
        } catch (Throwable problem) {
            if (key == null || FAILED.add(key)) {
                LOG.warn("[vofix] drawing Epic Fight mesh for held item {} failed; using the normal item model from now on for {}",
                        stack.m_41720_(), key, problem);
            }
            return false;
        }
    }

    /**
     * For each joint in an allowed Hand/Tool chain, computes result[id] = C⁻¹·P⁻¹·S[id]. P is the
     * parent joint's pose and C is the renderer's correction matrix. So a joint posed exactly like
     * the parent ends up at C⁻¹, the value the parent itself gets. Returns null when the parent
     * cannot be resolved, P or C is singular, or MODE_OTHER_ARM meets a parent without a side
     * suffix.
     */
    private static OpenMatrix4f[] handPoses(RenderItemBase renderer, LivingEntityPatch<?> patch, Armature armature,
                                                  InteractionHand hand, OpenMatrix4f[] sourcePoses,
                                                  boolean onlyHand, boolean otherArm) throws Exception {
        Joint parent = parentJoint(renderer, patch, armature, hand);
        // The joint is re-resolved by name so its id indexes this armature's pose array.
        if (parent != null && armature.hasJoint(parent.getName())) {
            parent = armature.searchJointByName(parent.getName());
        }
        if (parent == null || parent.getId() < 0 || parent.getId() >= sourcePoses.length) {
            return null;
        }

        OpenMatrix4f parentPose = new OpenMatrix4f(sourcePoses[parent.getId()]);
        // An exact zero determinant is rejected because P must be inverted below.
        if (parentPose.determinant() == 0.0F) {
            return null;
        }
        OpenMatrix4f invertedParent = OpenMatrix4f.invert(parentPose, null);

        // The correction matrix is queried with freshly built matrices, not the live poses, with
        // at least 64 entries even for smaller armatures.
        OpenMatrix4f[] correctionInput = new OpenMatrix4f[Math.max(sourcePoses.length, 64)];
        for (int i = 0; i < correctionInput.length; i++) {
            correctionInput[i] = new OpenMatrix4f();
        }
        OpenMatrix4f correction = new OpenMatrix4f(renderer.getCorrectionMatrix(patch, hand, correctionInput));
        if (correction.determinant() == 0.0F) {
            return null;
        }
        OpenMatrix4f correctionInverse = OpenMatrix4f.invert(correction, null);

        // Joints outside the hand/tool chains get a zero matrix so they collapse out of view
        OpenMatrix4f[] result = new OpenMatrix4f[sourcePoses.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = new OpenMatrix4f(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        }
        result[parent.getId()] = correctionInverse;

        Set<Integer> allowed = new HashSet<>();
        // For example, a parent named "Tool_R" yields "_R", so with onlyHand only the Hand_R and
        // Tool_R chains are kept.
        String suffix = parent.getName().endsWith("_L") ? "_L" : parent.getName().endsWith("_R") ? "_R" : null;
        if (otherArm && suffix == null) {
            return null;
        }
        for (String name : new String[] {"Hand_R", "Hand_L", "Tool_R", "Tool_L"}) {
            if (onlyHand && suffix != null && !name.endsWith(suffix)) {
                continue;
            }
            // Missing joints or negative ids are skipped, so armatures lacking some of the four
            // names still work.
            Joint joint = armature.hasJoint(name) ? armature.searchJointByName(name) : null;
            if (joint != null && joint.getId() >= 0) {
                for (Joint child : joint.getAllJoints()) {
                    allowed.add(child.getId());
                }
            }
        }

        for (int id : allowed) {
            if (id < 0 || id >= sourcePoses.length || id == parent.getId()) {
                continue;
            }
            result[id] = OpenMatrix4f.mul(correctionInverse, OpenMatrix4f.mul(invertedParent, sourcePoses[id], null), null);
        }
        return result;
    }

    /**
     * For alwaysInHand renderers, picks the hand's tool joint on a ToolHolderArmature, or else the
     * root joint. For all other renderers, defers to the patch's parent joint for that hand.
     */
    private static Joint parentJoint(RenderItemBase renderer, LivingEntityPatch<?> patch, Armature armature,
                                           InteractionHand hand) throws Exception {
        Field field = alwaysInHandField;
        if (field == null) {
            field = RenderItemBase.class.getDeclaredField("alwaysInHand");
            field.setAccessible(true);
            alwaysInHandField = field;
        }
        if (field.getBoolean(renderer)) {
            Joint tool = null;
            if (armature instanceof ToolHolderArmature tha) {
                tool = hand == InteractionHand.MAIN_HAND ? tha.rightToolJoint() : tha.leftToolJoint();
            }
            return tool != null ? tool : armature.rootJoint;
        }
        return patch.getParentJointOfHand(hand);
    }

    /**
     * Multiplies the current pose by F·T⁻¹, where F is the first-person transform and T is the
     * third-person reference. This replaces the third-person placement the renderer assumes with
     * the first-person one. If the model's third-person f_111755_ vector is near zero (squared
     * length < 1e-6), built-in handheld transforms stand in for both F and T.
     */
    private static void applyFirstPersonOffset(BakedModel model, ItemDisplayContext context, boolean leftHand,
                                                     PoseStack poseStack) {
        ItemTransforms transforms = model.m_7442_();
        ItemTransform thirdPerson = transforms.m_269404_(leftHand
                ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND);

        boolean missingThirdPerson = thirdPerson.f_111755_.lengthSquared() < 1.0E-6F;
        ItemTransform firstPerson = missingThirdPerson
                ? (context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND ? HANDHELD_FIRST_PERSON_LEFT : HANDHELD_FIRST_PERSON_RIGHT)
                : transforms.m_269404_(context);
        ItemTransform referenceThirdPerson = missingThirdPerson
                ? (leftHand ? HANDHELD_THIRD_PERSON_LEFT : HANDHELD_THIRD_PERSON_RIGHT)
                : thirdPerson;

        PoseStack firstPose = new PoseStack();
        firstPerson.m_111763_(leftHand, firstPose);
        PoseStack thirdPose = new PoseStack();
        referenceThirdPerson.m_111763_(leftHand, thirdPose);

        Matrix4f thirdMatrix = new Matrix4f(thirdPose.m_85850_().m_252922_());
        // A singular third-person matrix cannot be inverted, so no offset is applied at all.
        if (Math.abs(thirdMatrix.determinant()) > 1.0E-8F) {
            thirdMatrix.invert();
            Matrix4f offsetMatrix = new Matrix4f(firstPose.m_85850_().m_252922_()).mul(thirdMatrix);
            poseStack.m_85850_().m_252922_().mul(offsetMatrix);
            // The normal matrix gets the offset's 3x3 part with its uniform scale divided out. For
            // example, a uniform scale of 2 gives det 8 and cbrt 2, so the normals are scaled by
            // 1/2 back to unit length.
            Matrix3f normalMatrix = new Matrix3f(offsetMatrix);
            float det = normalMatrix.determinant();
            if (Math.abs(det) > 1.0E-8F) {
                normalMatrix.scale(1.0F / (float) Math.cbrt(Math.abs(det)));
                poseStack.m_85850_().m_252943_().mul(normalMatrix);
            }
        }
    }

    /**
     * Only a public renderAnimationItem overridden below the class named
     * AbstractRenderAnimationItem is accepted; the inherited base version or any lookup failure
     * yields NO_METHOD.
     */
    private static Method findAnimMethod(Class<?> rendererClass) {
        try {
            Method method = rendererClass.getMethod("renderAnimationItem", LivingEntityPatch.class, OpenMatrix4f[].class,
                    MultiBufferSource.class, PoseStack.class, int.class, float.class);
            if (method.getDeclaringClass().getSimpleName().equals("AbstractRenderAnimationItem")) {
                return NO_METHOD;
            }
            method.setAccessible(true);
            return method;
        } catch (Throwable ignored) {
            return NO_METHOD;
        }
    }

    /**
     * Walks the superclass chain and checks each declared interface, including its
     * superinterfaces.
     */
    private static boolean implementsInterface(Class<?> type, String name) {
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            for (Class<?> iface : current.getInterfaces()) {
                if (interfaceMatches(iface, name, 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean interfaceMatches(Class<?> iface, String name, int depth) {
        if (iface.getSimpleName().equals(name)) {
            return true;
        }
        // Interface names up to nine levels deep are checked before the recursion stops.
        if (depth > 8) {
            return false;
        }
        for (Class<?> nested : iface.getInterfaces()) {
            if (interfaceMatches(nested, name, depth + 1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only renderers that override renderItemInHand themselves and have none of the three
     * named animation/mesh classes as an ancestor. It then scans instance fields whose type is
     * named AssetAccessor. The first name containing "main" becomes entry 0, and the first other
     * name containing "off" becomes entry 1.
     */
    private static Field[] findMeshFields(Class<?> rendererClass) {
        try {
            Method method = rendererClass.getMethod("renderItemInHand", ItemStack.class, LivingEntityPatch.class,
                    InteractionHand.class, OpenMatrix4f[].class, MultiBufferSource.class, PoseStack.class,
                    int.class, float.class);
            String owner = method.getDeclaringClass().getSimpleName();
            if (method.getDeclaringClass() == RenderItemBase.class || owner.equals("AbstractRenderAnimationItem")
                    || owner.equals("RenderAnimationItem") || owner.equals("RenderChangeMeshItem")) {
                return new Field[0];
            }
        } catch (Throwable failure) {
            return new Field[0];
        }

        // The declaring-class check above can miss an ancestor that does not redeclare the method,
        // so ancestors are checked by name as well.
        for (Class<?> current = rendererClass; current != null && current != RenderItemBase.class && current != Object.class;
             current = current.getSuperclass()) {
            String name = current.getSimpleName();
            if (name.equals("AbstractRenderAnimationItem") || name.equals("RenderAnimationItem") || name.equals("RenderChangeMeshItem")) {
                return new Field[0];
            }
        }

        Field first = null;
        Field second = null;
        for (Class<?> current = rendererClass; current != null && current != RenderItemBase.class && current != Object.class;
             current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !field.getType().getSimpleName().equals("AssetAccessor")) {
                    continue;
                }
                String name = field.getName().toLowerCase(Locale.ROOT);
                try {
                    // Fields that cannot be made accessible are skipped rather than failing the
                    // whole scan.
                    field.setAccessible(true);
                } catch (Throwable ignored) {
                    continue;
                }
                if (first == null && name.contains("main")) {
                    first = field;
                } else if (second == null && name.contains("off")) {
                    second = field;
                }
            }
        }
        // Returns an empty array when neither field was found, matching the "not handled" meaning
        // in MESH_FIELDS.
        return first == null && second == null ? new Field[0] : new Field[] {first, second};
    }

    /**
     * Fallback transforms used when the model has no third-person translation; each left variant
     * negates the right one's Y and Z rotation.
     */
    private static final ItemTransform HANDHELD_FIRST_PERSON_RIGHT = new ItemTransform(new Vector3f(0f, -90f, 25f),
            new Vector3f(0.070625f, 0.2f, 0.070625f), new Vector3f(0.68f, 0.68f, 0.68f));
    private static final ItemTransform HANDHELD_FIRST_PERSON_LEFT = new ItemTransform(new Vector3f(0f, 90f, -25f),
            new Vector3f(0.070625f, 0.2f, 0.070625f), new Vector3f(0.68f, 0.68f, 0.68f));
    private static final ItemTransform HANDHELD_THIRD_PERSON_RIGHT = new ItemTransform(new Vector3f(0f, -90f, 55f),
            new Vector3f(0f, 0.25f, 0.03125f), new Vector3f(0.85f, 0.85f, 0.85f));
    private static final ItemTransform HANDHELD_THIRD_PERSON_LEFT = new ItemTransform(new Vector3f(0f, 90f, -55f),
            new Vector3f(0f, 0.25f, 0.03125f), new Vector3f(0.85f, 0.85f, 0.85f));
}
