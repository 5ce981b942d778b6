/*
 * Starts GUIManager with a fresh DataManager and checks the visible main frame for a red label:
 * first with no options file, then with options pointing at a device that answers info.xml slowly.
 * Each check disposes the frames it finds, so the second check sees only the frame of the second
 * start.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class GUIManagerTest {

	@Test
	void startWithoutOptionsAsksForThemInRed(@TempDir Path destFolder) throws Exception {
		Files.deleteIfExists(Paths.get("W&Hoptions.txt"));
		Utility.setError("");
		new GUIManager(new DataManager()).init();
		assertTrue(mainFrameShowsInRed("Set correct options"));

		// A device slower than a second to answer: the start waits for it before showing the cycles lost
		Path device = Paths.get(System.getProperty("basedir"), "stubs", "device");
		HttpServer server = DeviceStub.start(device);
		// The usual handler is replaced by one that waits 1.5 s before sending the same info.xml.
		server.removeContext("/info.xml");
		server.createContext("/info.xml", exchange -> {
			try {
				// An interruption is ignored and the reply is still sent.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
			byte[] info = Files.readAllBytes(device.resolve("info.xml"));
			exchange.sendResponseHeaders(200, info.length);
			exchange.getResponseBody().write(info);
			exchange.close();
		});
		Files.writeString(Paths.get("W&Hoptions.txt"), "127.0.0.1\n" + destFolder + "\n1\n8");
		// Stopped in finally so port 80 is freed even if init throws.
		try {
			new GUIManager(new DataManager()).init();
		} finally {
			server.stop(0);
		}
		assertTrue(mainFrameShowsInRed("2 cycles lost"));
	}

	private static boolean mainFrameShowsInRed(String text) {
		boolean shown = false;
		for (Window window : Window.getWindows()) {
			if (window instanceof MainFrame && window.isVisible()) {
				// Uses |= so the loop goes on and disposes every visible main frame, not just the
				// first match.
				shown |= hasRedLabel((Container) window, text);
				window.dispose();
			}
		}
		return shown;
	}

	private static boolean hasRedLabel(Container container, String text) {
		for (Component component : container.getComponents()) {
			// The label must match both text and red foreground; nested panels are searched
			// recursively below.
			if (component instanceof JLabel && text.equals(((JLabel) component).getText())
					&& Color.red.equals(component.getForeground()))
				return true;
			if (component instanceof Container && hasRedLabel((Container) component, text))
				return true;
		}
		return false;
	}
}
