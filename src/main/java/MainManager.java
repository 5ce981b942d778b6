/*
 * main builds a MainManager, which creates the DataManager and hands it to the GUIManager; run
 * then sets the dialog message font before starting the GUI.
 */
import java.awt.Font;

import javax.swing.UIManager;

public class MainManager{
	private DataManager m_dataMgr;
	private GUIManager m_guiMgr;
	
	public MainManager(){
		m_dataMgr = new DataManager();
		m_guiMgr = new GUIManager(m_dataMgr);
	}
	// Method to start the application
	public void run(){
		// Initialize default UI look/feel
		UIManager.put("OptionPane.messageFont", new Font("HelveticaNeueWorld-45Lt", Font.PLAIN, 16));
    	m_guiMgr.init();
	}

	public static void main(String[] args){
		new MainManager().run();
	}
}
