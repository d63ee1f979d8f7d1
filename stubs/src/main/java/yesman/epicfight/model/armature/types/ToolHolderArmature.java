// Stand-in for Epic Fight's ToolHolderArmature.
package yesman.epicfight.model.armature.types;

import yesman.epicfight.api.animation.Joint;

public interface ToolHolderArmature {
    Joint rightToolJoint();

    Joint leftToolJoint();
}
