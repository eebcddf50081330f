package tordevik;

/**
 * Holds request settings. The defaults below stay in effect until a setter is called.
 */
public class PttsnetBean {

	private String host = null;
	/**
	 * The port is kept as text. Communicator.connect parses it with Integer.parseInt, so it must
	 * be numeric.
	 */
	private String port = null;
	/**
	 * Communicator.connect multiplies the value by 1000, so 3 becomes 3000 ms.
	 */
	private int connection_timeout = 3;// second
	private int read_timeout = 60;// second
	private String text = null;
	private String file = null;
	private String path = null;
	private int language = 0;
	private int speakerid = 6;
	private int sformat = 545;
	/**
	 * Pitch, speed and volume default to -1, not 0.
	 */
	private int pitch = -1;
	private int speed = -1;
	private int volume = -1;
	private int nflag = 0;
	private int content_type = 0;
	/**
	 * Communicator.sendMessage treats only 1 as UTF-8.
	 */
	private int charset = 0;
	/**
	 * Defaults to an empty string, unlike host, port, text, file and path, which start as null.
	 */
	private String audio_file = "";
	private int audio_offset = 0;

	public int getLanguage() {
		return language;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	/**
	 * @return the audio_file
	 */
	public String getAudio_file() {
		return audio_file;
	}

	/**
	 * @param audio_file
	 *            the audio_file to set
	 */
	public void setAudio_file(String audio_file) {
		this.audio_file = audio_file;
	}

	/**
	 * @return the audio_offset
	 */
	public int getAudio_offset() {
		return audio_offset;
	}

	/**
	 * @param audio_offset
	 *            the audio_offset to set
	 */
	public void setAudio_offset(int audio_offset) {
		this.audio_offset = audio_offset;
	}

	/**
	 * @return the charset
	 */
	public int getCharset() {
		return charset;
	}

	/**
	 * @param charset
	 *            the charset to set
	 */
	public void setCharset(int charset) {
		this.charset = charset;
	}

	/**
	 * @return the content_type
	 */
	public int getContent_type() {
		return content_type;
	}

	/**
	 * @param content_type
	 *            the content_type to set
	 */
	public void setContent_type(int content_type) {
		this.content_type = content_type;
	}

	/**
	 * @return the connection_timeout
	 */
	public int getConnection_timeout() {
		return connection_timeout;
	}

	/**
	 * @param connection_timeout
	 *            the connection_timeout to set
	 */
	public void setConnection_timeout(int connection_timeout) {
		this.connection_timeout = connection_timeout;
	}

	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @param host
	 *            the host to set
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * @return the nflag
	 */
	public int getNflag() {
		return nflag;
	}

	/**
	 * @param nflag
	 *            the nflag to set
	 */
	public void setNflag(int nflag) {
		this.nflag = nflag;
	}

	/**
	 * @return the file
	 */
	public String getFile() {
		return file;
	}

	/**
	 * @param file
	 *            the file to set
	 */
	public void setFile(String file) {
		this.file = file;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path
	 *            the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the pitch
	 */
	public int getPitch() {
		return pitch;
	}

	/**
	 * @param pitch
	 *            the pitch to set
	 */
	public void setPitch(int pitch) {
		this.pitch = pitch;
	}

	/**
	 * @return the port
	 */
	public String getPort() {
		return port;
	}

	/**
	 * @param port
	 *            the port to set
	 */
	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * @return the read_timeout
	 */
	public int getRead_timeout() {
		return read_timeout;
	}

	/**
	 * @param read_timeout
	 *            the read_timeout to set
	 */
	public void setRead_timeout(int read_timeout) {
		this.read_timeout = read_timeout;
	}

	/**
	 * @return the sformat
	 */
	public int getSformat() {
		return sformat;
	}

	/**
	 * @param sformat
	 *            the sformat to set
	 */
	public void setSformat(int sformat) {
		this.sformat = sformat;
	}

	/**
	 * @return the speakerid
	 */
	public int getSpeakerid() {
		return speakerid;
	}

	/**
	 * @param speakerid
	 *            the speakerid to set
	 */
	public void setSpeakerid(int speakerid) {
		this.speakerid = speakerid;
	}

	/**
	 * @return the speed
	 */
	public int getSpeed() {
		return speed;
	}

	/**
	 * @param speed
	 *            the speed to set
	 */
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return the volume
	 */
	public int getVolume() {
		return volume;
	}

	/**
	 * @param volume
	 *            the volume to set
	 */
	public void setVolume(int volume) {
		this.volume = volume;
	}
}
