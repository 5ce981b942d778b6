/*
 * Holds the device connection settings and turns the device's cycle records into HTML reports.
 * Settings come from the options file as four lines (address, destination folder, polling minutes,
 * last saved cycle), and storeParameter writes them back in the same order. checkParameter gates
 * each network step: loadInfo, getMissingCycles and convertNewXMLFiles download a file through
 * Utility, parse it with XmlParser, then delete the local copy. For each cycle absent from the
 * destination folder, convertNewXMLFiles writes an HTML report built from getHeaderHtml, the
 * parsed cycle and getEnderHtml, plus a plain text backup.
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class DataManager
{
	//Software constant
	public final String SOFTWARE_REVISION = "2.0";
	public final String PREFIX_FILE = "W&H_";
	public final String SUFFIX_FILE = "html";
	public final String SUFFIX_BACKUPFILE = "txt";
	public final String FOLDER_BACKUPFILE = "W&H_BACKUP";
	
	//Configurable parameter
	private String m_IPAddress;
	private String m_destFolder;
	private int m_pollingTime;
	/**
	 * Number of the newest cycle already exported; 0 means none yet, which makes getMissingCycles
	 * return 0.
	 */
	private int m_lastSavedCycle;

	//Machine parameter
	private MachineData m_machineInfo;
	
	
	public DataManager()
	{
		//Initialize data structure (Space allocated, not filled)
		m_machineInfo = new MachineData();
		m_IPAddress = new String();
		m_destFolder = new String();
		m_pollingTime = 60;
		m_lastSavedCycle = 0;
	}
	
	/**
	 * The configuration must be loaded first, since loadInfo and getMissingCycles both need the
	 * address and folder it sets.
	 */
	public void init()
	{
		loadConfigFile();
		loadInfo();
		int count = getMissingCycles();
		if (count > 0)
			Utility.setError(count + " cycles lost");
	}
	
	public int getMissingCycles()
	{	
		int missingCount = 0;
		if (checkParameter())
		{
			//Update file process data and parse it.
			Utility.updateProcessData(m_IPAddress);
			final Path pathToCheck = Paths.get(Utility.PROCESSDATA_PATH);
			if (Files.exists(pathToCheck)) 
			{
				XmlParser parser = new XmlParser();
				List<String> cycleList = parser.parseCycleHistory(Utility.PROCESSDATA_PATH);

				//Count the cycles missing since the last saved one
				if (m_lastSavedCycle != 0)
				{
					// The last list entry is compared with the saved cycle: with a last entry of
					// 105 and a saved cycle of 100, 105 - (100 + 1) gives 4 lost cycles. init
					// reports only results above zero.
					int firstCycle = Integer.parseInt(cycleList.get(cycleList.size() - 1));
					missingCount = firstCycle - (m_lastSavedCycle + 1);
				}
				
				//remove the old file
				try {
					Files.delete(pathToCheck);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		else
		{
			//Invalid options
			Utility.setError("Set correct options");
		}
		
		return missingCount;
	}
	
	public void loadConfigFile()
	{
		Path path = Paths.get(Utility.OPTION_PATH);
		if (Files.exists(path))
		{
			//Read the configuration file (W&Hoptions.txt)
			Utility.setApplicationState("Configuration loading...");
			// Indices follow the line order written by storeParameter; when the fourth value is
			// null or empty, the current m_lastSavedCycle is kept.
			String[] result = Utility.readFile(Utility.OPTION_PATH);
			
			//Save the parameter readed
			m_IPAddress = result[0];
			m_destFolder = result[1];
			//Check if the destination folder is available, if not, try to create it
			File dir = new File(m_destFolder); //if empty, it does not failed
			if (!dir.exists())
			{
				dir.mkdir();
			}
			m_pollingTime = Integer.parseInt(result[2]);	
			if (result[3] != null && !result[3].isEmpty())
				m_lastSavedCycle = Integer.parseInt(result[3]);
		}
	}
	
	public void loadInfo()
	{	
		if (checkParameter())
		{
			//Download and parse the machineInfo file (Info.xml)
			Utility.updateInfo(m_IPAddress);
			final Path pathToCheck = Paths.get(Utility.INFO_PATH);
			if (Files.exists(pathToCheck)) 
			{
				Utility.setApplicationState("Info loading...");
				m_machineInfo.importMachineData(Utility.INFO_PATH);
			}
			try {
				// Runs whether or not the info file exists; a missing file raises an IOException
				// that is only printed.
				Files.delete(pathToCheck);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else
		{
			//Invalid options
			Utility.setError("Set correct options");
		}
	}
	
	public boolean checkParameter()
	{
		boolean isOk = true;

		// Only emptiness is tested, so any non-empty address and folder pass.
		isOk &= !(m_IPAddress.isEmpty());
		isOk &= !(m_destFolder.isEmpty());
		return isOk;
	}

	private String getFileExtension(File file) 
	{
	    String fileName = file.getName();
	    // Returns the text after the last dot, e.g. "a.b.html" gives "html"; a name with no dot,
	    // or whose last dot is its first character such as ".html", gives "".
	    if(fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0)
	        return fileName.substring(fileName.lastIndexOf(".")+1);
	    else return "";
	}
	
	public List<String> listFilesForFolder(String sourceDir)
	{
		File folder = new File(sourceDir);
		File[] listOfFiles = folder.listFiles(); 	
		List<String> cycleList = new ArrayList<String>();
		
		for (File file : listOfFiles) 
		{
		    // A file counts only if its name contains the prefix and its extension is exactly
		    // "html", which is the same form of name convertNewXMLFiles writes.
		    if (file.isFile() && file.getName().contains(PREFIX_FILE) 
		    		&& getFileExtension(file).compareTo(SUFFIX_FILE) == 0) 
		    	cycleList.add(file.getName());
		}   	
		
		return cycleList;
	}

	public void convertNewXMLFiles()
	{
		if (checkParameter())
		{
			Utility.setError("");
			Utility.setApplicationState("Device loading...");
			
			//Update file process data and parse it.
			Utility.updateProcessData(m_IPAddress);
			final Path pathProcessData = Paths.get(Utility.PROCESSDATA_PATH);
			if (Files.exists(pathProcessData)) 
			{
				XmlParser parser = new XmlParser();
				List<String> cycleList = parser.parseCycleHistory(Utility.PROCESSDATA_PATH);
				List<String> oldList = listFilesForFolder(m_destFolder);
				for (int i = 0; i < cycleList.size(); i++)
				{
					// A cycle is skipped when its report name, W&H_ plus the cycle id plus .html,
					// is already in the destination folder, so a rerun exports only new cycles.
					if (oldList.contains(PREFIX_FILE + cycleList.get(i) + "." + SUFFIX_FILE) == false)
					{
						// If a cycle block cannot be downloaded, the whole method returns at once,
						// skipping storeParameter, the status update and the removal of the
						// process data file; reports already written in this run stay on disk.
						if (!Utility.updateProcessDataBlock(m_IPAddress, cycleList.get(i)))
							return;
						
						String html = getHeaderHtml(cycleList.get(i));
						html += parser.parseCycleHtml(Utility.PROCESSCYCLE_PATH + cycleList.get(i) + ".xml");
						html = getEnderHtml(html);								
						Utility.writeFile(m_destFolder + "/" + PREFIX_FILE + cycleList.get(i) 
							+ "." + SUFFIX_FILE, html);

						//Write the backup copy of the cycle
						File backupFolder = new File(FOLDER_BACKUPFILE);
						// The backup folder is a relative path, so it is created under the working
						// directory of the process.
						if (!backupFolder.exists())
							backupFolder.mkdir();
						String backup = parser.parseCycle(Utility.PROCESSCYCLE_PATH + cycleList.get(i) + ".xml");
						Utility.writeFile(backupFolder + "/" + PREFIX_FILE + cycleList.get(i) 
							+ "." + SUFFIX_BACKUPFILE, backup);
						//delete the cycle block file
						Path path = Paths.get(Utility.PROCESSCYCLE_PATH + cycleList.get(i) + ".xml");
						try {
							Files.delete(path);
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						//Save the instance of cycles
						if (i == 0)
						{
							// Only the first list entry updates the saved cycle, and only when it
							// was exported in this run; getMissingCycles later compares against
							// this value.
							m_lastSavedCycle = Integer.parseInt(cycleList.get(i));
						}
					}
				}
				storeParameter();
				DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");  
				LocalDateTime now = LocalDateTime.now();
				Utility.setApplicationState("<html>"
						+ "<span style=\"font-family:HelveticaNeueWorld-45Lt;font-size:13px;\">"
						+ "Last synchronization performed: "
						+ "</span>" 
						+ dtf.format(now) 
						+ "<span style=\\\"font-family:HelveticaNeueWorld-45Lt;font-size:13px;\\\">"
						+ "</span>"
						+ "</html>");
				Utility.setError("");
				
				//remove the process data file
				try 
				{
					Files.delete(pathProcessData);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		else
		{
			//Invalid options
			Utility.setError("Set correct options");
		}
	}
	
	
	public String getHeaderInfo()
	{
		String info = "";
		info += "W&H Sterilization\n";
		info += "Teon/Teon + Manager \t \t SN:" + m_machineInfo.getMachineSN() + "\n";
		info += "Software WH revision: 2.0\n";
		info += "Software revision: \n";
		info += "Firmware version:\n";
		return info;
	}
	
	public String getFooter()
	{
		String footer = "";

		return footer;
	}
	
	public String getControlCode(String fileContent, String footer)
	{
		//----------- Compute checksum and size of the original file -----------
		int uwSum = Utility.uwChkSumSum(fileContent);
		int ubChkSum = Utility.ubCheckSum8(fileContent);
			
		// build rw_control_code and compute control code checksum
		int RawControlCode[] = new int[8];
	
		String finalControlCode = "";
	
		byte[] byteArrHtml = fileContent.getBytes();
		byte[] byteArrFooter = footer.getBytes();
		// The declared size covers the HTML, the 16 characters of the control code (8 values, two
		// hex characters each) and the footer, so it matches the length of the file as
		// getEnderHtml finishes it. For 1000 HTML bytes and the 13-byte footer it is 1029, stored
		// big-endian as 0, 0, 4, 5 in the first four values.
		int ulDimFile = byteArrHtml.length + RawControlCode.length * 2 + byteArrFooter.length;
	
		RawControlCode[0] = ((ulDimFile >>> 24) & 0xFF);
		RawControlCode[1] = ((ulDimFile >>> 16) & 0xFF);
		RawControlCode[2] = ((ulDimFile >>> 8) & 0xFF);
		RawControlCode[3] = (ulDimFile & 0xFF);
	
		
		RawControlCode[4] = (ubChkSum & 0xFF);
		RawControlCode[5] = ((uwSum >>> 8) & 0xFF);
		RawControlCode[6] = (uwSum & 0xFF);

	
		// compute control code checksum
		int ubCS8 = 0;
		int ulIndex;
		for (ulIndex = 0; ulIndex < 7; ulIndex++)
		{
			// Rotates the 8-bit running sum right by one bit before the next value is added, so
			// the order of the values changes the result; e.g. 0x03 becomes 0x81.
			ubCS8 = (((ubCS8 >>> 1) | (ubCS8 << 7)) & 0xFF);
			ubCS8 += RawControlCode[ulIndex];
			ubCS8 &= 0xFF;
		}
		RawControlCode[7] = ubCS8;
	
		// calculate crypted control code
		for (ulIndex = 0; ulIndex < 4; ulIndex++)
		{
			// Each of the four size values is XORed with the bitwise complement of the checksum
			// value four places later.
			RawControlCode[0 + ulIndex] ^= ~RawControlCode[4 + ulIndex];
		}
		
		for (ulIndex = 0; ulIndex < RawControlCode.length; ulIndex++)
		{
			// viene aggiunto in HEX
			finalControlCode += Utility.ValToHex2(RawControlCode[ulIndex]);
		}
	
		return finalControlCode;
	}
	
	public int getWaitTime()
	{
		return m_pollingTime;
	}
	
	public String getIPAddress()
	{
		return m_IPAddress;
	}
	
	public String getDestFolder()
	{
		return m_destFolder;
	}
	
	public void storeParameter()
	{
		String fileContent = m_IPAddress + "\n"
				+ m_destFolder + "\n"
				+ m_pollingTime + "\n"
				+ m_lastSavedCycle;
		// Writes the four lines in the order loadConfigFile reads them back.
		Utility.writeFile(Utility.OPTION_PATH, fileContent);
	}
	
	public void setConfigParameter(String IPAddress, String destFolder, int time)
	{
		m_IPAddress = IPAddress;
		m_destFolder = destFolder;
		m_pollingTime = time;
		//Check if the destination folder is available, if not, try to create it
		File dir = new File(m_destFolder);
		if (!dir.exists())
			dir.mkdir();
		storeParameter();
		// The parameters are saved before loadInfo runs, so the new settings persist even if the
		// device cannot be reached.
		loadInfo();
	}
	
	public String getEnderHtml(String htmlBody)
	{
		String html = htmlBody;
	    html += "<table width=400>\n";
	    html += "</table>\n";
	    html += "</body>\n";
	    html += "<!-- Original_Data_Control_Code=\"";
	    // The code is computed over everything up to and including the opening quote, with the
	    // closing text passed as the footer so its length enters the size; the same text is then
	    // appended after the code.
	    html += getControlCode(html, "\" -->\n</html>");
	    html += "\" -->\n</html>";
	    return html;
	}
	
	public String getHeaderHtml(String index)
	{
		String html = "<html><head>";
	    html += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>";
	    html += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>";
	    html += "<title>"; 
	    html += "W&H Sterilization";
	    html += " </title>";
	    html += "</head>\n";
	    html += "<!-- DeviceBrandID=\"";
	    html += "\" DeviceBrand=\"W&H Sterilization\"";
	    html += " DeviceSN=\"" + m_machineInfo.getMachineSN() + "\"";
	    html += " -->\n";
	    
	    html += "<body>";
	    html += "<body><table width=400 cellpadding=1>\n";
	    html += "<tr align=center><td colspan=\"7\"/><b>W&H Sterilization</b></td></tr>\n"; 
	    
	    html += "</b></td></tr>"
			  + "</table>\n";
	    html += "<table width=400>\n";
	    html += "<tr align=left><td colspan=\"2\"><b>Model:</b></td><td colspan=\"3\">" + m_machineInfo.getMachineName() + "</td></tr> \n";
	    html += "<tr align=left><td colspan=\"2\"><b>SN:</b></td><td colspan=\"3\">" + m_machineInfo.getMachineSN() + "</td></tr> \n";
	    html += "<tr align=left><td colspan=\"2\"><b>Software revision: </b></td><td colspan=\"3\">" + m_machineInfo.getSoftwareRevision() + "</td></tr> \n";
	    html += "<tr><td colspan=\"5\"><hr size=2></td></tr>"  
	    + "</table> \n";
	    // This table is left open; the cycle rows from parseCycleHtml follow it, and getEnderHtml
	    // then appends the remaining markup.
	    html += "<table width=400 bgcolor=\"#F8F8F8\"> \n";
	    
	    return html;
	}
}
