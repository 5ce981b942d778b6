/*
 * Shows the options window, where the user edits the device IP address, the destination folder and
 * the synchronization time in minutes. After construction, createLayout builds the widgets. The
 * setters fill the fields and must be called after it, because the text fields are created there.
 * Ok runs notifyOptionsChange, which checks the three fields in turn and passes them to the
 * GUIManager only when all checks succeed, otherwise showing a message box; the frame is then
 * disposed. Cancel disposes without reporting anything, and Browse copies a chosen folder into the
 * destination field.
 */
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
import java.io.File;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Registers itself as a window listener, but every window callback is empty.
 */
public class OptionsFrame extends JFrame implements WindowListener{
	
	
    private static final long serialVersionUID = 1L;

	// PROPERTIES-----------------------------------------------------------------------------------
    // Data components
    private JLabel m_labelIPAddress;
    private JTextField m_txtIPAddress;
    private JLabel m_labelDestFolder;
    private JTextField m_txtDestFolder;
    private JButton m_btnDestFolder;
    private JLabel m_labelTimerAutoMode;
    private JTextField m_txtTimerAutoMode;
    // Layout buttons
    private JButton m_btnCancel;
    private JButton m_btnOk;
    // PARENT
    private GUIManager m_GUIManagerParent;

    // CONSTRUCTOR----------------------------------------------------------------------------------
    public OptionsFrame(GUIManager GUIManagerParent) {
        super("Teon/Teon + Manager options");
        // Setting app frame icon
        URL url = MainFrame.class.getResource("/resource/logo.png");
        ImageIcon mainIcon =  new ImageIcon(url);
        this.setIconImage(mainIcon.getImage());
        this.addWindowListener(this);
        m_GUIManagerParent = GUIManagerParent;
    }
    
    // INTERFACE------------------------------------------------------------------------------------
    public void createLayout(){
    	// One font instance is shared by every label, field and button.
    	Font font = new Font("HelveticaNeueWorld-45Lt", Font.PLAIN, 16);
    	// Device IP address ----------------------------------------------------------------------
    	m_labelIPAddress = new JLabel("Device IP address");
    	m_labelIPAddress.setFont(font);
    	// The 20 columns set only the preferred width; the BOTH fill then stretches the field
    	// across its grid cell.
    	m_txtIPAddress = new JTextField(20);
    	m_txtIPAddress.setFont(font);
    	// Destination files folder ---------------------------------------------------------------
    	m_labelDestFolder = new JLabel("Destination folder");
    	m_labelDestFolder.setFont(font);
    	m_btnDestFolder = new JButton("Browse...");
    	URL url = MainFrame.class.getResource("/resource/folder.png");
    	m_btnDestFolder.setIcon(new ImageIcon(url));
    	m_btnDestFolder.setIconTextGap(12);
    	m_btnDestFolder.setFont(font);
    	m_txtDestFolder = new JTextField(20);
   		m_txtDestFolder.setFont(font);
    	// Autorefresh message timer --------------------------------------------------------------
    	m_labelTimerAutoMode = new JLabel("Synchronization time (minutes)");
    	m_labelTimerAutoMode.setFont(font);
    	m_txtTimerAutoMode = new JTextField(20);
    	// Right alignment puts the minutes value against the right edge, unlike the other text
    	// fields.
    	m_txtTimerAutoMode.setHorizontalAlignment(SwingConstants.RIGHT);
    	m_txtTimerAutoMode.setFont(font);
    	// Buttons --------------------------------------------------------------------------------
    	m_btnOk = new JButton("Ok");
    	m_btnOk.setFont(font);
    	url = MainFrame.class.getResource("/resource/ok.png");
    	m_btnOk.setIcon(new ImageIcon(url));
    	m_btnCancel = new JButton("Cancel");
    	m_btnCancel.setFont(font);
    	url = MainFrame.class.getResource("/resource/cancel.png");
    	m_btnCancel.setIcon(new ImageIcon(url));
    	// Listener -------------------------------------------------------------------------------
    	m_btnDestFolder.addActionListener(new DestFolderBtnListener(this));
    	m_btnCancel.addActionListener(new CancelOptionsBtnListener(this));
    	m_btnOk.addActionListener(new OkOptionsBtnListener(this));
    	// Main panel -----------------------------------------------------------------------------
    	JPanel mainPanel = new JPanel(new GridBagLayout());
    	// The grid has four columns. Full-width rows alternate label and field, except row 3,
    	// where the folder field spans three columns and the Browse button takes column 3. The
    	// last four numbers are the left, right, top and bottom gaps; for example, labels get 15
    	// left, 5 right, 10 top and 0 bottom.
    	this.addComponent(mainPanel,m_labelIPAddress, 0, 0, 4, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 15, 5 ,10 ,0);
    	this.addComponent(mainPanel,m_txtIPAddress, 0, 1, 4, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 15, 15 ,0 ,20);
    	this.addComponent(mainPanel,m_labelDestFolder, 0, 2, 4, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 15, 5 ,10 ,0);
    	this.addComponent(mainPanel,m_txtDestFolder, 0, 3, 3, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 15, 0 ,0 ,20);
    	this.addComponent(mainPanel,m_btnDestFolder, 3, 3, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 0, 15 ,0 ,20);
    	this.addComponent(mainPanel,m_labelTimerAutoMode, 0, 4, 4, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 15, 5 ,10 ,0);
    	this.addComponent(mainPanel,m_txtTimerAutoMode, 0, 5, 4, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 15, 15 ,0 ,20);
    	// Ok and Cancel split row 6 into two halves of two columns each; Ok's 150-pixel left gap
    	// pushes it away from the left edge.
    	this.addComponent(mainPanel,m_btnOk, 0, 6, 2, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 15, 150, 0, 10);
    	this.addComponent(mainPanel,m_btnCancel, 2, 6, 2, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 15, 15, 0, 10);
    	this.add(mainPanel);
    	// Frame setting --------------------------------------------------------------------------
        this.setSize(500, 380);
        this.setMinimumSize(this.getSize());
        this.setMaximumSize(this.getSize());
        this.setResizable(false);
        this.setLocationRelativeTo(null);        
    }
    
    /**
     * Method used for manage the gridbaglayout component of main frame
     */
    private void addComponent(Container container, Component component, int gridx, int gridy, int gridwidth, int gridheight,int anchor, int fill, int borderLeft, int borderRight, int borderTop, int borderBottom){
		  // The Insets constructor takes top, left, bottom, right, which differs from this
		  // method's parameter order of left, right, top, bottom.
		  Insets insets = new Insets(borderTop,borderLeft,borderBottom,borderRight);
		  GridBagConstraints gbc = new GridBagConstraints(gridx, gridy, gridwidth, gridheight, 1.0, 1.0,anchor, fill, insets, 0, 0);
		  container.add(component, gbc);
	  }
    
    public void setIPAddress(String IPAddress){
    	m_txtIPAddress.setText(IPAddress);
    }
    
    public void setDestinationPath(String destDirectory){
    	m_txtDestFolder.setText(destDirectory);
    }
    
    public void setTimerAutoMode(int time){
    	m_txtTimerAutoMode.setText(String.valueOf(time));
    }
    
    /**
     * Interface for catch event from UI (View)
     */
    public void notifyOptionsChange(){
    	String IPAddress = m_txtIPAddress.getText();
    	String destDirectory = m_txtDestFolder.getText();
    	String time = m_txtTimerAutoMode.getText();
    	
    	// Input validation 
    	if (IPAddress.isEmpty() || destDirectory.isEmpty() || time.isEmpty())
    	{
    		MsgBox.error("Wrong input data");
    	}
    	else if(!checkIPAddress(IPAddress)){
    		MsgBox.error("IP format not valid");
    	}
    	else if(parseTime(time) <= 0){
    		MsgBox.error("Value of time must be positive or greater than 0");
    	}
    	else{
    		//All data are correct
    		m_GUIManagerParent.notifyOptionsChange(IPAddress, destDirectory, parseTime(time));
    	}
    }
    
    // Returns the minutes typed by the user, or 0 when the text is not a valid integer
    private int parseTime(String time){
    	// Values outside the int range also throw NumberFormatException, so '99999999999' yields
    	// 0; so does a leading or trailing space, as in ' 15'.
    	try{
    		return Integer.parseInt(time);
    	}
    	catch(NumberFormatException e){
    		return 0;
    	}
    }
    
    public boolean checkIPAddress(String IPAddress){
    	// Each octet accepts one or two digits (0 to 99), three digits starting with 0 or 1 (000
    	// to 199), 200 to 249, or 250 to 255. Leading zeros such as 010 are allowed, while 256
    	// fails.
    	String zeroTo255 = "(\\d{1,2}|(0|1)\\d{2}|2[0-4]\\d|25[0-5])";
    	String regex = zeroTo255 + "\\." + zeroTo255 + "\\." + zeroTo255 + "\\." + zeroTo255;
    	Pattern p = Pattern.compile(regex);

    	  // Null input
    	  if (IPAddress == null) {
    	    return false;
    	  }
    	  Matcher m = p.matcher(IPAddress);
    	  return m.matches();
    }
    
    @Override
    public void windowActivated(WindowEvent e) {}
    @Override
    public void windowClosed(WindowEvent e) {}
    @Override
    public void windowClosing(WindowEvent e) {}
    @Override
    public void windowDeactivated(WindowEvent e) {}
    @Override
    public void windowDeiconified(WindowEvent e) {}
    @Override
    public void windowIconified(WindowEvent e) {}
	@Override
	public void windowOpened(WindowEvent e) {}
    

    
    class DestFolderBtnListener implements ActionListener{
        private OptionsFrame m_MainParent;

        public DestFolderBtnListener(OptionsFrame mainParent){
            m_MainParent = mainParent;
        }

        @Override
        public void actionPerformed(ActionEvent evt){
        	JFileChooser fileChooser = new JFileChooser();
        	// Only directories can be selected, and hidden folders stay listed because file hiding
        	// is turned off.
        	fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        	// disable the "All files" option.
        	fileChooser.setAcceptAllFileFilterUsed(false);
        	fileChooser.setFileHidingEnabled(false);
        	int result = fileChooser.showOpenDialog(m_MainParent);
        	// Only an approved choice replaces the field, using the absolute path; cancelling the
        	// dialog leaves the current text.
        	if (result == JFileChooser.APPROVE_OPTION){
                File destFile = fileChooser.getSelectedFile();
                m_MainParent.setDestinationPath(destFile.getAbsolutePath());
        	}
        }
    }

    class CancelOptionsBtnListener implements ActionListener{
        private OptionsFrame m_MainParent;

        public CancelOptionsBtnListener(OptionsFrame mainParent){
            m_MainParent = mainParent;
        }

        @Override
        public void actionPerformed(ActionEvent evt){
        	// Disposing discards whatever was typed, and nothing reaches the GUIManager.
        	m_MainParent.dispose();
        }
    }

    class OkOptionsBtnListener implements ActionListener{
        private OptionsFrame m_MainParent;
        public OkOptionsBtnListener(OptionsFrame mainParent){
            m_MainParent = mainParent;
        }
        @Override
        public void actionPerformed(ActionEvent evt){
        	// The frame is disposed right after notifyOptionsChange returns, including when that
        	// call showed a validation message box.
        	m_MainParent.notifyOptionsChange();
        	m_MainParent.dispose();
        }
    }
}
