// Stand-in for Epic Fight's Joint: a named node of an armature with its rest transform.
package yesman.epicfight.api.animation;

import java.util.ArrayList;
import java.util.List;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Joint {
    private final String name;
    private final int id;
    private final OpenMatrix4f localTransform;
    private final List<Joint> subJoints = new ArrayList<>();

    public Joint(String name, int id, OpenMatrix4f localTransform) {
        this.name = name;
        this.id = id;
        this.localTransform = localTransform;
    }

    public Joint addSubJoints(Joint... joints) {
        subJoints.addAll(List.of(joints));
        return this;
    }

    public List<Joint> getSubJoints() { return subJoints; }
    public String getName() { return name; }
    public int getId() { return id; }
    public OpenMatrix4f getLocalTransform() { return localTransform; }

    /** This joint and all below it. */
    public List<Joint> getAllJoints() {
        List<Joint> all = new ArrayList<>(List.of(this));
        for (Joint sub : subJoints) all.addAll(sub.getAllJoints());
        return all;
    }
}
