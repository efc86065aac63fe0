/*
 * Runs an asteroid-style game in a window or applet in one of three modes: alone, as a headless
 * server, or as a client of that server. main sets the mode from its arguments and calls init,
 * which connects sockets if needed and starts a thread that runs run. Each frame, run calls
 * updateGame; sides other than the server then call renderScreen to draw into an off-screen image
 * and paintScreen to copy it to the component. Mouse listeners store the latest event in
 * currentMouse. Single-player and server sides feed it to the environment, while the client sends
 * it to the server and gets the whole serialized environment back to draw.
 */
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.EventObject;

import javax.swing.JApplet;
import javax.swing.JFrame;

public class astroidsPlus extends JApplet implements Runnable,MouseListener,MouseMotionListener, KeyListener, WindowListener {
	
	//Variable Declaration
	int mouseX, mouseY, port;
	String host;
	/**
	 * Both dimensions size the environment, the back buffer and the frame, so changing one here
	 * resizes all three.
	 */
	static int screenWidth = 400, screenHeight = 400;
	boolean mouseDownLeft = false, mouseDownRight = false, running = true, server = false, isWebApplet = true, singlePlayer = true;
	/**
	 * Frame length in nanoseconds: 30,000,000 ns is 30 ms, roughly 33 updates per second.
	 */
	long period = 30000000;
	Thread active;
	BufferedImage BI;
	Graphics2D BIg2D;
	/**
	 * Starts at x = -1, y = -1, outside the play area, so the environment stays paused until a
	 * real mouse event arrives.
	 */
	MouseEvent currentMouse = new MouseEvent(this, 0, 0, 0, -1, -1, 0,false);
	/**
	 * Building this environment also loads the shared images into display, on the server and on
	 * the client.
	 */
	environment gameEnv = new environment(screenWidth, screenHeight);
	ServerSocket serverSoc;
	Socket Soc;
	ObjectOutputStream out;
	ObjectInputStream in;
	
	public static void main(String[] args)
	{
		JFrame frame = new JFrame("AstroidsPlus");//Title
		astroidsPlus DemoPanel = new astroidsPlus();
		// One argument makes a server on that port, and two make a client with host then port.
		// With no arguments isWebApplet stays true and init looks for applet parameters.
		if(args.length > 0) //if running as executable, set server or client parameters
		{
			if(args.length == 1) //if only one argument, server
			{
				DemoPanel.server = true;
				DemoPanel.singlePlayer = false;
				DemoPanel.port = Integer.parseInt(args[0]);
			}
			else
			{
				DemoPanel.singlePlayer = false;
				DemoPanel.host = args[0];
				DemoPanel.port = Integer.parseInt(args[1]);
			}
			DemoPanel.isWebApplet = false;
		}
		// The server gets no window and never draws; it only relays game state.
		if (DemoPanel.server == false)
		{
			frame.getContentPane().add("Center",DemoPanel);
			frame.addWindowListener(DemoPanel);
			frame.addKeyListener(DemoPanel);
			frame.setResizable(false);
			frame.pack();
			frame.setSize(new Dimension(screenWidth+6, screenHeight+32));
			frame.setVisible(true);
			frame.setFocusable(true);
			frame.requestFocus();
		}
		DemoPanel.init();
	}
	
	/**
	 * Wraps the socket input on the server side. The filter allows primitives, arrays and
	 * MouseEvent with its superclasses, rejects every other class, and leaves null-class checks
	 * undecided for the stream's default handling.
	 */
	private static ObjectInputStream openMouseInput(Socket socket) throws IOException
	{
		ObjectInputStream stream = new ObjectInputStream(socket.getInputStream());
		stream.setObjectInputFilter(info -> {
			Class<?> c = info.serialClass();
			if (c == null)
			{
				return ObjectInputFilter.Status.UNDECIDED;
			}
			while (c.isArray())
			{
				c = c.getComponentType();
			}
			if (c.isPrimitive() || c == MouseEvent.class || c == InputEvent.class
					|| c == ComponentEvent.class || c == AWTEvent.class || c == EventObject.class)
			{
				return ObjectInputFilter.Status.ALLOWED;
			}
			return ObjectInputFilter.Status.REJECTED;
		});
		return stream;
	}
	
	/**
	 * Closes the network resources and exits; a failure on any close is ignored and the process
	 * still exits.
	 */
	public void windowClosing(WindowEvent e) 
	{ 
		try
		{
			serverSoc.close();
			Soc.close();
			out.close();
			in.close();
		}
		catch(Exception F){}
		System.exit(0);
	}
	public void windowClosed(WindowEvent e) {}
	public void windowOpened(WindowEvent r) {}
	public void windowDeactivated(WindowEvent e) {}
	public void windowActivated(WindowEvent r) {}
	public void windowDeiconified(WindowEvent r) {}
	public void windowIconified(WindowEvent r) {}
	
	public void keyReleased(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_LEFT) {}
		if (e.getKeyCode() == KeyEvent.VK_RIGHT) {}
	}
	/**
	 * Shares the object's lock with updateGame, so a save or load never runs in the middle of a
	 * frame's update.
	 */
	public synchronized void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_SPACE)
		{
			// Space writes the current environment to state1.st, resolved against the working
			// directory, replacing any earlier save.
			try (ObjectOutputStream saveOut = new ObjectOutputStream(new FileOutputStream("state1.st")))
			{
				saveOut.writeObject(gameEnv);
			}
			catch (Exception f){System.out.println(f);}
		}
		if (e.getKeyCode() == KeyEvent.VK_LEFT)
		{
			// Left arrow pauses the current game, then replaces it with the saved one. If the file
			// is missing or unreadable, the error is printed and the paused current game is kept.
			gameEnv.paused = true;
			try (FileInputStream file = new FileInputStream("state1.st"); ObjectInputStream loadIn = new ObjectInputStream(file))
			{
				gameEnv = (environment)(loadIn.readObject());
			}
			catch (Exception f){System.out.println(f);}
		}
		if (e.getKeyCode() == KeyEvent.VK_RIGHT)
		{

		}
	}
	public void keyTyped(KeyEvent e) {}
	
	public void mouseClicked(MouseEvent e)
	{
		// A server never takes its own mouse input; there currentMouse is set only from what the
		// client sends.
		if (server == false)
		{
			currentMouse = e;
		}
	}
	public void mouseEntered(MouseEvent e)
	{
		if (server == false)
		{
			currentMouse = e;
		}
	}
	public void mouseExited(MouseEvent e)
	{
		if (server == false)
		{
			currentMouse = e;
		}
	}
	public void mousePressed(MouseEvent e)
	{
		if (server == false)
		{
			currentMouse = e;
		}
		// The button flags change in every mode.
		if (e.getButton() == MouseEvent.BUTTON1)
		{
			mouseDownLeft = true;
		}
		if (e.getButton() == MouseEvent.BUTTON3)
		{
			mouseDownRight = true;
		}
	}
	public void mouseReleased(MouseEvent e)
	{
		if (server == false)
		{
			currentMouse = e;
		}
		if (e.getButton() == MouseEvent.BUTTON1)
		{
			mouseDownLeft = false;
		}
		if (e.getButton() == MouseEvent.BUTTON3)
		{
			mouseDownRight = false;
		}
	}
	public void mouseDragged(MouseEvent e)
	{
		if (server == false)
		{
			currentMouse = e;
		}
		mouseX = e.getX();
		mouseY = e.getY();
	}	
	public void mouseMoved(MouseEvent e)
	{
		if (server == false)
		{
			currentMouse = e;
		}
		mouseX = e.getX();
		mouseY = e.getY();
	}
	
	
	@Override
	public void init()//Initializing the app
	{
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		setFocusable(true);
		requestFocus();
		// Reads the port and host applet parameters; if reading fails, for example when no
		// parameters are present, the game falls back to single player.
		if (isWebApplet)
		{
			try
			{
				port = Integer.parseInt(getParameter("port"));
				host = getParameter("host");
				singlePlayer = false;
			}
			catch (Exception e)
			{
				System.out.println("parameters not found");
				System.out.println(e);
				singlePlayer = true;
			}
		}
		try
		{
			if (singlePlayer == false)
			{
				if(server)
				{
					serverSoc = new ServerSocket(port);
					System.out.println("Server running on: " + serverSoc.getLocalPort());
					// Blocks until one client connects.
					Soc = serverSoc.accept();
					// Each side builds its ObjectOutputStream before its ObjectInputStream,
					// because the input stream's constructor blocks until it reads the header the
					// other side's output stream writes; reversing the order on both sides would
					// deadlock.
					out = new ObjectOutputStream(Soc.getOutputStream());
					in = openMouseInput(Soc);
					System.out.println("Client connected from: " + Soc.getInetAddress().getHostAddress());
				}
				else
				{
					Soc = new Socket(host, port);
					out = new ObjectOutputStream(Soc.getOutputStream());
					in = new ObjectInputStream(Soc.getInputStream());
					// The client accepts only the game's own classes, ArrayList and Object; the
					// trailing !* rejects every other class in the received state.
					in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
							"environment;ship;groupBullet;groupRock;rock;bullet;restartButton;move;java.util.ArrayList;java.lang.Object;!*"));
				}
			}
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
		// Drawing happens only through paintScreen on the game thread, so system repaint requests
		// are ignored.
		setIgnoreRepaint(true);
		active = new Thread(this);	
		active.start();
	}
	public void run()
	{
		long before = System.nanoTime(), now, delay;
		while(running)
		{
			updateGame();
			if (server == false)
			{
				renderScreen();
				paintScreen();
			}
			// Only the time spent updating and drawing counts, because before is reset after the
			// sleep. Example: a 5 ms frame leaves a delay of 25,000,000 ns and sleeps 25 ms, while
			// a frame over 30 ms skips the sleep.
			now = System.nanoTime() - before;
			delay = period - now;			
			if (delay > 0)
			{
				try
				{
					Thread.sleep(delay/1000000);
				}
				catch(Exception e) {}
			}
			before = System.nanoTime();
		}
		try
		{
			serverSoc.close();
			Soc.close();
			out.close();
			in.close();
		}
		catch(Exception F){}
	}
	/**
	 * Synchronized with keyPressed, so a loaded environment is swapped in between updates, not
	 * during one.
	 */
	public synchronized void updateGame()
	{
		if (singlePlayer)
		{
			// A true restart flag, set through the environment's restart button, replaces the
			// whole game with a fresh one before this frame's update.
			if (gameEnv.restart)
			{
				gameEnv = new environment(screenWidth, screenHeight);
			}
			gameEnv.update(currentMouse);
		}
		else
		{		
			try
			{
				if (server)
				{
					try
					{
						if (gameEnv.restart)
						{
							gameEnv = new environment(screenWidth, screenHeight);
						}
						// Blocks for the client's next mouse event, so the server advances exactly
						// one step per client frame.
						currentMouse = (MouseEvent)in.readObject();
						gameEnv.update(currentMouse);
						// Clears the stream's record of written objects. Without it, writing the
						// same mutated environment again would send only a back-reference, and the
						// client would keep seeing the first state.
						out.reset();
						out.writeObject(gameEnv);
					}
					catch(Exception E)
					{
						// Any failure with the current client, such as a disconnect, drops it,
						// starts a fresh game and waits for a new client.
						System.out.println(E);
						out.close();
						in.close();
						Soc.close();
						gameEnv = new environment(screenWidth, screenHeight);
						Soc = serverSoc.accept();
						out = new ObjectOutputStream(Soc.getOutputStream());
						in = openMouseInput(Soc);
						System.out.println("Client connected from "+ Soc.getInetAddress().getHostAddress());
					}
				}
				else
				{
					// The client sends its mouse first, then blocks for the server's resulting
					// state, which replaces the local environment wholesale.
					out.writeObject(currentMouse);
					gameEnv = (environment) in.readObject();
				}
			}
			catch(Exception e)
			{
				// Reached on client-side errors, or if reconnecting on the server fails; the
				// process exits with status -1.
				System.out.println(e);
				System.exit(-1);//Something is messed up
			}
		}
	}	
	////////////////////////////////////////////
	public void paintScreen()
	{
		// Copies the finished back buffer to the component in one draw, so the screen never shows
		// a half-drawn frame.
		Graphics2D screen = (Graphics2D)getGraphics();
		screen.drawImage(BI, 0, 0, this);
		screen.dispose();
	}
	public void renderScreen()
	{
		// The back buffer and its graphics are made once, on the first frame, and reused.
		if(BI == null)
		{
			BI = (BufferedImage)createImage(screenWidth, screenHeight);
			BIg2D = BI.createGraphics();
		}
		BIg2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		BIg2D.setColor(Color.black);
		BIg2D.fillRect(0, 0, screenWidth, screenHeight);
		BIg2D.setColor(Color.blue);
		gameEnv.render(BIg2D);
		// Text overlays are drawn after gameEnv.render so they lie on top of the scene; Game Won
		// appears only if the game is not also over.
		if (gameEnv.paused)
		{
			BIg2D.setColor(Color.green);
			BIg2D.drawString("Paused", 195, 200);
		}
		if(gameEnv.gameOver)
		{
			BIg2D.setColor(Color.red);
			BIg2D.drawString("Game Over", 186, 180);
		}
		if(gameEnv.gameWon && !gameEnv.gameOver)
		{
			BIg2D.setColor(Color.green);
			BIg2D.drawString("Game Won", 186, 180);			
		}
		if(server)
		{
			BIg2D.setColor(Color.red);
			BIg2D.drawString("This is the Server!!", screenWidth / 2, screenHeight / 2);
		}
	}
}
