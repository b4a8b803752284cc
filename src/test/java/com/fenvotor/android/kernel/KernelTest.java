/*
 * Robolectric tests for the Kernel's alert dialogs, its big-endian int and stream helpers, Util's
 * zero-terminated string readers, and bitmap loading and resizing, including over HTTP. Before
 * each test, createKernel builds a new activity, makes it the Kernel instance and points the
 * kernel at that activity's assets and resources. Each alert is answered through okOnLatest. The
 * handler writes the what of every message it gets into told, so the tests can count and compare
 * callbacks.
 */
package com.fenvotor.android.kernel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvotor.android.puzzlebaby.animal_es_de.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 13, 14 and 15: the Kernel's alerts, its binary and text helpers, and bitmaps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KernelTest {
	Activity activity;
	Kernel kernel;
	List<Integer> told = new ArrayList<Integer>();
	/**
	 * The handler runs on the main looper, so its messages arrive only when that looper is idled;
	 * okOnLatest idles it after each click.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			told.add(msg.what);
		}
	};

	@Before
	public void createKernel() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Kernel.createInstance(activity, true);
		kernel = Kernel.instance;
		// Setting the asset manager and resources here makes the kernel read this activity's
		// packaged files, which the bitmap tests load by id and by asset name.
		kernel.setAssetManager(activity.getAssets());
		kernel.setResources(activity.getResources());
	}

	/**
	 * Clicks the positive button of the newest dialog and then idles the main looper, so any
	 * message the click posts reaches the handler before the caller asserts.
	 */
	AlertDialog okOnLatest() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void alertsShowTheirTextAndTellTheHandlerOnOk() {
		kernel.showAlert("Hola", "Hallo", "OK");
		AlertDialog dialog = okOnLatest();
		assertEquals("Hola", shadowOf(dialog).getTitle());
		assertEquals("Hallo", shadowOf(dialog).getMessage());
		assertFalse(dialog.isShowing());
		// The first alert was given no handler, so the OK click must leave told empty; the second
		// adds exactly one message whose what is 0.
		assertTrue(told.isEmpty());

		kernel.showAlert("Hola", "Hallo", "OK", handler);
		okOnLatest();
		assertEquals(List.of(0), told);
	}

	@Test
	public void rankingAlertsHaveTheirTiers() {
		// The positions sit on each tier's edges: 1, 2 and 3 have words of their own, 4 and 10
		// both read "best 10", 11 and 100 both read "Top 100", and 101 falls through to "ranking".
		// Only positions above 3 end with "position N".
		int[] positions = {1, 2, 3, 4, 10, 11, 100, 101};
		String[] words = {"best player", "silver", "bronze", "best 10", "best 10", "Top 100", "Top 100", "ranking"};
		for (int i = 0; i < positions.length; i++) {
			kernel.setRankingAlert(positions[i], handler);
			String text = shadowOf(okOnLatest()).getMessage().toString();
			assertTrue(text, text.contains(words[i]));
			assertEquals(positions[i] > 3, text.endsWith("position " + positions[i]));
		}
		// Every ranking alert tells the handler once, so the count equals the number of positions.
		assertEquals(positions.length, told.size());
	}

	@Test
	public void intsAreBigEndianAndStreamsAreReadUntilTheLengthCame() throws IOException {
		byte[] b = new byte[12];
		// Bytes are written most significant first: 0x01020304 gives 1,2,3,4; -2 is 0xFFFFFFFE and
		// gives -1,-1,-1,-2; 0x00FF8001 gives 0,-1,-128,1. Reading back these signed bytes checks
		// that 0xFF and 0x80 don't spread their sign into the higher bytes.
		Kernel.writeInt(0x01020304, b, 0);
		Kernel.writeInt(-2, b, 4);
		Kernel.writeInt(0x00FF8001, b, 8);
		assertArrayEquals(new byte[] {1, 2, 3, 4, -1, -1, -1, -2, 0, -1, -128, 1}, b);
		assertEquals(0x01020304, Kernel.readInt(b, 0));
		assertEquals(-2, Kernel.readInt(b, 4));
		assertEquals(0x00FF8001, Kernel.readInt(b, 8));

		// This stream hands back one byte per call whatever length is asked, so readStreamData
		// only passes if it keeps reading until the full length has come.
		InputStream trickle = new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5}) {
			@Override
			public synchronized int read(byte[] buf, int off, int len) {
				return super.read(buf, off, 1);
			}
		};
		byte[] data = new byte[6];
		Kernel.readStreamData(trickle, data, 1, 4);
		// With offset 1 and length 4, data[1..4] receive 1..4, while data[0] and data[5] stay zero
		// and the fifth source byte is never placed.
		assertArrayEquals(new byte[] {0, 1, 2, 3, 4, 0}, data);
		// Only 2 of the 4 bytes asked for exist, so the end of the stream must raise EOFException
		// and not return short.
		assertThrows(EOFException.class, () -> Kernel.readStreamData(new ByteArrayInputStream(new byte[2]), data, 0, 4));
	}

	@Test
	public void stringsEndAtTheirZeroByte() {
		InputStream in = new ByteArrayInputStream("GATO\0PERRO\0".getBytes(StandardCharsets.ISO_8859_1));
		// The second call starts right after the first zero byte, so each call takes exactly one
		// string and leaves the stream at the next.
		assertEquals("GATO", Util.readString(in));
		assertEquals("PERRO", Util.readString(in));
		byte[] utf8 = "PELÍCANO\0".getBytes(StandardCharsets.UTF_8);
		// Í takes two bytes in UTF-8, so this shows readUTF8String decodes the bytes as UTF-8 and
		// not one char per byte.
		assertEquals("PELÍCANO", Util.readUTF8String(new ByteArrayInputStream(utf8)));

		// On a failing stream readString keeps what came and readUTF8String gives null.
		assertEquals("ab", Util.readString(failingAfter("ab")));
		assertNull(Util.readUTF8String(failingAfter("ab")));

		// A stream that ends without the zero byte ends the string.
		assertEquals("GATO", Util.readString(endingAfter("GATO")));
		assertEquals("GATO", Util.readUTF8String(endingAfter("GATO")));
	}

	/** One read past the end is one too many: the reader would loop on forever. */
	InputStream endingAfter(String text) {
		// The ended flag is set once read returns -1; any read after that throws AssertionError,
		// so a reader that ignores the end fails at once and the test doesn't hang.
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1)) {
			boolean ended;

			@Override
			public synchronized int read() {
				if (ended) throw new AssertionError("read past the end");
				int b = super.read();
				ended = b < 0;
				return b;
			}
		};
	}

	InputStream failingAfter(String text) {
		// Returns the text's chars one per read and throws IOException on every read after them.
		return new InputStream() {
			int n;

			@Override
			public int read() throws IOException {
				if (n < text.length()) return text.charAt(n++);
				throw new IOException("gone");
			}
		};
	}

	void assertSize(int w, int h, Bitmap b) {
		// The two sizes are compared as one "wxh" string, so a failure shows width and height
		// together.
		assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
	}

	@Test
	public void bitmapsLoadAndResizeAndTheSourceIsRecycledUnlessKept() {
		Resources res = activity.getResources();
		// The logo is 256x128. Given only a width, the height keeps the aspect ratio: 128 wide
		// gives 128*128/256 = 64, and the 320x50 banner at 160 wide gives 25. Given both sizes,
		// the result has exactly those sizes.
		assertSize(256, 128, kernel.loadBitmap(R.drawable.logo));
		assertSize(100, 40, Util.loadResizedBitmap(res, R.drawable.logo, 100, 40));
		assertSize(128, 64, Util.loadResizedBitmap(res, R.drawable.logo, 128));
		assertSize(160, 20, Util.loadResizedBitmap("banner.png", 160, 20));
		assertSize(160, 25, Util.loadResizedBitmap("banner.png", 160));

		Bitmap logo = kernel.loadBitmap(R.drawable.logo);
		// The returned bitmap must not be recycled when the source's own size is asked for, even
		// with recycle set.
		assertFalse(Util.getResizedBitmap(logo, 256, 128, true).isRecycled());
		assertSize(64, 32, Util.getResizedBitmap(logo, 64, 32, false));
		assertFalse(logo.isRecycled());
		// A real resize with recycle set frees the source, while the same call with it unset left
		// the logo usable.
		assertSize(32, 16, Util.getResizedBitmap(logo, 32, 16, true));
		assertTrue(logo.isRecycled());
	}

	@Test
	public void onlineBitmapsComeOverHttpAndAFailedRequestGivesNull() throws IOException {
		byte[] png = activity.getAssets().open("banner.png").readAllBytes();
		// Port 0 has the system pick a free port, read back through getAddress when the URL is
		// built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only /banner.png gets a context, so HttpServer answers other paths with 404, which
		// getOnlineBitmap must turn into null.
		server.createContext("/banner.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png);
			}
		});
		server.start();
		String address = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			assertSize(320, 50, Util.getOnlineBitmap(address + "/banner.png"));
			assertNull(Util.getOnlineBitmap(address + "/missing.png"));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
