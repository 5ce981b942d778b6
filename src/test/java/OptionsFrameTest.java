/*
 * Checks OptionsFrame.checkIPAddress on valid addresses, out-of-range numbers, wrong part counts,
 * a host name and null.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class OptionsFrameTest {

	@Test
	void ipAddressMustBeFourNumbersFrom0To255() {
		OptionsFrame options = new OptionsFrame(null);
		assertTrue(options.checkIPAddress("192.168.1.20"));
		// Accepts 255 and the leading zero in 09.
		assertTrue(options.checkIPAddress("255.0.09.1"));
		assertFalse(options.checkIPAddress("256.1.1.1"));
		assertFalse(options.checkIPAddress("10.0.0.260"));
		assertFalse(options.checkIPAddress("10.0.0"));
		assertFalse(options.checkIPAddress("10.0.0.1.5"));
		assertFalse(options.checkIPAddress("device.local"));
		assertFalse(options.checkIPAddress(null));
		options.dispose();
	}
}
