/*
 * Tests Communicator over real loopback sockets. Each test binds a free port with a backlog of
 * one, and a FutureThread peer accepts the single connection. The peer writes a fixed reply, ends
 * its output, then collects every byte the client sends until the client closes. Comparing that
 * array checks exactly what went over the wire.
 */
package tordevik;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

import org.junit.Test;

public class CommunicatorTest {
	static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();

	/** A peer for one connection: it writes reply, ends its output, and hands back all that the client sent. */
	static FutureThread peer(ServerSocket server, String reply) {
		// An IOException is returned rather than thrown. A failed peer therefore shows up as a
		// ClassCastException at the test's byte[] cast.
		return new FutureThread(() -> {
			try (Socket socket = server.accept()) {
				socket.getOutputStream().write(reply.getBytes("UTF8"));
				// Ending output gives the client end of stream after the reply, which lets
				// receiveMessage return null and readData() stop. The socket can still read.
				socket.shutdownOutput();
				ByteArrayOutputStream got = new ByteArrayOutputStream();
				InputStream in = socket.getInputStream();
				// This loop ends only when the client closes, so getResult on the peer waits for
				// comm.close.
				for (int b = in.read(); b != -1; b = in.read())
					got.write(b);
				return got.toByteArray();
			} catch (IOException ex) {
				return ex;
			}
		});
	}

	static Communicator connected(ServerSocket server) throws IOException {
		Communicator comm = new Communicator();
		comm.connect(HOST, String.valueOf(server.getLocalPort()), 3, 10);
		return comm;
	}

	/**
	 * The port is freed as soon as the socket closes, so connecting to it finds no listener.
	 */
	static int closedPort() throws IOException {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return server.getLocalPort();
		}
	}

	@Test
	public void talksToAPeerAsACallerWould() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			FutureThread peer = peer(server, "OK\nDATA");
			Communicator comm = connected(server);
			assertEquals(comm.CONNECTED, comm.getState());
			comm.sendCommand("speak\n");
			comm.sendMessage("hello", 0);
			assertEquals("OK", comm.receiveMessage());
			// Only "DATA" remains after the "OK\n" line, and readData() with no length reads up to
			// end of stream.
			assertArrayEquals("DATA".getBytes(), comm.readData());
			comm.close();
			assertEquals(comm.NOT_CONNECTED, comm.getState());
			// The command and the message arrive back to back, and sendMessage adds no separator.
			assertArrayEquals("speak\nhello".getBytes(), (byte[]) peer.getResult());
		}
	}

	@Test
	public void receiveMessageEndsAtNewlineDropsCrAndNulAndGivesNullAtEnd() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			peer(server, "a\r\0b\r\nc");
			Communicator comm = connected(server);
			// Tracing "a\r\0b\r\nc": the CR and the NUL are dropped and the newline ends "ab".
			// Then "c" ends at end of stream, and the next call gives null.
			assertEquals("ab", comm.receiveMessage());
			assertEquals("c", comm.receiveMessage());
			assertNull(comm.receiveMessage());
			comm.close();
		}
	}

	@Test
	public void sendMessageWithCharsetOneSendsUtf8AndElseTheDefault() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			FutureThread peer = peer(server, "");
			Communicator comm = connected(server);
			comm.sendMessage("\u00e9", 1);
			comm.sendMessage("\u00e9", 0);
			comm.close();
			ByteArrayOutputStream expected = new ByteArrayOutputStream();
			expected.write("\u00e9".getBytes("UTF8"));
			expected.write("\u00e9".getBytes(Charset.defaultCharset()));
			// The UTF-8 bytes come first, then the default charset's bytes. The two parts match
			// when the default charset is UTF-8.
			assertArrayEquals(expected.toByteArray(), (byte[]) peer.getResult());
		}
	}

	@Test
	public void readDataOfALengthReadsExactlyThatAndFailsOnAnEarlyEnd() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			peer(server, "abcdef");
			Communicator comm = connected(server);
			assertArrayEquals("abcd".getBytes(), comm.readData(4));
			try {
				// After 4 of the 6 bytes have been read, only "ef" is left, so asking for 3 hits
				// end of stream early.
				comm.readData(3);
				fail();
			} catch (IOException ex) {
				assertEquals("inputstream has returned an unexpected EOF", ex.getMessage());
			}
			comm.close();
		}
	}

	@Test
	public void failsWhenNotConnected() throws Exception {
		Communicator comm = new Communicator();
		try {
			comm.sendCommand("speak\n");
			fail();
		} catch (IOException expected) {
		}
		try {
			comm.connect(HOST, String.valueOf(closedPort()), 3, 10);
			fail();
		} catch (IOException expected) {
		}
		// A refused connect leaves the state unchanged.
		assertEquals(comm.NOT_CONNECTED, comm.getState());
	}
}
