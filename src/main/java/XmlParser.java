import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlParser 
{
	// Returns the software revision and the serial number of the device (info.xml)
	public List<String> parseInfo(String file)
	{
		List<String> infoList = new ArrayList<String>();
		Document doc = parse(file);
		// A file that cannot be read or parsed gives an empty list rather than an exception.
		if (doc != null)
		{
			// Both tags must be present: item(0) gives null where a tag is absent, and
			// getTextContent on it then throws.
			infoList.add(doc.getElementsByTagName("software_revision").item(0).getTextContent());
			infoList.add(doc.getElementsByTagName("serial_number").item(0).getTextContent());
		}
		return infoList;
	}
	
	// Returns the protocol numbers held by the device, newest first (process_data.xml)
	public List<String> parseCycleHistory(String file)
	{
		List<String> cycleList = new ArrayList<String>();
		for (Element protocol : elements(file, "protocol"))
			cycleList.add(protocol.getAttribute("id"));
		return cycleList;
	}
	
	// Returns the report rows of the cycle and closes the table opened by the header
	public String parseCycleHtml(String file)
	{
		String html = "";
		for (Element item : elements(file, "item"))
		{
			// getAttribute gives an empty string for a missing attribute, so such a row shows an
			// empty name or value.
			html += "<tr align=left><td colspan=\"2\"><b>" + item.getAttribute("name") + ":</b></td><td colspan=\"3\">" 
					+ item.getAttribute("value") + "</td></tr> \n";
		}
		// Added even when there are no items, so the header's table is always closed.
		html += "</table>\n";
		return html;
	}
	
	// Returns the cycle as plain text, one "name: value" line a value
	public String parseCycle(String file)
	{
		String text = "";
		for (Element item : elements(file, "item"))
			text += item.getAttribute("name") + ": " + item.getAttribute("value") + "\n";
		return text;
	}
	
	/**
	 * Returns every element with the tag, in document order and at any depth. The list is empty
	 * where the file has none or cannot be parsed.
	 */
	private List<Element> elements(String file, String tag)
	{
		List<Element> list = new ArrayList<Element>();
		Document doc = parse(file);
		if (doc != null)
		{
			NodeList nodes = doc.getElementsByTagName(tag);
			for (int i = 0; i < nodes.getLength(); i++)
				list.add((Element) nodes.item(i));
		}
		return list;
	}
	
	private Document parse(String file)
	{
		// Any failure gives null after printing the trace. This covers a missing file, bad XML, or
		// a parser that rejects one of these features.
		try 
		{
			// The device's files are read without loading external entities or DTDs
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return factory.newDocumentBuilder().parse(new File(file));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
