// Stand-in for the one-argument consumer type under the shortened name the app's files use: RxJava's Consumer.
package o6;

public interface g_2<T> extends io.reactivex.functions.Consumer<T> {
}
