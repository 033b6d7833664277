package androidx.core.content.res;

/**
 * Stand-in for the small arithmetic helper that the app's files name under this shortened name:
 * a(x, y, z, w) is x * y * z + w (the profile header's avatar offset: density * dp * progress,
 * added to the rest).
 */
public class b_2 {

    public static float a(float x, float y, float z, float w) {
        return x * y * z + w;
    }
}
