/*
 * Holds one shared, fixed pool of three worker threads for background work.
 */
package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPool
{
	public static final ExecutorService executor = Executors.newFixedThreadPool(3);
}
