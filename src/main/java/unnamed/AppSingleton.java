/*
 * Holds the single eagerly created AppSingleton, shared through getInstance.
 */
package unnamed;

public final class AppSingleton extends BaseSingleton {
	private static final AppSingleton INSTANCE = new AppSingleton();

	private AppSingleton() {
		super();
	}

	public static AppSingleton getInstance() {
		return INSTANCE;
	}
}
