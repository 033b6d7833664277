package api;

/** Stand-in for the pull-to-refresh library's header contract. */
public interface RefreshHeader extends RefreshComponent {
}
