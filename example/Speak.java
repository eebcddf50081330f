/*
 * Example: java -cp target/classes example/Speak.java HOST PORT TEXT OUT.wav
 * Asks the pttsnet server at HOST:PORT to speak TEXT and writes the audio to OUT.wav.
 */
import java.io.IOException;

import tordevik.Pttsnet;
import tordevik.PttsnetBean;

public class Speak {
	public static void main(String[] args) {
		PttsnetBean bean = new PttsnetBean();
		bean.setHost(args[0]);
		bean.setPort(args[1]);
		bean.setText(args[2]);
		bean.setPath(args[3]);
		// Charset 1 makes makeFile count and send the text as UTF-8, so the announced length
		// matches the bytes sent.
		bean.setCharset(1);
		try {
			Pttsnet.makeFile(bean);
			System.out.println("audio written to " + args[3]);
		} catch (IOException ex) {
			// A reply other than "OK" arrives here as the message, but so do connection and write
			// failures.
			System.out.println("refused: " + ex.getMessage());
			System.exit(1);
		}
	}
}
