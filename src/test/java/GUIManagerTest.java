import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class GUIManagerTest {

	@Test
	void startWithoutOptionsAsksForThemInRed() throws Exception {
		Files.deleteIfExists(Paths.get("W&Hoptions.txt"));
		Utility.setError("");
		new GUIManager(new DataManager()).init();

		boolean shown = false;
		for (Window window : Window.getWindows()) {
			if (window instanceof MainFrame && window.isVisible()) {
				shown |= hasRedLabel((Container) window, "Set correct options");
				window.dispose();
			}
		}
		assertTrue(shown);
	}

	private static boolean hasRedLabel(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof JLabel && text.equals(((JLabel) component).getText())
					&& Color.red.equals(component.getForeground()))
				return true;
			if (component instanceof Container && hasRedLabel((Container) component, text))
				return true;
		}
		return false;
	}
}
