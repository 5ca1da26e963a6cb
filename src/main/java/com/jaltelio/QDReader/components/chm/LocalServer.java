package com.jaltelio.QDReader.components.chm;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * The CHM reader's page server on 127.0.0.1:port: a GET for a path answers that file of the
 * book (with a type from its extension), 404 when the book has none. One thread accepts; each
 * request is answered on it in turn.
 */
public class LocalServer implements Runnable {
	private final ChmLoader loader;
	private final ServerSocket serverSocket;
	private volatile boolean running = true;

	public LocalServer(String port, ChmLoader loader) throws Exception {
		this.loader = loader;
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), Integer.parseInt(port)));
		Thread thread = new Thread(this, "chm-server");
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void run() {
		while (running) {
			try {
				Socket socket = serverSocket.accept();
				try {
					answer(socket);
				} finally {
					socket.close();
				}
			} catch (Exception e) {
				if (running) {
					e.printStackTrace();
				}
			}
		}
	}

	private void answer(Socket socket) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
		String line = in.readLine();
		while (true) {
			String header = in.readLine();
			if (header == null || header.length() == 0) {
				break;
			}
		}
		OutputStream out = socket.getOutputStream();
		String[] parts = line == null ? new String[0] : line.split(" ");
		byte[] body = null;
		String path = "/";
		if (parts.length >= 2) {
			path = parts[1];
			int query = path.indexOf('?');
			if (query >= 0) {
				path = path.substring(0, query);
			}
			int hash = path.indexOf('#');
			if (hash >= 0) {
				path = path.substring(0, hash);
			}
			path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
			if (path.equals("/")) {
				path = loader.currentUrl;
			}
			body = loader.getEntry(path);
		}
		if (body == null) {
			byte[] text = ("no such page: " + path).getBytes("UTF-8");
			out.write(("HTTP/1.0 404 Not Found\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + text.length
					+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
			out.write(text);
		} else {
			out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + contentType(path) + "\r\nContent-Length: " + body.length
					+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
			out.write(body);
		}
		out.flush();
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".htm") || p.endsWith(".html")) return "text/html";
		if (p.endsWith(".css")) return "text/css";
		if (p.endsWith(".js")) return "application/javascript";
		if (p.endsWith(".gif")) return "image/gif";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".bmp")) return "image/bmp";
		return "application/octet-stream";
	}

	public void stop() {
		running = false;
		try {
			serverSocket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
