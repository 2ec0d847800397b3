package components;

/**
 * The component type ProviderFactory branch 4 wraps; only the type is needed.
 */
public interface Component {
}
