// Stand-in for the speex voice codec library, which isn't served: its recorder and player, with the members LanveriaVoice uses.
// While recording it hands ApiUtils.SendAudioData a frame of silence every 20 ms; nothing is played.
package lanveria.speex;

import com.lanveria.videodemo.utils.ApiUtils;

public class VoiceManager {

	/** 20 ms of 8 kHz 16-bit mono. */
	private static final int FRAME_BYTES = 320;
	private static final int FRAME_MS = 20;
	private static VoiceManager mInstance;
	private Thread mRecorder;

	public static synchronized VoiceManager getInstance() {
		if (mInstance == null) {
			mInstance = new VoiceManager();
		}
		return mInstance;
	}

	public synchronized void StartAudioRecord() {
		if (mRecorder != null) {
			return;
		}
		mRecorder = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (!Thread.currentThread().isInterrupted()) {
						ApiUtils.SendAudioData(new byte[FRAME_BYTES], System.currentTimeMillis());
						Thread.sleep(FRAME_MS);
					}
				} catch (InterruptedException e) {
				}
			}
		}, "VoiceManager-record");
		mRecorder.setDaemon(true);
		mRecorder.start();
	}

	public synchronized void ReleaseAudioRecord() {
		if (mRecorder != null) {
			mRecorder.interrupt();
			mRecorder = null;
		}
	}

	public void StartAudioPlay() {
	}

	public void release() {
		ReleaseAudioRecord();
	}
}
