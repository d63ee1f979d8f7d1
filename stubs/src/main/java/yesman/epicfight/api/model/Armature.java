// Stand-in for Epic Fight's Armature: a joint tree whose pose matrices are computed from a pose.
package yesman.epicfight.api.model;

import java.util.HashMap;
import java.util.Map;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Armature {
    public final Joint rootJoint;
    private final Map<String, Joint> joints = new HashMap<>();
    private final OpenMatrix4f[] poseMatrices;

    public Armature(Joint rootJoint) {
        this.rootJoint = rootJoint;
        for (Joint joint : rootJoint.getAllJoints()) joints.put(joint.getName(), joint);
        poseMatrices = new OpenMatrix4f[joints.size()];
        setPose(new Pose());
    }

    /** Each joint's matrix is its parent's · its rest transform · the pose's transform for it. */
    public void setPose(Pose pose) {
        setPose(rootJoint, new OpenMatrix4f(), pose);
    }

    private void setPose(Joint joint, OpenMatrix4f parent, Pose pose) {
        OpenMatrix4f matrix = OpenMatrix4f.mul(OpenMatrix4f.mul(parent, joint.getLocalTransform(), null),
                pose.getOrDefaultTransform(joint.getName()), null);
        poseMatrices[joint.getId()] = matrix;
        for (Joint sub : joint.getSubJoints()) setPose(sub, matrix, pose);
    }

    public OpenMatrix4f[] getPoseMatrices() {
        return poseMatrices.clone();
    }

    public boolean hasJoint(String name) {
        return joints.containsKey(name);
    }

    public Joint searchJointByName(String name) {
        return joints.get(name);
    }
}
