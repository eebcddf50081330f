/*
 * Task whose run returns a result, used by FutureThread.
 */
package tordevik;

public interface FutureRunnable {
	public abstract Object run();
}
