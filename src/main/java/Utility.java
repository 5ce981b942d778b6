/*
 * Provides static helpers for the device exchange: checksums and hex formatting over string bytes,
 * plain file reading and writing, and HTTP downloads of the device's XML pages to fixed local file
 * names. Two static strings shared by all callers hold the last error message and an application
 * state. The download and file helpers record failures in the error string instead of throwing,
 * and nothing here clears it, so an old message stays until setError overwrites it. The update
 * methods return false when the downloaded text is empty or writing fails.
 */
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public final class Utility {
	// XML PATH
	public static final String INFO_PATH = "Info.xml";
	public static final String PROCESSDATA_PATH = "process_data.xml";
	public static final String PROCESSCYCLE_PATH = "process_data_block_";
	public static final String OPTION_PATH = "W&Hoptions.txt";
	public static final String LANGUAGE_TOKEN = "language=en-GB";
	
	private static String m_error = "";
	private static String m_state = "";
	
	/**
	 * This is the length of the array readFile returns, although at most its first four slots are
	 * filled.
	 */
	public static final int SIZE = 10000;
	
	// Computes the 16 bit additive checksum of the string bytes
	public static int uwChkSumSum(String html){
        int uwChkSum = 0;
		// getBytes uses the platform default charset, so non-ASCII text can give different sums on
		// different systems.
		byte [] byteArr = html.getBytes();
		int ulSize = byteArr.length;
		
		// Walks the bytes from last to first and adds each as an unsigned value, so byte -1 counts
		// as 255; for example, 'AB' gives 65 + 66 = 131.
		while(ulSize!=0){
		    ulSize--;
		    if (byteArr[ulSize] >= 0)
		    {
		        uwChkSum += byteArr[ulSize];
		    }
		    else
		    {
		        uwChkSum += 256 + byteArr[ulSize];
		    }
		}
		// Only the low 16 bits are kept, so a total of 70000 returns 4464.
		return (uwChkSum & 0xFFFF);
    }
	
	// Computes the 8 bit checksum of a block of memory, byte by byte.
	public static int ubCheckSum8(String html){
		int ubCS8 = 0;
		byte[] byteArr = html.getBytes();
		int ulSize = byteArr.length;
		
		for (int slIndex = 0; slIndex < ulSize; slIndex++){
			// Because the value stays within 0 to 255, shifting right by one and left by seven
			// rotates it right within 8 bits once the mask below drops the high bits. For 'AB', 65
			// rotates to 160, and adding 66 gives 226.
			ubCS8 = (ubCS8 >>> 1) | (ubCS8 << 7); // Rotates the 1-byte checksum
			
			// Add the next byte and keep the low 8 bits
			ubCS8 = ubCS8 + byteArr[slIndex];
			ubCS8 = ubCS8 & 0xFF;   
		}
		return (ubCS8);
	}
	
	public static String ValToHex2(int value){
	    // Masks to the low byte and left-pads to two uppercase hex digits: 10 gives '0A', and 300
	    // & 255 = 44 gives '2C'.
	    String support = "00" + Integer.toString(value & 0x00FF, 16).toUpperCase();
	    return support.substring(support.length() - 2);
	}
	
	public static void writeFile(String fileName, String fileContent){
		try {
			// Writes UTF-8 text and replaces any existing file; a failure only sets the error
			// text, so the caller sees no exception.
			OutputStreamWriter newfile = new OutputStreamWriter(new FileOutputStream(fileName),StandardCharsets.UTF_8); 
			newfile.write(fileContent);
			newfile.close();
			} catch (IOException e) {
				m_error = "Invalid destination folder";
				System.out.println("An error occurred.");
				e.printStackTrace();
			} 
	}
	
	// Reads the file and keeps its first four lines
	public static String[] readFile(String fileName){ 
		int count = 0;
		String[] result = new String[SIZE];
		try {
			BufferedReader inputFile = new BufferedReader(new FileReader(fileName));
			String line = inputFile.readLine();
			// Every line is read to the end of the file, but only indexes 0 to 3 are stored. A
			// shorter file leaves the later slots null, and a read failure returns whatever was
			// stored before it.
			while(line != null){
				if(count == 0){
					result[0] = line;
				}
				if(count == 1){
					result[1] = line;
				}
				if(count == 2){
					result[2] = line;
				}
				if(count == 3){
					result[3] = line;
				}
				line = inputFile.readLine();
				count++;  
			}
			inputFile.close();
		 }
		 catch(IOException e){
			 m_error = "Impossible to load configuration file";
			 e.printStackTrace();
		 }
		 return result;
	}
	
	public static String getUrlContents(String Url) {
		StringBuilder content = new StringBuilder();
		try
	    {
	      // create a url object
	      URL url = new URL(Url);
	      // create a urlconnection object
	      URLConnection urlConnection = url.openConnection();
	      // wrap the urlconnection in a bufferedreader
	      BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), StandardCharsets.UTF_8));
	      String line;
	      // read from the urlconnection via the bufferedreader
	      while ((line = bufferedReader.readLine()) != null){
	        // Each line, including the last, is followed by a newline, whatever line ending the
	        // device sent.
	        content.append(line + "\n");
	      }
	      bufferedReader.close();
	    }
	    catch(Exception e) {
	    	m_error = "Impossible to connect to device, check IP address";
	    	e.printStackTrace();
	    	System.out.println("Http request failed");
	    }
	  return content.toString();
	  }
	
	public static boolean updateProcessDataBlock(String ipAddress, String index){
		boolean isOk = true;
		String urlProcessDataBlock = "http://"+ipAddress+":80/process_data_block.xml?protocol_id=";
		try
	      {
			System.out.println(urlProcessDataBlock+index);
			// The index selects the block. For example, index '3' requests
			// process_data_block.xml?protocol_id=3&language=en-GB and saves it as
			// process_data_block_3.xml in the working directory.
			String cycle = getUrlContents(urlProcessDataBlock+index+"&"+LANGUAGE_TOKEN);
			if(!cycle.isEmpty()){
				OutputStreamWriter cycleFile = new OutputStreamWriter(new FileOutputStream(PROCESSCYCLE_PATH+index+".xml"),StandardCharsets.UTF_8);	
				cycleFile.write(cycle);
				cycleFile.close(); 
				System.out.println("Successfully wrote to the file.");
			}
			else{
				m_error = "Impossible to download device file, check IP address";
				isOk = false;
			}
			
	      } catch (IOException e) {
	    	isOk = false;
	    	m_error = "Impossible to download device file, check IP address";
	        System.out.println("An error occurred.");
	        e.printStackTrace();
	      }
		return isOk;
	}
	
	public static boolean updateInfo(String ipAddress){
		boolean isOk = true;
		String urlInfoXml = "http://"+ipAddress+":80/info.xml?"+LANGUAGE_TOKEN;
		try
	      {
			// Empty content counts as a failed download and leaves any previous Info.xml as it
			// was.
			if(!getUrlContents(urlInfoXml).isEmpty()){
				OutputStreamWriter InfoXml = new OutputStreamWriter(new FileOutputStream(INFO_PATH),StandardCharsets.UTF_8);	
				InfoXml.write(getUrlContents(urlInfoXml));
				InfoXml.close();
			}
			else{
				m_error = "Impossible to download device file, check IP address";
				isOk = false;
			}
		} catch (IOException e) {
	    	isOk = false;
	    	m_error = "Impossible to download device file, check IP address";
	        System.out.println("An error occurred.");
	        e.printStackTrace();
	    }
		return isOk;
	}
	
	public static boolean updateProcessData(String ipAddress){
		boolean isOk = true;
		String urlProcessData = "http://"+ipAddress+":80/process_data.xml?"+LANGUAGE_TOKEN;
		try
	    {
			if(!getUrlContents(urlProcessData).isEmpty()){
				OutputStreamWriter ProcessData = new OutputStreamWriter(new FileOutputStream(PROCESSDATA_PATH),StandardCharsets.UTF_8);	
				ProcessData.write(getUrlContents(urlProcessData));
				ProcessData.close();
			}
			else{
				m_error = "Impossible to download device file, check IP address";
				isOk = false;
			}

	    } catch (IOException e) {
	    	isOk = false;
	    	m_error = "Impossible to download device file, check IP address";
	    	System.out.println("An error occurred.");
	    	e.printStackTrace();
	    }
	    return isOk;
	}
	
	/**
	 * setError and getErrorFound expose the shared error text; passing an empty string clears it.
	 */
	public static void setError(String error){
		m_error = error;
	}
	
	public static String getErrorFound(){
		return m_error;
	}
	
	public static void setApplicationState(String state){
		m_state = state;
	}
	
	public static String getApplicationState(){
		return m_state;
	}
}
