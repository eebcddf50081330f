/*
 * Wraps one TCP socket in a small state machine. connect opens the socket with timeouts given in
 * seconds. The send methods write strings or a file's bytes, and the read methods return one line,
 * everything up to end of stream, an exact byte count, or the rest of the stream written to a
 * file. sendCommand, sendMessage and receiveMessage throw IOException unless state is CONNECTED,
 * and close sets state back to NOT_CONNECTED. ConnectionSocket opens a socket for use on another
 * thread and hands back either the socket or the exception.
 */
package tordevik;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class Communicator {
	/**
	 * The state values are distinct bit flags (1, 2, 4, 8), but state only ever holds one of them
	 * at a time.
	 */
	public final int NOT_CONNECTED = 1;
	public final int CONNECTING = 1 << 1;
	public final int CONNECTED = 1 << 2;
	public final int CLOSING = 1 << 3;
	/**
	 * Number of zero-byte reads the readData methods accept before they throw.
	 */
	public static final int INTPUTSTREAM_READ_RETRY_COUNT = 10;
	public static final int MAXBUFFER = 4096;
	private Socket socket = null;
	private InputStream in = null;
	private OutputStream out = null;
	private int state = NOT_CONNECTED;

	Communicator() {
	}

	/**
	 * Does nothing unless state is NOT_CONNECTED, so a second call on an open connection is
	 * ignored. Both timeouts are in seconds and are multiplied by 1000, so a value of 3 becomes
	 * 3000 ms.
	 */
	public void connect(String host, String portNo, int connection_timeout, int read_timeout) throws IOException {
		if (state == NOT_CONNECTED) {
			try {
				state = CONNECTING;
				SocketAddress socketAddress = new InetSocketAddress(host, Integer.parseInt(portNo));
				socket = new Socket();
				socket.connect(socketAddress, connection_timeout * 1000);
				socket.setSoTimeout(read_timeout * 1000);
				in = socket.getInputStream();
				out = socket.getOutputStream();
				state = CONNECTED;
			} catch (IOException ex) {
				// Resetting state lets connect be tried again; the exception still reaches the
				// caller.
				state = NOT_CONNECTED;
				throw ex;
			}
		}
	}

	public void sendCommand(String cmd) throws IOException {
		if (state == CONNECTED) {
			// Encodes with the platform default charset.
			out.write(cmd.getBytes());
		} else {
			throw new IOException();
		}
	}

	public void sendMessage(String msg, int charset) throws IOException {
		if (state == CONNECTED) {
			// A charset of 1 selects UTF-8; any other value uses the platform default.
			if (charset == 1)
				out.write(msg.getBytes("UTF8"));
			else
				out.write(msg.getBytes());
		} else {
			throw new IOException();
		}
	}

	/**
	 * Copies the file to the socket in chunks of up to MAXBUFFER bytes and flushes after each
	 * chunk. The local in hides the socket stream field, and only the file stream is closed.
	 */
	public void sendStream(String file) throws IOException {
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			byte[] buf = new byte[MAXBUFFER];
			int n = 0;

			while ((n = in.read(buf, 0, MAXBUFFER)) > 0) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}

	public String receiveMessage() throws IOException {
		if (state == CONNECTED) {
			return readLine();
		} else {
			throw new IOException();
		}

	}

	/**
	 * Reads one byte at a time until '\n'. '\r' and NUL bytes are dropped, so "OK\r\n" yields
	 * "OK". Returns null only when end of stream comes before any byte is kept. A partial line at
	 * end of stream is returned as it is, decoded with the platform charset.
	 */
	private String readLine() throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		boolean eof = false;
		int b;
		for (;;) {
			b = in.read();
			if (b == -1) {
				eof = true;
				break;
			}

			if (b == '\r' || b == '\n' || b == 0) {
				if (b == '\n')
					break;
			} else {
				bout.write(b);
			}
		}
		bout.flush();
		if (eof && bout.size() == 0) {
			return null;
		}
		return bout.toString();
	}

	/**
	 * Returns only at end of stream, that is, once the peer closes its side. A stalled peer
	 * surfaces as the socket's read timeout exception.
	 */
	public byte[] readData() throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buf = new byte[MAXBUFFER];
		int n;
		int read_retry_count = 0;
		for (;;) {
			n = in.read(buf);

			if (n > 0) {
				bout.write(buf, 0, n);
			} else if (n == -1) {
				break;
			} else {
				// The counter is never reset, so ten zero-byte reads in total, not in a row, abort
				// the read.
				read_retry_count++;
				if (read_retry_count >= INTPUTSTREAM_READ_RETRY_COUNT)
					throw new IOException("inputstream-read-retry-count( " + INTPUTSTREAM_READ_RETRY_COUNT
							+ ") exceed !");
			}
		}
		bout.flush();
		return bout.toByteArray();
	}

	/**
	 * Each read asks for no more than the bytes still needed, so nothing past len is consumed. For
	 * example, len 5000 reads 4096 bytes and then up to 904. A len of 0 or less returns an empty
	 * array.
	 */
	public byte[] readData(int len) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		int bcount = 0;
		byte[] buf = new byte[MAXBUFFER];
		int n;
		int read_retry_count = 0;
		while (bcount < len) {
			n = in.read(buf, 0, ((len - bcount) < MAXBUFFER) ? (len - bcount) : MAXBUFFER);

			if (n > 0) {
				bcount += n;
				bout.write(buf, 0, n);
			} else if (n == -1) {
				throw new IOException("inputstream has returned an unexpected EOF");
			} else {
				read_retry_count++;
				if (read_retry_count >= INTPUTSTREAM_READ_RETRY_COUNT)
					throw new IOException("inputstream-read-retry-count( " + INTPUTSTREAM_READ_RETRY_COUNT
							+ ") exceed !");
			}
		}
		bout.flush();
		return bout.toByteArray();
	}

	/**
	 * Works like readData() but writes to the file at path, which is created or truncated.
	 */
	public void readData(String path) throws IOException {
		FileOutputStream fos = null;
		DataOutputStream dos = null;
		byte[] buf = new byte[MAXBUFFER];
		int n;
		int read_retry_count = 0;
		try {
			File file = new File(path);
			fos = new FileOutputStream(file);
			dos = new DataOutputStream(fos);
			for (;;) {
				n = in.read(buf);

				if (n > 0) {
					dos.write(buf, 0, n);
				} else if (n == -1) {
					break;
				} else {
					read_retry_count++;
					if (read_retry_count >= INTPUTSTREAM_READ_RETRY_COUNT)
						throw new IOException("inputstream-read-retry-count( "
								+ INTPUTSTREAM_READ_RETRY_COUNT + ") exceed !");
				}
			}
			dos.close();
			fos.close();
		} catch (IOException e) {
			throw e;
		} finally {
			try {

				if (dos != null)
					dos.close();
			} catch (Exception e) {
			}

			try {

				if (fos != null)
					fos.close();
			} catch (Exception e) {
			}
		}
	}

	public int getState() {
		return state;
	}

	/**
	 * Does nothing unless state is CONNECTED.
	 */
	public void close() throws IOException {
		if (state == CONNECTED) {
			state = CLOSING;
			if (out != null)
				out.close();

			if (in != null)
				in.close();

			if (socket != null)
				socket.close();
			state = NOT_CONNECTED;
		}
	}

	/**
	 * Drops the references without closing them and leaves state unchanged.
	 */
	public void reset() {
		in = null;
		out = null;
		socket = null;
	}

	/**
	 * Opens a socket with no connect timeout. run returns either the Socket or the caught
	 * exception, so the caller must check the type of the result.
	 */
	class ConnectionSocket implements FutureRunnable {
		String host;
		int port;

		ConnectionSocket(String host, int port) {
			this.host = host;
			this.port = port;
		}

		public Object run() {
			try {
				return new Socket(host, port);
			} catch (Exception ex) {
				return ex;
			}
		}
	}
}
