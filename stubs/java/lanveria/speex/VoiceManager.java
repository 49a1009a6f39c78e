// Stand-in for the speex voice codec library, which isn't served: its recorder and player, with the members LanveriaVoice uses.
package lanveria.speex;

public class VoiceManager {

	public static VoiceManager getInstance() {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}

	public void StartAudioRecord() {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}

	public void ReleaseAudioRecord() {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}

	public void StartAudioPlay() {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}

	public void release() {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}
}
