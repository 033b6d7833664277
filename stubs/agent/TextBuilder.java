package agent;

/** Stand-in for a small text helper the app names here: a StringBuilder started with a text and a separator. */
public class TextBuilder {

    public static StringBuilder newBuilder(String text, String separator) {
        return new StringBuilder().append(text == null ? "" : text).append(separator == null ? "" : separator);
    }
}
