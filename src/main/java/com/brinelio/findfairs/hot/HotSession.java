/*
 * Runs the booth side of the hotspot push on its own thread. start sets running and spawns a
 * thread that accepts visitors on port one at a time. Each visitor receives the current
 * pushContent, then its reply lines go to callback on that thread until it disconnects. stop ends
 * the accept loop by closing the server socket; close drops only the visitor being served, after
 * which the loop accepts the next one.
 */
package com.brinelio.findfairs.hot;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONObject;

/**
 * 展位热点上的推送服务：在端口上等待访客连接，向每个访客发送一行 JSON
 * （boothId, fairName, expoId, content），访客回传的第一行交给 onPushReceived，其余交给 onMessageReceived。
 */
public class HotSession implements Runnable {

	private final String boothId;
	private final String fairName;
	private final String expoId;
	private final int port;
	private final PushListener.Listener callback;
	/**
	 * These are volatile because setPushContent, stop and close are called from other threads
	 * while the serving thread reads them.
	 */
	private volatile String pushContent;
	private volatile boolean running;
	private volatile ServerSocket serverSocket;
	private volatile Socket client;

	public HotSession(String boothId, String fairName, String expoId, int port, PushListener.Listener callback) {
		this.boothId = boothId;
		this.fairName = fairName;
		this.expoId = expoId;
		this.port = port;
		this.callback = callback;
	}

	/**
	 * Takes effect for the next visitor served, since the JSON is built per connection.
	 */
	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}

	public void start() {
		running = true;
		new Thread(this).start();
	}

	@Override
	public void run() {
		try {
			serverSocket = new ServerSocket(port);
			while (running) {
				// accept blocks, and serve runs on this same thread, so other visitors wait until
				// the current one is finished.
				client = serverSocket.accept();
				serve(client);
			}
		} catch (Exception e) {
			// stop() 关闭了 serverSocket
		} finally {
			// Also runs when the port cannot be bound, which leaves running false.
			stop();
		}
	}

	private void serve(Socket socket) {
		try {
			// Each read waits at most 10 seconds, so an idle visitor is dropped and the loop moves
			// on.
			socket.setSoTimeout(10000);
			JSONObject push = new JSONObject();
			push.put("boothId", boothId);
			push.put("fairName", fairName);
			push.put("expoId", expoId);
			push.put("content", pushContent);
			OutputStream out = socket.getOutputStream();
			out.write((push.toString() + "\n").getBytes("UTF-8"));
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			String line = in.readLine();
			if (line != null) {
				callback.onPushReceived(new PushMessage(line));
			}
			while ((line = in.readLine()) != null) {
				callback.onMessageReceived(new Message(line));
			}
		} catch (Exception e) {
			// 访客断开或超时
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 不再接受新的访客
	 */
	public void stop() {
		running = false;
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 断开正在服务的访客
	 */
	public void close() {
		try {
			if (client != null) {
				client.close();
			}
		} catch (Exception e) {
		}
	}
}
