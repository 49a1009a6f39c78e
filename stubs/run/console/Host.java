// The host around the game under Robolectric, which stands in for the phone: the phone's state,
// the game's activity, and the Lua side of the engine's bridge, for the console and the tests.
package console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.lanveria.engineqldt.main.Game;
import com.lanveria.engineqldt.main.LuaCallManager;
import com.lanveria.made.AppActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class Host implements AppActivity.LuaSide {
	/** One call_lua: the Lua function and the dictionary values written since the one before. */
	public static class Call {
		public final String function;
		public final Map<String, Object> written;

		Call(String function, Map<String, Object> written) {
			this.function = function;
			this.written = written;
		}

		@Override
		public String toString() {
			return function + " " + written;
		}
	}

	public final List<Call> calls = new ArrayList<Call>();
	public ActivityController<Game> controller;
	public Game game;
	private int toasts;
	private final List<Object> services = new ArrayList<Object>();

	/** A phone with external storage mounted and a connected network. */
	public static void phoneState() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Launches Game as the launcher would, with this host playing Lua. */
	public Host start() {
		AppActivity.luaSide = this;
		controller = Robolectric.buildActivity(Game.class).setup();
		game = controller.get();
		run(0);
		return this;
	}

	@Override
	public synchronized void call_lua(String function, Map<String, Object> written) {
		calls.add(new Call(function, written));
	}

	/** Lua calls Java method name with json as its parameter. */
	public void call(String name, String json) {
		if (json != null) {
			AppActivity.dict_set_string(name, name + "_parm", json);
		}
		AppActivity.dict_set_string(LuaCallManager.kluaCallEvent, LuaCallManager.kluaCallEvent, name);
		game.luaCallsJava();
		run(0);
	}

	/** The host runs for ms milliseconds: threads, the main looper and its delayed messages. */
	public void run(long ms) {
		long step = 20;
		shadowOf(Looper.getMainLooper()).idle();
		for (long t = 0; t < ms; t += step) {
			try {
				Thread.sleep(step);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(step, TimeUnit.MILLISECONDS);
		}
		startServices();
	}

	public void key(int code) {
		game.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		run(0);
	}

	public void pause() {
		controller.pause().stop();
		run(0);
	}

	public void resume() {
		controller.restart().resume();
		run(0);
	}

	/** Hands an activity result back to the game, as the host does when a started activity ends. */
	public void result(int request, int result, Intent data) throws Exception {
		Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		m.setAccessible(true);
		m.invoke(game, request, result, data);
		run(0);
	}

	public void result(int request, int result, String uri) throws Exception {
		result(request, result, uri == null ? null : new Intent().setData(Uri.parse(uri)));
	}

	/** The last call_lua of function, or null. */
	public synchronized Call last(String function) {
		for (int i = calls.size() - 1; i >= 0; i--) {
			if (calls.get(i).function.equals(function)) {
				return calls.get(i);
			}
		}
		return null;
	}

	/** The answer that luaCallEvent last gave under name (its NAME_result), or null. */
	public synchronized Call event(String name) {
		for (int i = calls.size() - 1; i >= 0; i--) {
			Call call = calls.get(i);
			if (call.function.equals("event_call") && name.equals(call.written.get(LuaCallManager.kluaCallEvent + "/" + LuaCallManager.kluaCallEvent))) {
				return call;
			}
		}
		return null;
	}

	/** What the host was handed since the last look: started activities, broadcasts and new toasts. */
	public List<String> handed() {
		List<String> out = new ArrayList<String>();
		Application app = RuntimeEnvironment.getApplication();
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			out.add("activity " + i + (i.getData() == null ? "" : " data " + i.getData()));
		}
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			out.add("broadcast " + i);
		}
		shadowOf(app).clearBroadcastIntents();
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			out.add("toast " + ShadowToast.getTextOfLatestToast());
		}
		return out;
	}

	/** Runs each service the game started, as the host would. */
	@SuppressWarnings("unchecked")
	private void startServices() {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			try {
				ComponentName cn = i.getComponent();
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(cn.getClassName());
				services.add(Robolectric.buildService(cls, i).create().startCommand(0, services.size() + 1).get());
				System.out.println("service " + i);
			} catch (Exception e) {
				System.out.println("service " + i + " failed: " + e);
			}
		}
	}
}
