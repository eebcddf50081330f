/*
 * Runs Pttsnet.makeFile end to end against the PttsnetServer loop, which runs on a background
 * FutureThread for the whole class. Each test writes out.wav into a fresh temporary folder. A test
 * checks either the RIFF and WAVE tags of the saved file or the server's error line, which arrives
 * as the exception message.
 */
package tordevik;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.PttsnetServer;

public class PttsnetTest {
	static ServerSocket server;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 picks a free loopback port, and the backlog of 50 lets connections queue while
		// the server answers one at a time.
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// The result is never fetched; this thread only keeps the serve loop running.
		new FutureThread(() -> {
			PttsnetServer.serve(server);
			return null;
		});
	}

	@AfterClass
	public static void stopServer() throws IOException {
		// Closing makes accept fail, and the serve loop then stops at its isClosed check without
		// printing.
		server.close();
	}

	PttsnetBean bean() throws IOException {
		PttsnetBean bean = new PttsnetBean();
		bean.setHost(CommunicatorTest.HOST);
		bean.setPort(String.valueOf(server.getLocalPort()));
		bean.setPath(new File(folder.getRoot(), "out.wav").getPath());
		return bean;
	}

	static void assertWave(String path) throws IOException {
		byte[] wav = Files.readAllBytes(new File(path).toPath());
		// Bytes 4 to 7 hold a size, so only the tags at offsets 0 and 8 are compared.
		assertEquals("RIFF", new String(wav, 0, 4, "UTF8"));
		assertEquals("WAVE", new String(wav, 8, 4, "UTF8"));
	}

	@Test
	public void makesAWaveFileOfTheText() throws IOException {
		PttsnetBean bean = bean();
		bean.setText("Hello world");
		Pttsnet.makeFile(bean);
		assertWave(bean.getPath());
	}

	@Test
	public void sendsTheFileWhenThereIsNoText() throws IOException {
		PttsnetBean bean = bean();
		File text = folder.newFile("text.txt");
		Files.write(text.toPath(), "Hello from a file".getBytes());
		// No text is set, so makeFile takes the file branch and uses the file's size as the
		// length.
		bean.setFile(text.getPath());
		Pttsnet.makeFile(bean);
		assertWave(bean.getPath());
	}

	@Test
	public void throwsTheServersReasonForABlankText() throws IOException {
		PttsnetBean bean = bean();
		// The single space is sent, the server trims it to empty, and its "ERROR blank text" line
		// loses its newline in receiveMessage.
		bean.setText(" ");
		try {
			Pttsnet.makeFile(bean);
			fail();
		} catch (IOException ex) {
			assertEquals("ERROR blank text", ex.getMessage());
		}
		// The throw comes before readData, so no output file is created.
		assertFalse(new File(bean.getPath()).exists());
	}
}
