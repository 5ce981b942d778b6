/*
 * Shows a fixed-size modal dialog with an animated loading image while settings are saved. The
 * constructor sets the title, modality and icon, and createLayout must run before setVisible. The
 * dialog stays open until another thread disposes it; the window listener methods are empty.
 */
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class LoadingBox extends JDialog implements WindowListener 
{
	private static final long serialVersionUID = 1L;

	private JLabel m_labelLoading;
	
	public LoadingBox()
	{
		//Frame settings
		setTitle("Device loading...");
		// Being modal, setVisible(true) blocks its caller until dispose is called.
		setModal(true);
		URL url = MainFrame.class.getResource("/resource/logo.png");
		ImageIcon mainIcon = new ImageIcon(url);
		setIconImage(mainIcon.getImage());
		addWindowListener (this);
	}
	
	public void createLayout()
	{
		URL url = MainFrame.class.getResource("/resource/loading.gif");
		ImageIcon imageIcon = new ImageIcon(url);
		m_labelLoading = new JLabel("", imageIcon, JLabel.CENTER);
		m_labelLoading.setVisible(true);

		add(m_labelLoading);
		
		// Minimum and maximum equal the set size, so the dialog stays 520 by 400.
		setSize(520, 400);
		setMinimumSize(this.getSize());
		setMaximumSize(this.getSize());
		setResizable(false);
		setLocationRelativeTo(null);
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
}
