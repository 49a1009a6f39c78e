// Stand-in for the game's voice servers, on loopback: the directory (HTTP, answers "host:port"),
// one room over TCP (login, microphone up and down, media control, leave notices) and the room's
// audio and video UDP ports, which pass each datagram on to the room's other senders. Logs what
// it gets.
package console;

import com.example.tutorial.VideoProto;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.lanveria.videodemo.utils.ProtoBufParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public class VoiceStandIn {
	private final HttpServer directory;
	private final ServerSocket room;
	private final DatagramSocket audio;
	private final DatagramSocket video;
	/** What the directory answers; null: this room's "127.0.0.1:PORT". */
	public volatile String directoryAnswer;
	/** The directory's HTTP status. */
	public volatile int directoryStatus = 200;
	/** The directory's queries, and each room message as "Name user" in order. */
	public final List<String> queries = new CopyOnWriteArrayList<String>();
	public final List<String> got = new CopyOnWriteArrayList<String>();
	public final AtomicInteger audioPackets = new AtomicInteger();
	public final AtomicInteger videoPackets = new AtomicInteger();
	private final List<Player> players = new CopyOnWriteArrayList<Player>();
	private volatile Player mic;
	private int seats;

	private class Player {
		final Socket socket;
		VideoProto.PlayerInfo info;

		Player(Socket socket) {
			this.socket = socket;
		}
	}

	public VoiceStandIn() throws IOException {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		room = new ServerSocket(0, 50, lo);
		audio = new DatagramSocket(0, lo);
		video = new DatagramSocket(0, lo);
		directory = HttpServer.create(new InetSocketAddress(lo, 0), 0);
		directory.createContext("/", this::answerDirectory);
		directory.start();
		thread(this::accept);
		thread(() -> relay(audio, audioPackets, "audio"));
		thread(() -> relay(video, videoPackets, "video"));
	}

	/** The URL for lanveria.voice.cgi. */
	public String url() {
		return "http://127.0.0.1:" + directory.getAddress().getPort() + "/audio_dir";
	}

	public int roomPort() {
		return room.getLocalPort();
	}

	public void stop() throws IOException {
		directory.stop(0);
		room.close();
		audio.close();
		video.close();
		for (Player p : players) {
			p.socket.close();
		}
	}

	private static void thread(Runnable r) {
		Thread t = new Thread(r, "VoiceStandIn");
		t.setDaemon(true);
		t.start();
	}

	private void answerDirectory(HttpExchange exchange) throws IOException {
		queries.add(exchange.getRequestURI().getQuery());
		System.out.println("voice directory " + exchange.getRequestURI());
		String answer = directoryAnswer != null ? directoryAnswer : "127.0.0.1:" + roomPort();
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(directoryStatus, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private void accept() {
		while (!room.isClosed()) {
			try {
				Player p = new Player(room.accept());
				players.add(p);
				thread(() -> serve(p));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Player p) {
		try {
			DataInputStream in = new DataInputStream(p.socket.getInputStream());
			byte[] head = new byte[4];
			while (true) {
				in.readFully(head);
				byte[] body = new byte[ProtoBufParser.bytesToInt(head, 0) - 4];
				in.readFully(body);
				handle(p, VideoProto.VideoMessage.parseFrom(body));
			}
		} catch (IOException e) {
			players.remove(p);
			if (p.info != null) {
				System.out.println("voice room: user " + p.info.getUserId() + " left");
				if (mic == p) {
					mic = null;
				}
				notifyRoom("LeaveRoomNotify", VideoProto.LeaveRoomNotify.newBuilder().setPlayerInfo(p.info).build());
			}
		}
	}

	private synchronized void handle(Player p, VideoProto.VideoMessage msg) throws IOException {
		String name = msg.getMessageHead().getMessageBodyName();
		int user = msg.getMessageHead().getUserId();
		got.add(name + " " + user);
		ByteString body = msg.getMessageBody();
		switch (name) {
		case "LoginVideoRoomRequest": {
			VideoProto.LoginVideoRoomRequest req = VideoProto.LoginVideoRoomRequest.parseFrom(body);
			System.out.println("voice room: login " + user + " " + req.toString().replace('\n', ' '));
			p.info = VideoProto.PlayerInfo.newBuilder().setUserId(user).setSeatId(++seats).setUserName("").build();
			VideoProto.LoginVideoRoomResponse.Builder res = VideoProto.LoginVideoRoomResponse.newBuilder().setResult(0)
					.setSeatId(p.info.getSeatId()).setAudioPort(audio.getLocalPort()).setVideoPort(video.getLocalPort())
					.setRoomType(req.getRoomType());
			if (mic != null) {
				res.setMicPlayer(mic.info);
			}
			for (Player other : players) {
				if (other != p && other.info != null) {
					res.addPlayerInfo(other.info);
				}
			}
			send(p, "LoginVideoRoomResponse", res.build());
			break;
		}
		case "UpMicRequest":
			System.out.println("voice room: microphone up " + user);
			if (mic != null && mic != p) {
				send(p, "UpMicResponse", VideoProto.UpMicResponse.newBuilder().setResult(1).setPlayerInfo(mic.info).build());
			} else {
				mic = p;
				send(p, "UpMicResponse", VideoProto.UpMicResponse.newBuilder().setResult(0).build());
				notifyRoom("UpMicNotify", VideoProto.UpMicNotify.newBuilder().setPlayerInfo(p.info).build());
			}
			break;
		case "DownMicRequest":
			System.out.println("voice room: microphone down " + user);
			if (mic != p) {
				send(p, "DownMicResponse", VideoProto.DownMicResponse.newBuilder().setResult(1).build());
			} else {
				mic = null;
				send(p, "DownMicResponse", VideoProto.DownMicResponse.newBuilder().setResult(0).build());
				notifyRoom("DownMicNotify", VideoProto.DownMicNotify.newBuilder().setPlayerInfo(p.info).build());
			}
			break;
		case "MediaControlRequest": {
			VideoProto.MediaControl control = VideoProto.MediaControlRequest.parseFrom(body).getMediaControl();
			System.out.println("voice room: media control " + user + " " + control);
			send(p, "MediaControlResponse", VideoProto.MediaControlResponse.newBuilder().setResult(0).setMediaControl(control).build());
			break;
		}
		default:
			System.out.println("voice room: " + name + " from " + user);
		}
	}

	private void notifyRoom(String name, MessageLite body) {
		for (Player p : players) {
			if (p.info != null) {
				try {
					send(p, name, body);
				} catch (IOException e) {
					System.out.println("voice room: notice to " + p.info.getUserId() + " failed: " + e);
				}
			}
		}
	}

	private static void send(Player p, String name, MessageLite body) throws IOException {
		VideoProto.VideoMessage msg = VideoProto.VideoMessage.newBuilder()
				.setMessageHead(VideoProto.MessageHead.newBuilder().setClientVersion(1).setMessageBodyName(name))
				.setMessageBody(body.toByteString()).build();
		byte[] data = msg.toByteArray();
		synchronized (p) {
			OutputStream out = p.socket.getOutputStream();
			out.write(ProtoBufParser.intToBytes2(data.length + 4));
			out.write(data);
			out.flush();
		}
	}

	/** Passes each datagram on to the others that have sent to this port; logs every 50th. */
	private void relay(DatagramSocket socket, AtomicInteger count, String kind) {
		Set<SocketAddress> senders = new CopyOnWriteArraySet<SocketAddress>();
		byte[] buf = new byte[65536];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
				SocketAddress from = packet.getSocketAddress();
				senders.add(from);
				if (count.incrementAndGet() % 50 == 1) {
					System.out.println("voice room: " + kind + " packet " + count.get() + " (" + packet.getLength() + " bytes) from " + from);
				}
				byte[] data = Arrays.copyOf(buf, packet.getLength());
				for (SocketAddress to : senders) {
					if (!to.equals(from)) {
						socket.send(new DatagramPacket(data, data.length, to));
					}
				}
			} catch (IOException e) {
				if (socket.isClosed()) {
					return;
				}
			}
		}
	}
}
