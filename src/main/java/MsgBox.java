import javax.swing.JOptionPane;

public final class MsgBox {
	// Shows the message in an error dialog
	public static void error(String message){
		JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
