package zenvelin.vofix;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

/**
 * Per-thread pose array that overrides the poses used while building a mesh.
 *
 * null = no override (normal rendering).
 */
public final class MeshPoseOverride {
    private MeshPoseOverride() {}

    /**
     * Clear this after each mesh build. Any value left here overrides every later mesh built on
     * this thread.
     */
    public static final ThreadLocal<OpenMatrix4f[]> POSES = new ThreadLocal<>();
}
