// Stand-in for the one-argument function type under the shortened name the app's files use: Kotlin's Function1.
package j7;

public interface l_2<P, R> extends kotlin.jvm.functions.Function1<P, R> {
}
