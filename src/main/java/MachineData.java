/*
 * Stores the serial number, name and software revision of the device, filled by importMachineData
 * from a parsed info file.
 */
import java.util.List;

public class MachineData 
{
	private String m_machineSN;
	private String m_machineName;
	private String m_softwareRevision;
	
	public MachineData()
	{

	}
	
	public void importMachineData(String sourceFile)
	{
		//Read the data
		XmlParser parser = new XmlParser();
		List<String> infoList = parser.parseInfo(sourceFile);
		m_machineName = "Teon/Teon +";
		// The first parsed entry is the revision and the second is the serial number; the name is
		// a fixed string.
		m_softwareRevision = infoList.get(0);
		m_machineSN = infoList.get(1);
	}

	public String getMachineSN()
	{
		return m_machineSN;
	}
	
	public String getMachineName()
	{
		return m_machineName;
	}
	
	public String getSoftwareRevision()
	{
		return m_softwareRevision;
	}
}
