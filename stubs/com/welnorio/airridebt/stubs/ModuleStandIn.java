// Stand-in for the air suspension control module (a device, not rebuilt here): plain Java over
// the two ends of a Bluetooth serial link. It reads the app's commands (one character, then zero
// or more " <number>" arguments, with no separator between commands), keeps them in order, and
// answers with frames "n;...;m" from its own state: wheel and tank pressures, compressor, version
// and licence code. Its licence code is set only by a test's own call; left unset it answers with
// the md5 of a random value, so no code passes. All its replies are written from one thread.
package com.welnorio.airridebt.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ModuleStandIn {
	// wheels: 1 front-right, 2 front-left, 3 rear-right, 4 rear-left; [0] unused
	private final int[] pressures = { 0, 100, 100, 100, 100 };
	private int tank = 150;
	private int compressor = 1;
	private boolean live = false;
	private String version = "VIPlus 1.0";
	private String licenceCode = UUID.randomUUID().toString();
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private final PushbackInputStream in;
	private final OutputStream out;
	private final ScheduledExecutorService writer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "module-writer");
		t.setDaemon(true);
		return t;
	});

	public ModuleStandIn(InputStream fromApp, OutputStream toApp) {
		in = new PushbackInputStream(fromApp);
		out = toApp;
	}

	public void start() {
		Thread reader = new Thread(this::readCommands, "module-reader");
		reader.setDaemon(true);
		reader.start();
	}

	public synchronized void setLicenceCode(String code) {
		licenceCode = code;
	}

	public synchronized void setVersion(String version) {
		this.version = version;
	}

	/** Sets the pressures (front-left, front-right, rear-left, rear-right, tank). */
	public synchronized void setPressures(int lf, int rf, int lr, int rr, int tank) {
		pressures[2] = lf;
		pressures[1] = rf;
		pressures[4] = lr;
		pressures[3] = rr;
		this.tank = tank;
		if (live) reply(0, pressureFrame());
	}

	/** Compressor state, 0 running. */
	public synchronized void setCompressor(int state) {
		compressor = state;
		if (live) reply(0, "n;T" + state + ";m");
	}

	/** The commands received so far, in order, e.g. "r 500", "C 80 90", "!". */
	public List<String> received() {
		synchronized (received) {
			return new ArrayList<String>(received);
		}
	}

	/** Sends a frame as the module would. */
	public void send(String frame) {
		reply(0, frame);
	}

	private void readCommands() {
		try {
			int c;
			while ((c = in.read()) != -1) {
				StringBuilder command = new StringBuilder().append((char) c);
				List<Integer> args = new ArrayList<Integer>();
				while (in.available() > 0) {
					int next = in.read();
					if (next != ' ') {
						in.unread(next);
						break;
					}
					int number = 0;
					int digit;
					while ((digit = in.available() > 0 ? in.read() : -1) >= '0' && digit <= '9') {
						number = number * 10 + (digit - '0');
					}
					if (digit != -1) {
						in.unread(digit);
					}
					args.add(number);
					command.append(' ').append(number);
				}
				received.add(command.toString());
				answer((char) c, args);
			}
		} catch (IOException e) {
			// the app closed the link
		}
	}

	private synchronized void answer(char c, List<Integer> args) {
		int first = args.isEmpty() ? 0 : args.get(0);
		int second = args.size() > 1 ? args.get(1) : first;
		switch (c) {
		case '?':
			reply(0, "n;p;" + md5(licenceCode) + ";m");
			return;
		case 'q':
			reply(0, "n;" + version + ";m");
			return;
		case '%':
			live = true;
			reply(0, pressureFrame());
			reply(0, "n;T" + compressor + ";m");
			return;
		case '!':
			return;
		case 'm':
			reply(first, "n;t;m");
			return;
		case 'V': setWheels(first, 1); return;
		case 'B': setWheels(first, 2); return;
		case 'N': setWheels(first, 3); return;
		case 'M': setWheels(first, 4); return;
		case 'c': setWheels(first, 1, 2); return;
		case 'v': setWheels(first, 3, 4); return;
		case 'n': setWheels(first, 2); setWheels(second, 4); return;
		case 'b': setWheels(first, 1); setWheels(second, 3); return;
		case 'C': setWheels(first, 1, 2); setWheels(second, 3, 4); return;
		}
		if (!args.isEmpty()) {
			move(c, first);
		}
	}

	/** A timed move: when the time is up, "n;<w>u;m" or "n;<w>d;m" for each wheel it moved. */
	private void move(char c, int ms) {
		int[] wheels;
		switch (c) {
		case 'w': case 'e': wheels = new int[] { 1 }; break;
		case 'r': case 't': wheels = new int[] { 2 }; break;
		case 'y': case 'u': wheels = new int[] { 3 }; break;
		case 'i': case 'o': wheels = new int[] { 4 }; break;
		case 'R': case 'T': wheels = new int[] { 1, 2 }; break;
		case 'Y': case 'U': wheels = new int[] { 3, 4 }; break;
		case 'W': case 'E': wheels = new int[] { 1, 2, 3, 4 }; break;
		case 'I': case 'O': wheels = new int[] { 2, 4 }; break;
		case 'P': case 'Z': wheels = new int[] { 1, 3 }; break;
		default: return; // a setting such as "Q 120 150": nothing to answer
		}
		char direction = "wrRWIyiYP".indexOf(c) >= 0 ? 'u' : 'd';
		for (int wheel : wheels) {
			reply(ms, "n;" + wheel + direction + ";m");
		}
	}

	private void setWheels(int pressure, int... wheels) {
		for (int wheel : wheels) {
			pressures[wheel] = pressure;
			reply(0, "n;" + wheel + "=;m");
		}
		if (live) reply(0, pressureFrame());
	}

	private String pressureFrame() {
		return "n;" + pressures[2] + ";" + pressures[1] + ";" + pressures[4] + ";" + pressures[3] + ";" + tank + ";m";
	}

	private void reply(long delayMs, final String frame) {
		writer.schedule(() -> {
			try {
				out.write(frame.getBytes());
				out.flush();
			} catch (IOException e) {
				// the app closed the link
			}
		}, delayMs, TimeUnit.MILLISECONDS);
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
