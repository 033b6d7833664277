// Stand-in for the pull-to-refresh library's (obfuscated) refresh layout type: the layout a refresh or load-more listener is told about; no member is called.
package cc;

public interface j_2 {
}
