/*
 * Checks how held items with an Epic Fight mesh renderer are drawn: either through that renderer,
 * with pose matrices made relative to the hand, or through the vanilla item renderer when the mesh
 * path does not apply or has failed. The sword item is mapped to a recording MeshRenderer, which
 * stores each pose array it receives and what the armature reported during the call. The
 * constructor gives the Hand_R and Tool_R joints a non-identity rotation, so relative matrices
 * differ from the raw ones. Draws go through the item renderer's m_269491_, ItemInHandRenderer or
 * ItemInHandLayer, and the vanillaDraws list counts the vanilla draws.
 */
package zenvelin.vofix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class MeshHandDrawTest {
    /** An Epic Fight item renderer with its own mesh, as a weapon mod ships one. */
    static class MeshRenderer extends RenderItemBase {
        /**
         * A renderer that has a mainhandMesh, as this one does, is called. The anonymous renderer
         * without one in vanillaDrawsWhenTheMeshPathDoesNotApply must never be called.
         */
        private final AssetAccessor<String> mainhandMesh = () -> "blade mesh";
        /**
         * Every pose array handed to renderItemInHand, in call order; its size counts the mesh
         * draws.
         */
        final List<OpenMatrix4f[]> poses = new ArrayList<>();
        /**
         * What the patch's armature reported during each call, so that a test can check it was the
         * array passed in.
         */
        final List<OpenMatrix4f[]> armatureDuringCall = new ArrayList<>();

        MeshRenderer() {
            // The correction matrix goes to the base class, and the expected relative pose in the
            // tests inverts it.
            super(correction(), false);
        }

        @Override
        public void renderItemInHand(ItemStack stack, LivingEntityPatch<?> entitypatch, InteractionHand hand, OpenMatrix4f[] poses,
                                     MultiBufferSource buffers, PoseStack poseStack, int packedLight, float partialTicks) {
            this.poses.add(poses);
            armatureDuringCall.add(entitypatch.getArmature().getPoseMatrices());
            // These m_85836_ calls are made inside the renderer with nothing here to undo them,
            // yet the tests require m_85850_ to return the same object after the draw as before
            // it.
            poseStack.m_85836_();
            poseStack.m_85836_();
        }
    }

    /**
     * Records the call like MeshRenderer and then throws, so the warning and the vanilla fallback
     * are exercised.
     */
    static class ThrowingRenderer extends MeshRenderer {
        @Override
        public void renderItemInHand(ItemStack stack, LivingEntityPatch<?> entitypatch, InteractionHand hand, OpenMatrix4f[] poses,
                                     MultiBufferSource buffers, PoseStack poseStack, int packedLight, float partialTicks) {
            super.renderItemInHand(stack, entitypatch, hand, poses, buffers, poseStack, packedLight, partialTicks);
            throw new IllegalStateException("mesh failed");
        }
    }

    /**
     * Built afresh on each call, so the renderer and the expected value get equal but separate
     * matrices: a rotation about X by -1.3, then a translation.
     */
    private static OpenMatrix4f correction() {
        OpenMatrix4f m = new OpenMatrix4f();
        m.rotationX(-1.3F).translate(0.0F, 0.1F, 0.2F);
        return m;
    }

    /**
     * Indices into the armature's pose matrix array for the joints that the assertions inspect.
     */
    private static final int HEAD = 2, HAND_R = 4, TOOL_R = 5, TOOL_R_END = 6, TOOL_L_END = 10;

    private final Minecraft minecraft = new Minecraft();
    private final Level level = new Level(true);
    private final LocalPlayer player = new LocalPlayer(level);
    private final LocalPlayerPatch patch = new LocalPlayerPatch(player);
    private final Item sword = new Item();
    private final ItemStack stack = new ItemStack(sword);
    private final PoseStack poseStack = new PoseStack();
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
    /**
     * The field is not final so the throwing test can swap in another renderer, which it must also
     * put into itemRenderers.
     */
    private MeshRenderer renderer = new MeshRenderer();

    MeshHandDrawTest() {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        ClientEngine.getInstance().renderEngine.itemRenderers.put(sword, renderer);
        OpenMatrix4f swing = new OpenMatrix4f();
        swing.rotationXYZ(0.7F, -0.2F, 0.4F);
        // Putting the same rotation on Hand_R and Tool_R makes the raw TOOL_R and TOOL_R_END
        // matrices non-identity, so the relative pose has real work to undo.
        patch.getAnimator().pose.jointTransforms.put("Hand_R", swing);
        patch.getAnimator().pose.jointTransforms.put("Tool_R", swing);
    }

    private void draw(ItemStack held, ItemDisplayContext context) {
        // Calls the item renderer's m_269491_ for the player with the given stack and display
        // context; the context helps decide between the mesh path and the vanilla path.
        minecraft.m_91291_().m_269491_(player, held, context, false, poseStack, buffers, level, 0, 0, 0);
    }

    private static boolean zero(OpenMatrix4f m) {
        // An exact comparison with a zero matrix, at tolerance 0, detects joints that were blanked
        // out of a pose array.
        return m.equals(new Matrix4f().zero(), 0.0F);
    }

    @Test
    void heldItemIsDrawnWithItsMeshRelativeToTheHand() {
        PoseStack.Pose start = poseStack.m_85850_();
        draw(stack, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND);
        // A mesh draw must leave no vanilla draw behind.
        assertEquals(List.of(), minecraft.m_91291_().vanillaDraws);
        assertSame(start, poseStack.m_85850_());
        OpenMatrix4f[] real = patch.getArmature().getPoseMatrices();
        // The tool end is expected relative to the right tool joint, with the correction undone:
        // inverse(correction) times inverse(real[TOOL_R]) times real[TOOL_R_END].
        Matrix4f expected = new Matrix4f(correction()).invert().mul(new Matrix4f(real[TOOL_R]).invert()).mul(real[TOOL_R_END]);
        OpenMatrix4f[] poses = renderer.poses.get(0);
        assertTrue(expected.equals(poses[TOOL_R_END], 1e-5F), poses[TOOL_R_END].toString());
        // During the call the armature hands out the very array passed to the renderer, yet
        // afterwards its own matrices are a different array.
        assertSame(poses, renderer.armatureDuringCall.get(0));
        assertNotSame(poses, real);
        // The head is zeroed in the passed copy only, while the real pose keeps it.
        assertTrue(zero(poses[HEAD]) && !zero(real[HEAD]));
        assertTrue(!zero(poses[TOOL_L_END]), "both sides' chains are kept outside paired arms");

        // The first-person right-hand context takes the mesh path as well.
        draw(stack, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND);
        assertEquals(2, renderer.poses.size());
        assertEquals(List.of(), minecraft.m_91291_().vanillaDraws);
        assertSame(start, poseStack.m_85850_());
    }

    @Test
    void vanillaDrawsWhenTheMeshPathDoesNotApply() {
        // The GUI context draws through vanilla.
        draw(stack, ItemDisplayContext.GUI);

        Item plain = new Item();
        ClientEngine.getInstance().renderEngine.itemRenderers.put(plain, new RenderItemBase(correction(), false) {
            @Override
            public void renderItemInHand(ItemStack s, LivingEntityPatch<?> p, InteractionHand h, OpenMatrix4f[] poses,
                                         MultiBufferSource b, PoseStack ps, int light, float pt) {
                throw new AssertionError("a renderer with no mesh of its own is not called");
            }
        });
        ItemStack plainStack = new ItemStack(plain);
        player.m_21008_(InteractionHand.MAIN_HAND, plainStack);
        // An item whose renderer has no mesh of its own draws through vanilla.
        draw(plainStack, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND);

        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        // A baked model whose m_7539_ answers true sends the sword to vanilla as well. The three
        // vanilla draws counted below are these three cases, and the mesh renderer never ran.
        minecraft.m_91291_().models.put(sword, new BakedModel() {
            public boolean m_7539_() { return true; }
            public ItemTransforms m_7442_() { return new ItemTransforms(); }
        });
        draw(stack, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND);
        assertEquals(3, minecraft.m_91291_().vanillaDraws.size());
        assertEquals(0, renderer.poses.size());
    }

    @Test
    void aThrowingRendererWarnsOnceAndFallsBackToVanilla() {
        // Both the field and the itemRenderers entry are replaced, so the assertions read the
        // throwing renderer.
        renderer = new ThrowingRenderer();
        ClientEngine.getInstance().renderEngine.itemRenderers.put(sword, renderer);
        PoseStack.Pose start = poseStack.m_85850_();
        String log = Stderr.during(() -> {
            draw(stack, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND);
            draw(stack, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND);
        });
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences: the warning appears once over two draws.
        assertEquals(1, log.split("drawing Epic Fight mesh for held item", -1).length - 1, log);
        // Only the first draw reaches the renderer and the second goes straight to vanilla, so
        // both draws end up as vanilla draws.
        assertEquals(1, renderer.poses.size());
        assertEquals(2, minecraft.m_91291_().vanillaDraws.size());
        assertSame(start, poseStack.m_85850_());
    }

    @Test
    void pairedArmsDrawTheMainHandItemOnTheOtherArm() {
        // First-person hand rendering draws the main-hand item twice: once on its own arm and once
        // mirrored on the other arm.
        new ItemInHandRenderer().m_109314_(0.0F, poseStack, buffers, player, 0);
        assertEquals(2, renderer.poses.size());
        OpenMatrix4f[] main = renderer.poses.get(0), mirror = renderer.poses.get(1);
        // The main draw keeps the right tool chain and blanks the left one; the mirror does the
        // reverse and blanks HAND_R as well.
        assertTrue(!zero(main[TOOL_R_END]) && zero(main[TOOL_L_END]), "the holding side's chains only");
        assertTrue(zero(mirror[TOOL_R_END]) && zero(mirror[HAND_R]) && !zero(mirror[TOOL_L_END]), "the other arm's chains only");

        // The layer's arm transform lambda translates the pose, and the third-person layer adds
        // another pair of draws.
        ItemInHandLayer<LivingEntity, ArmedModel> layer = new ItemInHandLayer<>((arm, pose) -> pose.m_252880_(0.1F, 0.2F, 0.0F));
        layer.m_6494_(poseStack, buffers, 0, player, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        assertEquals(4, renderer.poses.size());
        // The fourth draw, which is the layer's mirror, keeps only the left chain.
        assertTrue(zero(renderer.poses.get(3)[TOOL_R_END]) && !zero(renderer.poses.get(3)[TOOL_L_END]));
        assertTrue(poseStack.m_85851_());
    }

    @Test
    void noMirrorDrawWithAnItemInTheOffHand() {
        // With any item in the off hand there is no mirror draw, leaving one mesh draw per view.
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(new Item()));
        new ItemInHandRenderer().m_109314_(0.0F, poseStack, buffers, player, 0);
        new ItemInHandLayer<LivingEntity, ArmedModel>((arm, pose) -> {}).m_6494_(poseStack, buffers, 0, player, 0, 0, 0, 0, 0, 0);
        assertEquals(2, renderer.poses.size());
        assertEquals(2, minecraft.m_91291_().vanillaDraws.size(), "the off-hand item itself, in each view");
    }
}
