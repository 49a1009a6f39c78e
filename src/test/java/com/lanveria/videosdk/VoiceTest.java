/*
 * Tests that drive the voice room commands through Host.call, with their inputs put into the
 * "lanveria_videosdk" dict by AppActivity.dict_set_int first. Each test checks two kinds of
 * result: the JSON answers written under videoResultCallback, and what the shared VoiceStandIn
 * recorded in its queries, got and audioPackets. The VoiceStandIn is built once for the whole
 * class, while each test gets a fresh Host and a cleared VoiceStandIn. After each test the
 * LanveriaVoice singleton is destroyed so the next login starts a new session. The last three
 * tests also exercise getSDKParams, the demo MainActivity and LocalVideoView's camera handling
 * directly.
 */
package com.lanveria.videosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.lanveria.made.AppActivity;
import com.lanveria.videodemo.data.AudioService;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videodemo.utils.FetchSDKParams;
import com.lanveria.videodemo.utils.LocalVideoView;

import console.Host;
import console.VoiceStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The voice room jobs, through LuaCallManager, against the voice stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	/**
	 * Shared by every test: it is built only on the first start, so the lanveria.voice.cgi
	 * property is set once and the per-test fields are cleared instead.
	 */
	private static VoiceStandIn room;
	private Host host;

	@Before
	public void start() throws Exception {
		if (room == null) {
			room = new VoiceStandIn();
			System.setProperty("lanveria.voice.cgi", room.url());
		}
		// Clears what an earlier test left, so room.queries.get(0) is this test's first query;
		// directoryStatus is not reset here, which is why the test that changes it restores it
		// itself.
		room.directoryAnswer = null;
		room.queries.clear();
		room.got.clear();
		Host.phoneState();
		host = new Host().start();
	}

	@After
	public void end() {
		// The no-argument getInstance gives null once there is no session (see
		// logoutLeavesNoSession); a session still alive is destroyed so the next test's login
		// cannot meet it.
		if (LanveriaVoice.getInstance() != null) {
			LanveriaVoice.getInstance().destroy();
		}
		host.run(100);
	}

	/**
	 * app_id is always 7, the value later passed to getRequest and getInstance; support2g 0 makes
	 * a login over EDGE answer cmd 3.
	 */
	private void login(int user, int roomId, int support2g) {
		AppActivity.dict_set_int("lanveria_videosdk", "app_id", 7);
		AppActivity.dict_set_int("lanveria_videosdk", "user_id", user);
		AppActivity.dict_set_int("lanveria_videosdk", "room_id", roomId);
		AppActivity.dict_set_int("lanveria_videosdk", "support_2g", support2g);
		host.call("videoLogin", null);
	}

	/** Every videoResultCallback answer so far, in order. */
	private List<String> results() {
		List<String> out = new ArrayList<String>();
		// Works on a copy of host.calls; calls that wrote no videoResultCallback_result are
		// skipped, so the list keeps only answers, in call order.
		for (Host.Call c : new ArrayList<Host.Call>(host.calls)) {
			Object r = c.written.get("videoResultCallback/videoResultCallback_result");
			if (r != null) {
				out.add(r.toString());
			}
		}
		return out;
	}

	/** Runs until the answers hold all the given ones (up to 5 s); returns the answers. */
	private List<String> await(String... want) {
		// At most 100 rounds of run(50); containsAll ignores order and counts, so an answer
		// already seen earlier in the test satisfies a later await at once.
		for (int i = 0; i < 100 && !results().containsAll(Arrays.asList(want)); i++) {
			host.run(50);
		}
		assertTrue(results().toString(), results().containsAll(Arrays.asList(want)));
		return results();
	}

	private static void network(int type, int subtype) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, subtype, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void loginJoinsTheAudioRoom() {
		login(42, 10, 0);
		await("{\"cmd\":1}");
		// The room id 10 shows up as tid=10 in the first directory query, and exactly one login
		// request, for user 42, reaches the room.
		assertTrue(room.queries.get(0).contains("tid=10"));
		assertEquals(Arrays.asList("LoginVideoRoomRequest 42"), room.got);
		assertTrue(CacheRef.getInstance().getSeatID() > 0 && CacheRef.getInstance().getAudioProt() > 0);
		// nobody holds the microphone
		await("{\"cmd\":12,\"userId\":0}");
	}

	@Test
	public void microphoneUpSendsAudioAndDownEndsIt() {
		login(42, 10, 0);
		await("{\"cmd\":1}");
		host.call("videoOpenMicrophone", null);
		// Opening the microphone gives cmd 4 plus a cmd 11 naming user 42; the run(300) afterwards
		// gives audio time to reach the room.
		await("{\"cmd\":4}", "{\"cmd\":11,\"userId\":42}");
		host.run(300);
		assertTrue(room.audioPackets.get() > 0);

		host.call("videoCloseMicrophone", null);
		await("{\"cmd\":6}", "{\"cmd\":12,\"userId\":42}");
		assertTrue(room.got.contains("DownMicRequest 42"));
	}

	@Test
	public void setAudioEnableSendsMediaControl() {
		login(42, 10, 0);
		await("{\"cmd\":1}");
		// videoSetAudioEnable reads audio_enable from the dict, so it is written before the call.
		AppActivity.dict_set_int("lanveria_videosdk", "audio_enable", 0);
		host.call("videoSetAudioEnable", null);
		host.run(300);
		assertTrue(room.got.contains("MediaControlRequest 42"));
	}

	@Test
	public void logoutLeavesNoSession() {
		login(42, 10, 0);
		await("{\"cmd\":1}");
		host.call("videoLogout", null);
		// Checked straight after the call without running the host, so the logout teardown must
		// already be done when videoLogout returns.
		assertNull(LanveriaVoice.getInstance());
		assertNull(AudioService.getInstance());
		assertFalse(Constants.loginRoom);
		assertEquals(0, CacheRef.getInstance().getSeatID());
	}

	@Test
	public void zeroIdsRequestNothing() {
		// A zero user and then a zero room: neither login may query the directory or answer, even
		// after 500 of running.
		login(0, 10, 0);
		login(42, 0, 0);
		host.run(500);
		assertTrue(room.queries.isEmpty());
		assertTrue(results().isEmpty());
	}

	@Test
	public void loginOn2GWithoutSupportFails() {
		// Set before login, so the login itself sees a mobile EDGE network.
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		login(42, 10, 0);
		await("{\"cmd\":3}");
	}

	@Test
	public void loginWithoutRoomParametersFails() {
		room.directoryAnswer = "nonsense";
		login(42, 10, 0);
		await("{\"cmd\":3}");
		room.directoryStatus = 404;
		try {
			// With the directory answering 404, getRequest gives null; the finally puts 200 back
			// because room is shared and start leaves directoryStatus alone.
			assertNull(FetchSDKParams.getRequest(10, 7, 42));
		} finally {
			room.directoryStatus = 200;
		}
	}

	@Test
	public void networkChangeTo2GClosesTheOpenMicrophoneFirst() {
		login(42, 10, 0);
		await("{\"cmd\":1}");
		host.call("videoOpenMicrophone", null);
		await("{\"cmd\":4}", "{\"cmd\":11,\"userId\":42}");
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		List<String> r = await("{\"cmd\":15,\"networkType\":2}");
		// With r ending [..., cmd 12 userId 42, cmd 15 networkType 2], the microphone-down answer
		// comes right before the network answer.
		assertEquals("{\"cmd\":12,\"userId\":42}", r.get(r.size() - 2));
	}

	@Test
	public void getSDKParamsTakesHostAndPortOnly() {
		// Builds the singleton without logging in; mUID and mRoomID are set by hand for the
		// directory query.
		LanveriaVoice voice = LanveriaVoice.getInstance(host.game, 7, 0, 0, 1, 0, false, 2, false, true, false, null);
		voice.mUID = 42;
		voice.mRoomID = 10;
		// Each gives 0: empty, no colon, three parts, empty host, empty port, non-numeric port.
		for (String bad : new String[] { "", "nonsense", "127.0.0.1:1:2", ":5555", "127.0.0.1:", "127.0.0.1:abc" }) {
			room.directoryAnswer = bad;
			assertEquals(bad, 0, voice.getSDKParams());
		}
		room.directoryAnswer = "127.0.0.1:5555";
		assertEquals(1, voice.getSDKParams());
		assertEquals("127.0.0.1", CacheRef.getInstance().mIP);
		assertEquals(5555, CacheRef.getInstance().mPort);
	}

	@Test
	public void demoLoginStoresTheUserAndVideoLoginAddsLocalView() {
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		demo.edit_uid.setText("77");
		demo.roomtype.setText("1");
		demo.framevalue.setText("15");
		demo.frametype.setText("0");
		demo.btn_login.performClick();
		assertEquals(77, CacheRef.getInstance().getUserID());
		demo.edit_uid.setText("");
		// An empty uid field leaves the stored user 77 in place.
		demo.btn_login.performClick();
		assertEquals(77, CacheRef.getInstance().getUserID());
		demo.mHandler.sendEmptyMessage(53);
		host.run(0);
		assertEquals(1, demo.mLayoutVideo.getChildCount());
		assertTrue(demo.mLayoutVideo.getChildAt(0) instanceof LocalVideoView);
	}

	private static Camera camera(LocalVideoView view) throws Exception {
		// mCamera is private to LocalVideoView.SurfaceCallBack, so it is read by reflection from
		// view.mBack.
		java.lang.reflect.Field f = LocalVideoView.SurfaceCallBack.class.getDeclaredField("mCamera");
		f.setAccessible(true);
		return (Camera) f.get(view.mBack);
	}

	@Test
	public void localViewTurnsByTheFrontCameraAndResetKeepsOneCameraOpen() throws Exception {
		LanveriaVoice.getInstance(host.game, 7, 0, 0, 1, 0, false, 2, false, true, false, null);
		// Camera 0 faces back with orientation 90, camera 1 faces front with 270.
		int[][] cameras = { { Camera.CameraInfo.CAMERA_FACING_BACK, 90 }, { Camera.CameraInfo.CAMERA_FACING_FRONT, 270 } };
		for (int id = 0; id < cameras.length; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = cameras[id][0];
			info.orientation = cameras[id][1];
			ShadowCamera.addCameraInfo(id, info);
		}
		LocalVideoView view = new LocalVideoView(host.game, Constants.Frame_352_288, 15);
		view.mBack.surfaceCreated(view.getHolder());
		view.mBack.surfaceChanged(view.getHolder(), 0, 300, 260);
		Camera first = camera(view);
		// 270 is the front camera's orientation, not the back one's 90.
		assertEquals(270, shadowOf(first).getDisplayOrientation());

		view.ResetSurfaceParams(Constants.Frame_640_480, 15);
		// After the reset the first camera is released and the camera the view now holds is
		// previewing.
		assertTrue(shadowOf(first).isReleased());
		assertTrue(shadowOf(camera(view)).isPreviewing());
	}
}
