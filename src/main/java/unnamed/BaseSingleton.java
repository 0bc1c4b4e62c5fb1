package unnamed;

/**
 * Base of the classes made once, when first loaded (AppSingleton, DefaultSingleton).
 */
public abstract class BaseSingleton {
    protected BaseSingleton() {
    }
}
