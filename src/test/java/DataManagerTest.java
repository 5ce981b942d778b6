/*
 * Runs whole synchronizations and start-ups of DataManager against a local HTTP device server,
 * then checks the results through the report files, the plain-text backups, the options file and
 * the static error and state strings of Utility. The device folder and server are shared by every
 * test, so files added or contexts removed in one test stay visible to later tests unless
 * restored.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

// Drives DataManager as GUIManager does, against the device stand-in serving a copy of stubs/device
class DataManagerTest {
	/**
	 * A relative path, so the options file is read and written in the working directory, which is
	 * where DataManager is expected to keep it.
	 */
	private static final Path OPTIONS = Paths.get("W&Hoptions.txt");

	/**
	 * Static, so one folder serves all tests; process_data_block_14.xml written by the first test
	 * remains listed afterwards.
	 */
	@TempDir
	static Path deviceFolder;
	@TempDir
	Path destFolder;
	/**
	 * Reassigned by unreachableDeviceShowsItsError when it restarts the server, so later tests get
	 * a working device.
	 */
	private static HttpServer device;

	@BeforeAll
	static void startDevice() throws IOException {
		// Needs the basedir system property set to the project root; the sample files are copied
		// so tests can add cycles without changing stubs/device.
		try (Stream<Path> files = Files.list(Paths.get(System.getProperty("basedir"), "stubs", "device"))) {
			// A Stream is not Iterable, so its iterator method is cast to one to allow a for-each
			// loop.
			for (Path file : (Iterable<Path>) files::iterator)
				Files.copy(file, deviceFolder.resolve(file.getFileName()));
		}
		device = DeviceStub.start(deviceFolder);
	}

	@AfterAll
	static void stopDevice() {
		device.stop(0);
	}

	@BeforeEach
	void clearState() throws IOException {
		// Utility holds its error and state statically, so each test starts from no options file
		// and empty strings.
		Files.deleteIfExists(OPTIONS);
		Utility.setError("");
		Utility.setApplicationState("");
	}

	private String report(String cycle) throws IOException {
		return Files.readString(destFolder.resolve("W&H_" + cycle + ".html"));
	}

	@Test
	void synchronizationWritesAReportAndABackupForEachNewCycle() throws IOException {
		DataManager dataMgr = new DataManager();
		dataMgr.setConfigParameter("127.0.0.1", destFolder.toString(), 1);
		dataMgr.convertNewXMLFiles();

		assertEquals("", Utility.getErrorFound());
		assertTrue(Utility.getApplicationState().contains("Last synchronization performed: "));
		for (String cycle : List.of("11", "12", "13")) {
			// Every report carries the values from the sample info.xml, not only the first one
			// written.
			assertTrue(report(cycle).contains("<td colspan=\"3\">TE000123</td>"));
			assertTrue(report(cycle).contains("<td colspan=\"3\">1.04</td>"));
			assertTrue(report(cycle).contains("<!-- Original_Data_Control_Code=\""));
		}
		assertTrue(report("13").contains("<b>Result:</b></td><td colspan=\"3\">Cycle aborted</td>"));
		// The backup goes to a W&H_BACKUP folder under the working directory and holds one "name:
		// value" line per item.
		assertEquals("Program: 121 B Universal\nStart: 2026/12/01 14:03:22\nSterilization temperature: 121.8 C\nResult: Cycle aborted\n",
				Files.readString(Paths.get("W&H_BACKUP", "W&H_13.txt")));
		// The options file keeps IP, folder, the third setting and the highest cycle synchronized,
		// here 13.
		assertEquals(List.of("127.0.0.1", destFolder.toString(), "1", "13"), Files.readAllLines(OPTIONS));

		// A second run writes only the cycle added since
		Files.writeString(destFolder.resolve("W&H_12.html"), "kept");
		// The server lists the folder on each request, so cycle 14 appears first in
		// /process_data.xml on the next run.
		Files.writeString(deviceFolder.resolve("process_data_block_14.xml"),
				"<process_data_block protocol_id=\"14\"><item name=\"Result\" value=\"Cycle successful\"/></process_data_block>");
		dataMgr.convertNewXMLFiles();
		assertEquals("kept", report("12"));
		assertTrue(report("14").contains("<b>Result:</b></td><td colspan=\"3\">Cycle successful</td>"));
		assertEquals("14", Files.readAllLines(OPTIONS).get(3));

		// Options naming a folder that does not exist yet: it is created and filled
		dataMgr.setConfigParameter("127.0.0.1", destFolder.resolve("new").toString(), 1);
		dataMgr.convertNewXMLFiles();
		assertTrue(Files.exists(destFolder.resolve("new").resolve("W&H_14.html")));
	}

	@Test
	void startCountsTheCyclesTheDeviceNoLongerHolds() throws IOException {
		// The last saved cycle is 8 and the device's oldest is 11, so cycles 9 and 10 are the 2
		// expected as lost.
		Files.writeString(OPTIONS, "127.0.0.1\n" + destFolder + "\n1\n8");
		new DataManager().init();
		assertEquals("2 cycles lost", Utility.getErrorFound());
	}

	@Test
	void unreachableDeviceShowsItsError() throws IOException {
		Files.writeString(OPTIONS, "127.0.0.2\n" + destFolder + "\n1\n0");
		DataManager dataMgr = new DataManager();
		dataMgr.init();
		assertEquals("Impossible to download device file, check IP address", Utility.getErrorFound());
		dataMgr.convertNewXMLFiles();
		assertEquals("Impossible to download device file, check IP address", Utility.getErrorFound());
		assertFalse(Files.exists(destFolder.resolve("W&H_11.html")));

		// A device that lists its cycles but does not send them: no report, and the error
		device.removeContext("/process_data_block.xml");
		dataMgr.setConfigParameter("127.0.0.1", destFolder.toString(), 1);
		dataMgr.convertNewXMLFiles();
		// Restarted before the assertions so the removed context is back for later tests even if
		// an assertion fails.
		device.stop(0);
		device = DeviceStub.start(deviceFolder);
		assertEquals("Impossible to download device file, check IP address", Utility.getErrorFound());
		assertFalse(Files.exists(destFolder.resolve("W&H_13.html")));
	}

	@Test
	void emptyIpOrFolderAsksForCorrectOptions() {
		DataManager dataMgr = new DataManager();
		dataMgr.setConfigParameter("", destFolder.toString(), 1);
		assertEquals("Set correct options", Utility.getErrorFound());
		Utility.setError("");
		// The error was cleared first, so the assertion after the synchronization checks the empty
		// folder case by itself.
		dataMgr.setConfigParameter("127.0.0.1", "", 1);
		dataMgr.convertNewXMLFiles();
		assertEquals("Set correct options", Utility.getErrorFound());
	}

	@Test
	void controlCodeMatchesTheOneComputedByHand() {
		// Size 117, 8-bit checksum 0xC3, 16-bit sum 0x1C14 of the report before the code, scrambled as the device does
		String html = new DataManager().getEnderHtml("<tr><td>1</td></tr>\n");
		assertTrue(html.endsWith("<!-- Original_Data_Control_Code=\"3CE3EB0BC31C1481\" -->\n</html>"));
	}
}
