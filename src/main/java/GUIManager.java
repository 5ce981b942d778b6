/*
 * Drives the application from the Swing side. It loads data through DataManager, shows the main
 * window, and runs two java.util.Timer schedules: one converts cycles once per polling interval,
 * the other copies the error and state text held in Utility into the main window every five
 * seconds. The Options and About dialogs open on request, and saving options restarts the
 * conversion timer so that a new interval takes effect.
 */
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class GUIManager 
{
	private Timer m_timer;
	private Timer m_timerRefresh;
	private MainFrame m_mainFrame;
	private OptionsFrame m_optionsFrame;
	private AboutFrame m_aboutFrame;
	private DataManager m_dataMgr;

	private LoadingBox m_loadingBox;
	private Thread m_initBkThread;
	private Thread m_convertBkThread;
	private Thread m_loadingBkThread;
	
	public GUIManager(DataManager dataMgr)
	{
		m_dataMgr = dataMgr;
		m_timer = null;
		m_mainFrame = null;
	}
	
	public void init()
	{	
		//Init data loading the config file and machine info
		dataMgrInit();

		//Show frame
		m_mainFrame = new MainFrame(this);
		m_mainFrame.createLayout();
		m_mainFrame.setVisible(true);

		showError();
		showApplicationState();

		// Automatic mode starts only when init left no error; otherwise notifyOptionsChange starts
		// the timers once options are saved.
		if ("".equals(Utility.getErrorFound())) {
			startAutoMode();
			startStateRefresh();
		}
	}

	public void dataMgrInit()
	{
		//Init in background
		m_initBkThread = new Thread()
		{
			@Override
			public void run() 
			{
				m_dataMgr.init();
			}
		};	
		// join makes the caller wait until m_dataMgr.init has finished, so the main frame is built
		// only after the configuration and machine info are loaded.
		if (m_initBkThread != null && (m_initBkThread.isAlive() == false)) 
			m_initBkThread.start();
		if (m_initBkThread != null) 
		{
			m_initBkThread.interrupt();
			try {
				m_initBkThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			m_initBkThread = null;
		}
	}

	public void startStateRefresh() {
		//Periodically refresh error and state shown
		if (m_timerRefresh == null)
		{
			m_timerRefresh = new Timer();
			// The first refresh comes after 3 s, then one every 5000 ms.
			m_timerRefresh.schedule(new TimerTask() {
				@Override
				public void run() 
				{
					showError();
					showApplicationState();
				}
			}, 3000, 1L * 5 * 1000);
		}
	}

	public void startAutoMode() {
		//Start automatic mode
		if (m_timer == null)
		{
			m_timer = new Timer();
			// The 1L keeps the product in long arithmetic; a polling time of 60 minutes gives 60 *
			// 1000 * 60 = 3 600 000 ms. The period is read only here, so a changed polling time
			// needs stopAutoMode first.
			m_timer.schedule(new TimerTask() {
				@Override
				public void run() 
				{
					convertXMLFiles();
				}
			}, 3000, 1L * m_dataMgr.getWaitTime() * 1000 * 60); //Period scaled from the polling time (minutes)
		}
	}

	public void stopAutoMode()
	{
		//Stop automatic mode
		if (m_timer != null)
		{
			m_timer.cancel();
			m_timer.purge(); //Removes all cancelled tasks from this timer's task queue.
			// Clearing the field lets the next startAutoMode create a timer with the current
			// polling time, which notifyOptionsChange relies on.
			m_timer = null;
		}
	}

	
	public void convertXMLFiles() 
	{
		m_convertBkThread = new Thread()
		{
			@Override
			public void run() 
			{
				m_dataMgr.convertNewXMLFiles();
			}
		};	
		// Runs on the timer thread, which then waits in join until the conversion ends.
		if (m_convertBkThread != null && (m_convertBkThread.isAlive() == false)) 
			m_convertBkThread.start();
		if (m_convertBkThread != null) 
		{
			m_convertBkThread.interrupt();
			try {
				m_convertBkThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			m_convertBkThread = null;
		}
	}
	
	public void openDestinationFolder()
	{
		if (m_dataMgr.getDestFolder().isEmpty() == false)
		{
			try 
			{
				File destinationFolder = new File(m_dataMgr.getDestFolder());
				if (destinationFolder.exists())
					Desktop.getDesktop().open(destinationFolder);
				else
					MsgBox.error("Invalid destination folder");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else
			MsgBox.error("Empty destination folder");

	}
	
	public void notifyOptionsFrame()
	{
		//Create new options frame
		m_optionsFrame = new OptionsFrame(this);
		//Create the layout
		m_optionsFrame.createLayout();
		m_optionsFrame.setIPAddress(m_dataMgr.getIPAddress());
		m_optionsFrame.setDestinationPath(m_dataMgr.getDestFolder());
		m_optionsFrame.setTimerAutoMode(m_dataMgr.getWaitTime());
		m_optionsFrame.setVisible(true);
	}
	
	public void notifyOptionsChange(String IPAddress, String destFolder, int time)
	{
		//Store the new parameters
		saveNewParameter(IPAddress, destFolder, time);

		//Close options frame
		m_optionsFrame.dispose();
		m_optionsFrame = null;
		
		Utility.setApplicationState("Parameters stored");
		showApplicationState();
		Utility.setError("");
		showError();
		
		// Stop, then start, so the conversion timer picks up the new polling time;
		// startStateRefresh does nothing if the refresh timer already exists.
		stopAutoMode();
		startAutoMode();
		startStateRefresh();
	}
	
	public void saveNewParameter(String IPAddress, String destFolder, int time)
	{
		m_loadingBox = new LoadingBox();
		m_loadingBox.createLayout();
		//Init in background
		m_loadingBkThread = new Thread()
		{
			@Override
			public void run() 
			{
				m_dataMgr.setConfigParameter(IPAddress, destFolder, time);
				m_loadingBox.dispose();
				m_loadingBox = null;
			}
		};	
		// The worker starts before the box is shown because the modal setVisible blocks until the
		// worker disposes the box; started afterwards, the box would never close. join then waits
		// at most 1 s more.
		if (m_loadingBkThread != null && (m_loadingBkThread.isAlive() == false)) 
			m_loadingBkThread.start();
		//Show loading box
		m_loadingBox.setVisible(true);
		
		if (m_loadingBkThread != null) 
		{
			m_loadingBkThread.interrupt();
			try {
				m_loadingBkThread.join(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			m_loadingBkThread = null;
		}
	}
		
	public void notifyAboutFrame()
	{
		//Create new about frame
		m_aboutFrame = new AboutFrame();
		//Create the layout
		m_aboutFrame.createLayout();
		m_aboutFrame.setVisible(true);
	}
	
	public void showError()
	{
		// Requires init to have created the main frame; the refresh timer only starts after that.
		m_mainFrame.setError(Utility.getErrorFound());
	}
	
	public void showApplicationState() 
	{
		m_mainFrame.setApplicationState(Utility.getApplicationState());
	}
}
