// The console: the program's start under Robolectric, the Android host here. It gives the phone's
// state, starts the stand-in servers on loopback, launches Game and plays Lua from -Dcalls=FILE,
// where {http} stands for the HTTP stand-in's base URL and {storage} for the engine's storage root.
package console;

import com.lanveria.made.AppActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameConsole {
	@Test
	public void run() throws Exception {
		String calls = System.getProperty("calls", "");
		String www = System.getProperty("www", "");
		HttpStandIn http = new HttpStandIn(www.isEmpty() ? null : new File(www));
		System.setProperty("lanveria.feedback.url", http.url("feedback"));
		System.out.println("http stand-in at " + http.url(""));
		VoiceStandIn voice = new VoiceStandIn();
		System.setProperty("lanveria.voice.cgi", voice.url());
		System.out.println("voice stand-in at " + voice.url() + ", room on port " + voice.roomPort());
		Host.phoneState();
		Host host = new Host() {
			@Override
			public synchronized void call_lua(String function, Map<String, Object> written) {
				super.call_lua(function, written);
				System.out.println("call_lua " + function + " " + written);
			}
		};
		host.start();
		print(host);
		String storage = AppActivity.sys_get_string("android_storage_root");
		for (String line : calls.isEmpty() ? new String[0] : Files.readAllLines(new File(calls).toPath(), StandardCharsets.UTF_8).toArray(new String[0])) {
			line = line.trim().replace("{http}", http.url("")).replace("{storage}", storage);
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			String[] words = line.split("\\s+", 2);
			String rest = words.length > 1 ? words[1] : null;
			String[] args = rest == null ? new String[0] : rest.split("\\s+");
			switch (words[0]) {
			case "!wait":
				host.run(Long.parseLong(args[0]));
				break;
			case "!key":
				host.key(Integer.parseInt(args[0]));
				break;
			case "!pause":
				host.pause();
				break;
			case "!resume":
				host.resume();
				break;
			case "!result":
				host.result(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args.length > 2 ? args[2] : null);
				break;
			case "!set":
				String[] set = rest.split("\\s+", 3);
				AppActivity.dict_set_string(set[0], set[1], set.length > 2 ? set[2] : "");
				break;
			default:
				host.call(words[0], rest);
			}
			print(host);
		}
		http.stop();
		voice.stop();
	}

	private static void print(Host host) {
		for (String handed : host.handed()) {
			System.out.println(handed);
		}
	}
}
