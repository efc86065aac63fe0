// Stand-in for the applet host (the browser's applet plug-in), not part of the game.
// It does the host's part: passes the page's <param> tags, given here as name=value arguments,
// shows the applet in a frame, then calls init() and start(); closing the frame ends it.
// Run after the build: java -cp target/classes stubs/AppletHost.java host=localhost port=5000
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JFrame;

@SuppressWarnings("removal")
public class AppletHost implements AppletStub
{
	HashMap<String, String> params = new HashMap<String, String>();

	public static void main(String[] args)
	{
		AppletHost host = new AppletHost();
		for (String arg : args)
		{
			String[] pair = arg.split("=", 2);
			host.params.put(pair[0], pair[1]);
		}
		astroidsPlus applet = new astroidsPlus();
		applet.setStub(host);
		applet.setPreferredSize(new Dimension(400, 400));
		JFrame frame = new JFrame("AstroidsPlus");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(applet);
		frame.setResizable(false);
		frame.pack();
		frame.setVisible(true);
		applet.init();
		applet.start();
	}

	public String getParameter(String name) { return params.get(name); }
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return null; }
	public URL getCodeBase() { return null; }
	public AppletContext getAppletContext() { return null; }
	public void appletResize(int width, int height) {}
}
