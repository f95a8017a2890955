package yacht;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Plays the applet host's part: shows an OverturnTheYacht in a window after init and start, and
 * ends the program when the window is closed.
 */
public class Main{

	public static void main(String[] args){

		Frame frame = new Frame("OverturnTheYacht");
		OverturnTheYacht applet = new OverturnTheYacht();
		frame.add(applet);
		applet.init();
		applet.start();

		// The insets are known once the frame has its peer; the applet fills what lies within.
		frame.addNotify();
		Insets in = frame.getInsets();
		frame.setSize(applet.getWidth() + in.left + in.right, applet.getHeight() + in.top + in.bottom);
		frame.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){

				System.exit(0);
			}
		});
		frame.setVisible(true);
	}
}
