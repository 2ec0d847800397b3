package components;

/**
 * The component type ProviderFactory branch 4 wraps. It belongs to an SDK lambda that R8 merged into
 * ProviderFactory and that no library served here has (GAPS.md §5.1); only the type is needed.
 */
public interface Component {
}
