/*
 * Tests FutureThread, which starts its task when it is built and hands back the task's result.
 * Communicator's ConnectionSocket task returns a connected Socket for a listening port and the
 * IOException itself for a refused one. A bounded getResult gives null while the task is still
 * running, and the plain getResult waits for the value.
 */
package tordevik;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class FutureThreadTest {

	@Test
	public void connectionSocketHandsBackAConnectedSocket() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Communicator comm = new Communicator();
			// ConnectionSocket is an inner class, so it needs an enclosing Communicator instance.
			Object result = new FutureThread(comm.new ConnectionSocket(CommunicatorTest.HOST, server.getLocalPort()))
					.getResult();
			assertTrue(((Socket) result).isConnected());
			((Socket) result).close();
		}
	}

	@Test
	public void connectionSocketHandsBackTheExceptionForAClosedPort() throws Exception {
		Communicator comm = new Communicator();
		Object result = new FutureThread(comm.new ConnectionSocket(CommunicatorTest.HOST, CommunicatorTest.closedPort()))
				.getResult();
		assertTrue(result instanceof IOException);
	}

	@Test
	public void getResultGivesNullWhileTheTaskRunsOnceTheWaitIsOver() throws Exception {
		CountDownLatch latch = new CountDownLatch(1);
		FutureThread thread = new FutureThread(() -> {
			try {
				// The task blocks until countDown, so the 50 wait runs out first.
				latch.await();
			} catch (InterruptedException ex) {
			}
			return "done";
		});
		assertNull(thread.getResult(50));
		latch.countDown();
		assertEquals("done", thread.getResult());
	}
}
