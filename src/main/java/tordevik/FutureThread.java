/*
 * Runs a FutureRunnable on its own thread, started by the constructor, and keeps its return value
 * for getResult, which waits using join.
 */
package tordevik;

public class FutureThread extends Thread {
	private FutureRunnable target = null;
	private Object result = null;
	public FutureThread(FutureRunnable futurerunnable) {
		target = futurerunnable;
		start();
	}

	public void run() {
		result = target.run();
	}

	public Object getResult() throws InterruptedException {
		if (Thread.currentThread() != null)
			join();
		return result;
	}

	/**
	 * Returns null if run has not finished within millis.
	 */
	public Object getResult(long millis) throws InterruptedException {
		if (Thread.currentThread() != null)
			join(millis);
		return result;
	}
}
