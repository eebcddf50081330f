/*
 * Sends one speech request and saves the answer: it connects with the bean's host, port and
 * timeouts, writes one key=value command line ending in the text's byte length, then sends the
 * text or the file. Only a reply of exactly "OK" leads to the data being saved at the bean's path,
 * and the connection is closed in every case.
 */
package tordevik;

import java.io.File;
import java.io.IOException;

public class Pttsnet {

	public static void makeFile(PttsnetBean bean) throws IOException {
		Communicator comm = new Communicator();
		try {
			comm.connect(bean.getHost(), bean.getPort(), bean.getConnection_timeout(), bean.getRead_timeout());
			String text = bean.getText();
			long length;
			// The length must count bytes in the encoding that sendMessage uses, which is UTF-8
			// for charset 1 and the default charset otherwise; "é", for example, is 2 bytes in
			// UTF-8.
			if (text != null)
				length = (bean.getCharset() == 1 ? text.getBytes("UTF8") : text.getBytes()).length;
			else
				length = new File(bean.getFile()).length();
			comm.sendCommand("language=" + bean.getLanguage() + " speakerid=" + bean.getSpeakerid() + " sformat="
					+ bean.getSformat() + " pitch=" + bean.getPitch() + " speed=" + bean.getSpeed() + " volume="
					+ bean.getVolume() + " nflag=" + bean.getNflag() + " content_type=" + bean.getContent_type()
					+ " charset=" + bean.getCharset() + " audio_file=" + bean.getAudio_file() + " audio_offset="
					+ bean.getAudio_offset() + " length=" + length + "\n");
			if (text != null)
				comm.sendMessage(text, bean.getCharset());
			else
				comm.sendStream(bean.getFile());
			String reply = comm.receiveMessage();
			// Any other reply becomes the exception's message, including a null reply at end of
			// stream.
			if (!"OK".equals(reply))
				throw new IOException(reply);
			comm.readData(bean.getPath());
		} finally {
			comm.close();
		}
	}
}
