package agent;

/** Stand-in for a small path helper the app names here: joins a host and a path. */
public class PathBuilder {

    public static String join(StringBuilder builder, String host, String path) {
        return builder.append(host == null ? "" : host).append(path == null ? "" : path).toString();
    }
}
