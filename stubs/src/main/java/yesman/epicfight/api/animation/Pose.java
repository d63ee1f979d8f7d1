// Stand-in for Epic Fight's Pose: a transform per joint name; a joint it does not name keeps its rest transform.
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Pose {
    public final Map<String, OpenMatrix4f> jointTransforms = new HashMap<>();

    public OpenMatrix4f getOrDefaultTransform(String jointName) {
        return jointTransforms.getOrDefault(jointName, new OpenMatrix4f());
    }
}
