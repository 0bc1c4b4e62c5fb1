/*
 * Holds one eagerly built instance, returned by every getInstance call.
 */
package unnamed;

public final class DefaultSingleton extends BaseSingleton {
	private static final DefaultSingleton instance = new DefaultSingleton();

	private DefaultSingleton()
	{

	}

	public static DefaultSingleton getInstance()
	{
		return instance;
	}
}
