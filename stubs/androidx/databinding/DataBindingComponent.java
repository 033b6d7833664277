// Stands in for the androidx data-binding runtime (androidx.databinding:databinding-runtime), which the registry does not serve.
package androidx.databinding;

/**
 * The component that binding adapters are instance methods of. This project's bindings call only static adapters,
 * so the component holds nothing; it is passed along where the bindings expect one.
 */
public interface DataBindingComponent {
}
