package android.databinding;

/**
 * The component passed to every binding of this app. The layouts use no instance binding
 * adapters, so it has no members.
 */
public interface DataBindingComponent {
}
