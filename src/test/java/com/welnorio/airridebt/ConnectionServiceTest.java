/*
 * Runs ConnectionService on its own against the module on the rig's socket, collecting every
 * handler message.
 */
package com.welnorio.airridebt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionServiceTest {
	final List<Message> messages = new ArrayList<Message>();
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Copies each message, since the original is recycled once handleMessage returns.
			messages.add(Message.obtain(msg));
		}
	};

	ConnectionService connect(AppRig rig) {
		ConnectionService service = new ConnectionService(rig.app, handler);
		service.connect(rig.device, true);
		AppRig.waitUntil(() -> service.getState() == 3);
		return service;
	}

	List<String> frames() {
		List<String> frames = new ArrayList<String>();
		for (Message msg : messages) {
			// arg1 bounds the bytes, as the service sends the frame length there.
			if (msg.what == 2) frames.add(new String((byte[]) msg.obj, 0, msg.arg1));
		}
		return frames;
	}

	@Test
	public void framesArrivingTogetherReachTheHandlerOneByOne() throws Exception {
		AppRig rig = new AppRig();
		connect(rig);
		// The first send holds two whole frames and the start of a third, which the second send
		// completes, so three frames are expected, not two.
		rig.module.send("n;80;82;90;91;140;mn;T0;mn;p;");
		rig.module.send("abc;m");

		AppRig.waitUntil(() -> frames().size() == 3);
		assertEquals(List.of("n;80;82;90;91;140;m", "n;T0;m", "n;p;abc;m"), frames());
	}

	@Test
	public void aDroppedLinkReportsConnectionLostAndListensAgain() throws Exception {
		AppRig rig = new AppRig();
		ConnectionService service = connect(rig);
		// Ending the socket's incoming stream makes the reader stop, which should report the lost
		// link and return the service to listening, state 1.
		shadowOf(rig.socket).getInputStreamFeeder().close();

		AppRig.waitUntil(() -> messages.stream().anyMatch(m -> m.what == 5));
		Message lost = messages.stream().filter(m -> m.what == 5).findFirst().get();
		assertEquals(rig.app.getString(R.string.connection_lost), lost.getData().getString("toast"));
		assertEquals(1, service.getState());
	}

	@Test
	public void md5GivesLowercaseHex() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", ConnectionService.md5("abc"));
	}
}
