// Stand-in for Epic Fight's HumanoidArmature: a small biped with a tool joint in each hand.
package yesman.epicfight.model.armature;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.model.armature.types.ToolHolderArmature;

/**
 * Only root, torso, head, arms, hands and tool joints exist here, whereas Epic Fight's biped
 * armature also has legs and more joints.
 */
public class HumanoidArmature extends Armature implements ToolHolderArmature {
    public HumanoidArmature() {
        super(joint("Root", 0, 0, 0, 0).addSubJoints(
                joint("Torso", 1, 0, 0.75F, 0).addSubJoints(
                        joint("Head", 2, 0, 0.5F, 0),
                        joint("Arm_R", 3, -0.35F, 0.45F, 0).addSubJoints(
                                joint("Hand_R", 4, 0, -0.6F, 0).addSubJoints(
                                        joint("Tool_R", 5, 0, -0.1F, -0.05F).addSubJoints(joint("Tool_R_End", 6, 0, 0, -0.8F)))),
                        joint("Arm_L", 7, 0.35F, 0.45F, 0).addSubJoints(
                                joint("Hand_L", 8, 0, -0.6F, 0).addSubJoints(
                                        joint("Tool_L", 9, 0, -0.1F, -0.05F).addSubJoints(joint("Tool_L_End", 10, 0, 0, -0.8F)))))));
    }

    private static Joint joint(String name, int id, float x, float y, float z) {
        OpenMatrix4f rest = new OpenMatrix4f();
        rest.translation(x, y, z);
        return new Joint(name, id, rest);
    }

    @Override
    public Joint rightToolJoint() {
        return searchJointByName("Tool_R");
    }

    @Override
    public Joint leftToolJoint() {
        return searchJointByName("Tool_L");
    }
}
