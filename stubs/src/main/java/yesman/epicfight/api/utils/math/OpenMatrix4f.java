// Stand-in for Epic Fight's OpenMatrix4f, on a JOML matrix.
package yesman.epicfight.api.utils.math;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

/**
 * Epic Fight's own OpenMatrix4f is a standalone class. This stub extends JOML's Matrix4f, so every
 * JOML method is also available on it.
 */
public class OpenMatrix4f extends Matrix4f {
    public OpenMatrix4f() {
    }

    public OpenMatrix4f(Matrix4fc source) {
        super(source);
    }

    /** Column by column, as JOML takes them. */
    public OpenMatrix4f(float m00, float m01, float m02, float m03, float m10, float m11, float m12, float m13,
                        float m20, float m21, float m22, float m23, float m30, float m31, float m32, float m33) {
        super(m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33);
    }

    public static OpenMatrix4f invert(OpenMatrix4f source, OpenMatrix4f dest) {
        OpenMatrix4f out = dest == null ? new OpenMatrix4f() : dest;
        source.invert(out);
        return out;
    }

    /** left · right. */
    public static OpenMatrix4f mul(OpenMatrix4f left, OpenMatrix4f right, OpenMatrix4f dest) {
        OpenMatrix4f out = dest == null ? new OpenMatrix4f() : dest;
        left.mul(right, out);
        return out;
    }
}
