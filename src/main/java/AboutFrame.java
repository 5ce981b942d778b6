/*
 * Builds and shows a modal About dialog with product text and an Ok button that closes it. The
 * constructor only sets the title, modality and window icon. createLayout must then be called
 * before setVisible, since it creates the components, places them on a GridBagLayout through
 * addComponent and fixes the dialog size. The window listener methods are all empty.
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
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutFrame extends JDialog implements WindowListener 
{
	private static final long serialVersionUID = 1L;
	private JLabel m_labelAbout;
	private JButton m_btnOk;
	
	public AboutFrame()
	{
		//Frame settings
		setTitle("Teon/Teon + Manager about");
		// Because the dialog is modal, the caller's setVisible(true) blocks until Ok disposes it.
		setModal(true);
		URL url = MainFrame.class.getResource("/resource/logo.png");
		ImageIcon mainIcon = new ImageIcon(url);
		setIconImage(mainIcon.getImage());
		addWindowListener (this);
	}
	
	public void createLayout()
	{
		Font font = new Font("HelveticaNeueWorld-45Lt", Font.PLAIN, 16);
		m_labelAbout = new JLabel("<html><center> W&H Sterilization </center>" 
			+ " <br> Teon/Teon + Manager version 2.0" 
			+ " </html>");
		m_labelAbout.setHorizontalAlignment(JLabel.CENTER);
		m_labelAbout.setFont(font);
		
		m_btnOk = new JButton("Ok");
		URL url = MainFrame.class.getResource("/resource/ok.png");
		m_btnOk.setIcon(new ImageIcon(url));
		m_btnOk.setFont(font);
		m_btnOk.addActionListener(new OkAboutBtnListener(this));
		
		//Create the main panel with grid bag layout.
		JPanel mainPanel = new JPanel(new GridBagLayout());
		// The label fills columns 0 to 3 and rows 0 to 2; the button sits below it in row 3,
		// spanning columns 0 and 1.
		addComponent(mainPanel, m_labelAbout, 0, 0, 4, 3,
	             GridBagConstraints.CENTER, GridBagConstraints.BOTH, 15, 5, 10, 0);
		addComponent(mainPanel, m_btnOk, 0, 3, 2, 1, 
	             GridBagConstraints.CENTER, GridBagConstraints.BOTH, 15, 5, 10, 10);

		add(mainPanel);
		setSize(350, 180);
		// Minimum and maximum are both set to 350 by 180, which together with setResizable(false)
		// pins the size.
		setMinimumSize(this.getSize());
		setMaximumSize(this.getSize());
		setResizable(false);
		setLocationRelativeTo(null);
	}
	

	/**
	 * Takes the borders in left, right, top, bottom order and reorders them for the Insets
	 * constructor, which expects top, left, bottom, right. Both weights are 1.0, so spare space is
	 * shared among all cells.
	 */
	private void addComponent(final Container container, final Component component, final int gridx, final int gridy,
            final int gridwidth, final int gridheight, final int anchor, final int fill, final int borderLeft, 
            final int borderRight, final int borderTop, final int borderBottom)
    {
		Insets insets = new Insets(borderTop, borderLeft, borderBottom, borderRight);
        GridBagConstraints gbc = new GridBagConstraints(gridx, gridy, gridwidth, gridheight, 1.0, 1.0, anchor, 
                fill, insets, 0, 0);
        
        container.add(component, gbc);
    }	

	@Override
	public void windowOpened(WindowEvent e) { }

	@Override
	public void windowClosing(WindowEvent e) { }

	@Override
	public void windowClosed(WindowEvent e) { }

	@Override
	public void windowIconified(WindowEvent e) { }

	@Override
	public void windowDeiconified(WindowEvent e) { }

	@Override
	public void windowActivated(WindowEvent e) { }

	@Override
	public void windowDeactivated(WindowEvent e) { }
	
	/**
	 * Keeps the dialog it closes; dispose ends the modal wait in the code that showed the dialog.
	 */
	class OkAboutBtnListener implements ActionListener
	{
		private AboutFrame m_MainParent;
		
		public OkAboutBtnListener(AboutFrame mainParent) 
		{
			m_MainParent = mainParent;
		}
		
		@Override
		public void actionPerformed(ActionEvent evt) 
		{
			//Close this window.
			m_MainParent.dispose();
		}
	}
}
