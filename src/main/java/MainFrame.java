/*
 * Builds the main application window: a menu with Options and About items, a scaled logo, a state
 * label, a red error label and a button for the device logs. The constructor only sets the window
 * icon, registers the frame as its own window listener and stores the GUIManager. createLayout
 * must run afterwards to create the widgets, and setApplicationState and setError rely on the
 * labels it creates. Each user action passes through a small listener class to a notify method
 * here, which forwards it to the GUIManager. Closing this window ends the whole process.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Acts as its own window and menu listener, but only the window-closing callback does anything.
 */
public class MainFrame extends JFrame implements WindowListener, MenuListener{
	
	// PROPERTIES-----------------------------------------------------------------------------------
	private static final long serialVersionUID = 1L;
	// Main Panel components
    private JLabel m_labelApplicationState;
    private JLabel m_labelError;
    private JLabel m_labelIcon;
    private JButton m_btnCheckDeviceLogs;
    private GUIManager m_GUIManagerParent;
    
    
    // CONSTRUCTOR----------------------------------------------------------------------------------
    public MainFrame(GUIManager GUIManagerParent) {
        super("Teon/Teon + Manager");
        // Setting app frame icon
        URL url = MainFrame.class.getResource("/resource/logo.png");
        ImageIcon mainIcon =  new ImageIcon(url);
        this.setIconImage(mainIcon.getImage());
        // Listener added to observe Main frame events
        this.addWindowListener(this);
        m_GUIManagerParent = GUIManagerParent;
    }
     
    // INTERFACE------------------------------------------------------------------------------------
    public void createLayout(){
    	// Menu------------------------------------------------------------------------------------
    	JMenuBar menuBar = new JMenuBar();
    	// The menu listener added next has empty callbacks, so item actions come only from the
    	// action listeners attached in getMainMenu.
    	JMenu mainMenu = this.getMainMenu();
    	mainMenu.addMenuListener(this);
    	menuBar.add(mainMenu);
    	this.setJMenuBar(menuBar);
    	// Logo------------------------------------------------------------------------------------
    	URL url = MainFrame.class.getResource("/resource/logo.png");
    	// The logo is loaded again and scaled to 200 by 104 pixels with smooth scaling for the
    	// label, while the window icon above uses the unscaled image.
    	ImageIcon imageIcon = 
    			new ImageIcon( new ImageIcon(url).getImage().
    					getScaledInstance(200, 104, java.awt.Image.SCALE_SMOOTH));
    	m_labelIcon = new JLabel(imageIcon);
    	// Label application state-----------------------------------------------------------------
    	Font fontState = new Font("HelveticaNeueWorld-45Lt", Font.PLAIN, 16);
    	m_labelApplicationState = new JLabel("");
    	m_labelApplicationState.setHorizontalAlignment(SwingConstants.CENTER);
    	m_labelApplicationState.setFont(fontState);
    	// Label error-----------------------------------------------------------------------------
    	Font fontError = new Font("HelveticaNeueWorld-45Lt", Font.BOLD, 16);
    	m_labelError = new JLabel("");
    	m_labelError.setHorizontalAlignment(SwingConstants.CENTER);
    	m_labelError.setFont(fontError);
    	m_labelError.setForeground(Color.red);
    	// Check device file button----------------------------------------------------------------
    	Font fontCheck = new Font("HelveticaNeueWorld-45Lt", Font.PLAIN, 16);
    	m_btnCheckDeviceLogs = new JButton("Check device logs");
    	m_btnCheckDeviceLogs.addActionListener(new CheckDeviceLogsListener(this));
    	url = MainFrame.class.getResource("/resource/html.png");
    	m_btnCheckDeviceLogs.setIcon(new ImageIcon(url));
    	m_btnCheckDeviceLogs.setFont(fontCheck);
    	// Main panel -----------------------------------------------------------------------------
        JPanel mainPanel = new JPanel(new GridBagLayout());
        // All four widgets sit in column 0, span three columns and stack in rows 1 to 4. With
        // weights of 1.0, each row gets an equal share of spare height, and BOTH fill stretches
        // the widget over its cell.
        this.addComponent(mainPanel,m_labelIcon, 0, 1, 3, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 5, 5);
        this.addComponent(mainPanel,m_labelApplicationState, 0, 2, 3, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 5, 5);
        this.addComponent(mainPanel,m_labelError, 0, 3, 3, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 5, 5);
        this.addComponent(mainPanel,m_btnCheckDeviceLogs, 0, 4, 3, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 5, 5);
        this.add(mainPanel);
        // App frame setting
        this.setSize(650, 400);
        this.setMinimumSize(this.getSize());
        this.setResizable(false);
        this.setLocationRelativeTo(null);        
    }
    
    /**
     * Each item gets its own listener that calls back into this frame, which routes Options and
     * About to the GUIManager.
     */
    private JMenu getMainMenu(){
    	JMenu mainMenu = new JMenu("Menu");
    	JMenuItem optionsItem = new JMenuItem("Options");
    	mainMenu.add(optionsItem);
    	optionsItem.addActionListener(new OptionsListener(this));
    	JMenuItem aboutItem = new JMenuItem("About");
    	mainMenu.add(aboutItem);
    	aboutItem.addActionListener(new AboutListener(this));
    	return mainMenu;
    }
    
    /**
     * Method used for manage the gridbaglayout component of main frame
     */
    private void addComponent(Container container, Component component, int gridx, int gridy, int gridwidth, int gridheight,int anchor, int fill, int borderLeft, int borderRight){
		  // Top and bottom gaps are fixed at 10 pixels and only the side gaps vary per call; every
		  // call in this frame passes 5 for both sides.
		  Insets insets = new Insets(10,borderLeft,10,borderRight);
		  GridBagConstraints gbc = new GridBagConstraints(gridx, gridy, gridwidth, gridheight, 1.0, 1.0,anchor, fill, insets, 0, 0);
		  container.add(component, gbc);
	  }
    
    /**
     * Interface used to comunicate with GUI manager object (View-Controller)
     */
    public void notifyCheckDeviceLogs(){
    	// The logs button shows nothing itself; the GUIManager opens the destination folder.
    	m_GUIManagerParent.openDestinationFolder();
    }
    
    public void notifyOptionsFrame(){
    	m_GUIManagerParent.notifyOptionsFrame();
    }
    
    public void notifyAboutFrame(){
    	m_GUIManagerParent.notifyAboutFrame();
    }
    
    /**
     * Interfaces to GUI Manager class for main frame transition
     */
    public void setApplicationState(String msgToShow) {
    	// Forces the label visible on every call so the message is shown even if the label was
    	// hidden before.
    	m_labelApplicationState.setText(msgToShow);
    	m_labelApplicationState.setVisible(true);
	}
    
    public void setError(String error){
    	// An empty string clears the red error text; this label's visibility is not changed here.
    	m_labelError.setText(error);
    }
    
    /**
     * Interface for catch event from UI (View)
     */
    //MainFrame listener
    // Check device logs button
    public class CheckDeviceLogsListener implements ActionListener {
    	private MainFrame m_MainFrame;
	    public CheckDeviceLogsListener(MainFrame mainFrame) {
	    	this.m_MainFrame = mainFrame;
	    }
	    @Override
	    public void actionPerformed(ActionEvent e) {   
	    	m_MainFrame.notifyCheckDeviceLogs();
	    }
    }
    // Options JMenuItem listener
    public class OptionsListener implements ActionListener {
    	private MainFrame m_MainFrame;
	    public OptionsListener(MainFrame mainFrame) {
	    	this.m_MainFrame = mainFrame;
	    }
	    @Override
	    public void actionPerformed(ActionEvent e) {   
	    	m_MainFrame.notifyOptionsFrame();
	    }
    }
    public class AboutListener implements ActionListener {
    	private MainFrame m_MainFrame;
	    public AboutListener(MainFrame mainFrame) {
	    	this.m_MainFrame = mainFrame;
	    }
	    @Override
	    public void actionPerformed(ActionEvent e) {   
	    	m_MainFrame.notifyAboutFrame();
	    }
 }  
    @Override
    public void windowActivated(WindowEvent e) {}
    @Override
    public void windowClosed(WindowEvent e) {}
    @Override
    public void windowClosing(WindowEvent e) {
    	// Exits the JVM with status 0, which also closes any other open window, such as the
    	// options frame.
    	System.exit(0);
  }
    @Override
    public void windowDeactivated(WindowEvent e) {}
    @Override
    public void windowDeiconified(WindowEvent e) {}
    @Override
    public void windowIconified(WindowEvent e) {}
	@Override
	public void windowOpened(WindowEvent e) {}
	@Override
	public void menuCanceled(MenuEvent e) {}
	@Override
	public void menuDeselected(MenuEvent e) {}
	@Override
	public void menuSelected(MenuEvent e) {}
}
