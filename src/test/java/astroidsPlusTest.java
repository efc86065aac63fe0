/*
 * Tests the game by driving an astroidsPlus instance through the same calls its main, mouse and
 * key handlers use, then checking the resulting environment, its ship, rocks and bullets. Helpers
 * build mouse and key events, redirect System.out into a buffer, poll for conditions and stop the
 * game thread. Network tests start a server or client in threads or in separate JVMs and exchange
 * serialized events and environments over sockets. tearDown restores the console and disposes
 * every frame, so no window opened by one test is found by shownGame in the next.
 */
import static org.junit.Assert.*;

import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

// The jobs of the game, driven through astroidsPlus as its main, its mouse and its keys drive it.
public class astroidsPlusTest
{
	/**
	 * JUnit builds a new test object for each test, so every test starts from a fresh game.
	 */
	astroidsPlus app = new astroidsPlus();
	/**
	 * Holds whatever is printed after capture() redirects System.out here.
	 */
	ByteArrayOutputStream printed = new ByteArrayOutputStream();
	PrintStream console = System.out;

	@After
	public void tearDown()
	{
		System.setOut(console);
		for (Frame f : Frame.getFrames())
		{
			f.dispose();
		}
	}

	MouseEvent mouse(astroidsPlus game, int id, int x, int y, int modifiers, int button)
	{
		// The event time is 0, the click count 1 and it is not a popup trigger.
		return new MouseEvent(game, id, 0, modifiers, x, y, 1, false, button);
	}

	void moveTo(int x, int y)
	{
		app.mouseMoved(mouse(app, MouseEvent.MOUSE_MOVED, x, y, 0, 0));
	}

	void press(int x, int y, int mask, int button)
	{
		app.mousePressed(mouse(app, MouseEvent.MOUSE_PRESSED, x, y, mask, button));
	}

	void key(int code)
	{
		app.keyPressed(new KeyEvent(app, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	void capture()
	{
		System.setOut(new PrintStream(printed, true));
	}

	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException
	{
		// Polls at most 200 times with 25 ms sleeps, so about 5 seconds, then fails if the
		// condition is still false.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(25);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Returns the game in the first visible JFrame, or null if none is visible.
	 */
	static astroidsPlus shownGame()
	{
		for (Frame f : Frame.getFrames())
		{
			if (f.isVisible() && f instanceof JFrame)
			{
				assertEquals("AstroidsPlus", f.getTitle());
				return (astroidsPlus)((JFrame)f).getContentPane().getComponent(0);
			}
		}
		return null;
	}

	static void stop(astroidsPlus game) throws InterruptedException
	{
		// Clearing running lets the game loop end; join waits up to 5 seconds for the active
		// thread.
		game.running = false;
		game.active.join(5000);
	}

	@Test
	public void singlePlayerStartsWithShipRocksAndFullHP() throws Exception
	{
		capture();
		astroidsPlus.main(new String[0]);
		astroidsPlus game = shownGame();
		// Waits until BI has been set before stopping the game thread.
		waitFor(() -> game.BI != null);
		stop(game);
		// main with no arguments is expected to print this and play alone.
		assertTrue(printed.toString().contains("parameters not found"));
		assertTrue(game.singlePlayer);
		assertEquals(10, game.gameEnv.rockGroup.size());
		assertEquals(200, game.gameEnv.player.x, 0);
		assertEquals(200, game.gameEnv.player.y, 0);
		assertEquals(100, game.gameEnv.player.HP);
		for (Object image : new Object[] {display.background1, display.background2, display.shipImage,
				display.rockImage, display.bulletImage1, display.bulletImage2})
		{
			assertNotNull(image);
		}
	}

	@Test
	public void shipTurnsToMouseAndFliesOnlyWhenFurtherThan15px()
	{
		moveTo(300, 200);
		app.updateGame();
		// The ship at 200,200 moves 7.5 px per update toward the mouse at 300,200, which lies at
		// angle 0.
		assertEquals(207.5, app.gameEnv.player.x, 1e-9);
		assertEquals(200, app.gameEnv.player.y, 1e-9);
		assertEquals(0, app.gameEnv.player.direction % (2 * Math.PI), 1e-9);
		// From 207.5,200 the mouse at 207,210 is about 10 px away, under 15, so the ship only
		// turns to about PI/2 and stays put.
		moveTo(207, 210);
		app.updateGame();
		assertEquals(207.5, app.gameEnv.player.x, 1e-9);
		assertEquals(Math.PI / 2, app.gameEnv.player.direction, 0.1);
	}

	int bulletsAfterWaiting(long sinceLastShot)
	{
		// Backdates lastFire by the given nanoseconds, so one update sees that much time since the
		// last shot.
		app.gameEnv.player.lastFire = System.nanoTime() - sinceLastShot;
		app.updateGame();
		return app.gameEnv.bulletGroup.size();
	}

	@Test
	public void leftButtonFiresOneFastBulletAfterTheWaitAndItIsCleanedUp()
	{
		app.gameEnv.rockGroup = new groupRock();
		press(300, 200, MouseEvent.BUTTON1_DOWN_MASK, 1);
		// 150 ms is too soon to fire and 250 ms is enough.
		assertEquals(0, bulletsAfterWaiting(150000000L));
		assertEquals(1, bulletsAfterWaiting(250000000L));
		// With the button still held, another update right after the shot adds no bullet.
		app.updateGame();
		assertEquals(1, app.gameEnv.bulletGroup.size());
		bullet shot = app.gameEnv.bulletGroup.get(0);
		assertEquals(9, shot.speed, 0);
		assertEquals(1, Math.cos(shot.direction), 1e-9);
		app.mouseReleased(mouse(app, MouseEvent.MOUSE_RELEASED, 300, 200, 0, 1));
		// At 9 px per update, 40 updates carry the bullet about 360 px to the right of its start,
		// past the edge, where it is expected to be removed.
		for (int i = 0; i < 40; i++)
		{
			app.updateGame();
		}
		assertEquals(0, app.gameEnv.bulletGroup.size());
	}

	@Test
	public void rightButtonFiresThreeSlowBulletsInASpreadAfter600ms()
	{
		app.gameEnv.rockGroup = new groupRock();
		press(300, 200, MouseEvent.BUTTON3_DOWN_MASK, 3);
		// 400 ms is too soon and 700 ms is past the 600 ms wait.
		assertEquals(0, bulletsAfterWaiting(400000000L));
		assertEquals(3, bulletsAfterWaiting(700000000L));
		for (int i = 0; i < 3; i++)
		{
			assertEquals(3, app.gameEnv.bulletGroup.get(i).speed, 0);
		}
		double aim = app.gameEnv.bulletGroup.get(0).direction;
		// The second and third bullets fan out PI/16 to either side of the first.
		assertEquals(aim + Math.PI / 16, app.gameEnv.bulletGroup.get(1).direction, 1e-9);
		assertEquals(aim - Math.PI / 16, app.gameEnv.bulletGroup.get(2).direction, 1e-9);
	}

	@Test
	public void bulletBreaksRockIntoTwoHalvesAndSmallRocksVanish()
	{
		environment env = app.gameEnv;
		env.rockGroup = new groupRock();
		env.rockGroup.addRock(new rock(50, 50, 2, 16, 24));
		env.rockGroup.addRock(new rock(300, 50, 0, 4, 24));
		env.rockGroup.addRock(new rock(300, 300, 0, 4, 24));
		// Three bullets sit on the three rocks and the one at 150,300 hits nothing, so only it
		// should survive.
		env.bulletGroup.addBullet(new bullet(300, 50, 0, 0));
		env.bulletGroup.addBullet(new bullet(50, 50, 0, 0));
		env.bulletGroup.addBullet(new bullet(150, 300, 0, 0));
		env.bulletGroup.addBullet(new bullet(300, 300, 0, 0));
		env.update(200, 200, false, false);
		assertEquals(1, env.bulletGroup.size());
		// The rocks at 300,50 and 300,300 vanish and the rock at 50,50 becomes two rocks of size
		// 8, damage 12 and speed 3.
		assertEquals(2, env.rockGroup.size());
		for (int i = 0; i < 2; i++)
		{
			assertEquals(8, env.rockGroup.get(i).size);
			assertEquals(12, env.rockGroup.get(i).dmg);
			assertEquals(3, env.rockGroup.get(i).speed, 0);
		}
	}

	@Test
	public void rockHittingShipTakesDamageFlooredAtZeroAndIsGone()
	{
		environment env = app.gameEnv;
		env.rockGroup = new groupRock();
		env.rockGroup.addRock(new rock(200, 200, 0, 0));
		env.rockGroup.addRock(new rock(100, 100, 0, 0));
		env.update(200, 200, false, false);
		// The rock at the ship's position takes HP from 100 to 75 and is removed, leaving the rock
		// at 100,100.
		assertEquals(75, env.player.HP);
		assertEquals(1, env.rockGroup.size());
		// 75 minus 90 would be negative, so HP is expected to stop at 0.
		env.player.takeHit(90);
		assertEquals(0, env.player.HP);
	}

	@Test
	public void rocksReboundOffTheEdges()
	{
		groupRock rocks = new groupRock();
		// Each rock starts one pixel outside the 400 by 400 area and is expected to be put back on
		// the edge after an update.
		rocks.addRock(new rock(-1, 100, Math.PI, 1));
		rocks.addRock(new rock(100, 401, Math.PI / 2, 1));
		rocks.update(400, 400);
		assertEquals(0, rocks.get(0).x, 1e-9);
		assertEquals(400, rocks.get(1).y, 1e-9);
	}

	@Test
	public void gameOverStopsPlayAndRestartStartsANewGame()
	{
		environment over = app.gameEnv;
		over.rockGroup.rocks.add(0, new rock(200, 200, 0, 15, 100));
		// The mouse on the ship keeps it still, so the inserted rock at 200,200 hits it and ends
		// the game.
		moveTo(200, 200);
		app.updateGame();
		assertTrue(app.gameEnv.gameOver);
		assertFalse(app.gameEnv.RSButton.hidden);
		rock drifting = app.gameEnv.rockGroup.get(0);
		double x = drifting.x;
		moveTo(230, 222);
		app.updateGame();
		// The rock has not moved, showing play stopped after game over.
		assertEquals(x, drifting.x, 0);
		assertFalse(app.gameEnv.restart);
		// A click away from the restart button does nothing; 230,222 is on it.
		press(300, 300, MouseEvent.BUTTON1_DOWN_MASK, 1);
		app.updateGame();
		assertFalse(app.gameEnv.restart);
		press(230, 222, MouseEvent.BUTTON1_DOWN_MASK, 1);
		app.updateGame();
		assertTrue(app.gameEnv.restart);
		// The restart flag is set by one update and the environment is replaced by the next.
		app.updateGame();
		assertNotSame(over, app.gameEnv);
		assertFalse(app.gameEnv.gameOver);
	}

	@Test
	public void noRockLeftWinsAndRestartStartsANewGame()
	{
		environment won = app.gameEnv;
		won.rockGroup = new groupRock();
		// An empty rock group ends the game as won on the next update.
		moveTo(300, 300);
		app.updateGame();
		assertTrue(won.gameWon);
		assertFalse(app.gameEnv.RSButton.hidden);
		press(230, 222, MouseEvent.BUTTON1_DOWN_MASK, 1);
		app.updateGame();
		app.updateGame();
		assertNotSame(won, app.gameEnv);
		assertFalse(app.gameEnv.gameWon);
	}

	@Test
	public void mouseOutsideTheWindowPausesTheGame()
	{
		rock drifting = app.gameEnv.rockGroup.get(0);
		double x = drifting.x, y = drifting.y;
		// Leaving the window pauses the game: neither the ship nor the rock moves on the next
		// update.
		app.mouseExited(mouse(app, MouseEvent.MOUSE_EXITED, 450, 200, 0, 0));
		app.updateGame();
		assertTrue(app.gameEnv.paused);
		assertEquals(200, app.gameEnv.player.x, 0);
		assertEquals(x, drifting.x, 0);
		assertEquals(y, drifting.y, 0);
		app.mouseEntered(mouse(app, MouseEvent.MOUSE_ENTERED, 300, 200, 0, 0));
		app.updateGame();
		assertFalse(app.gameEnv.paused);
		// Coming back resumes play, and the ship takes its normal 7.5 px step.
		assertEquals(207.5, app.gameEnv.player.x, 1e-9);
	}

	@Test
	public void spaceSavesTheGameAndLeftArrowLoadsIt()
	{
		// Space writes state1.st in the working directory and the left arrow reads it back.
		File saved = new File("state1.st");
		try
		{
			app.gameEnv.player.HP = 40;
			key(KeyEvent.VK_SPACE);
			assertTrue(saved.exists());
			app.gameEnv = new environment(400, 400);
			key(KeyEvent.VK_LEFT);
			assertEquals(40, app.gameEnv.player.HP);
			saved.delete();
			capture();
			environment playing = app.gameEnv;
			// With the file gone, loading keeps the current environment and prints the
			// FileNotFoundException.
			key(KeyEvent.VK_LEFT);
			assertSame(playing, app.gameEnv);
			assertTrue(printed.toString().contains("FileNotFoundException"));
			moveTo(300, 200);
			app.updateGame();
			assertFalse(app.gameEnv.paused);
		}
		finally
		{
			saved.delete();
		}
	}

	@Test
	public void serverPlaysFromTheClientsMouseAndTakesTheNextClient() throws Exception
	{
		astroidsPlus server = new astroidsPlus();
		server.server = true;
		server.singlePlayer = false;
		server.isWebApplet = false;
		// init runs in its own thread and the test waits for serverSoc before connecting to its
		// port.
		new Thread(server::init).start();
		waitFor(() -> server.serverSoc != null);
		astroidsPlus.main(new String[] {"localhost", "" + server.serverSoc.getLocalPort()});
		astroidsPlus client = shownGame();
		client.mouseMoved(mouse(client, MouseEvent.MOUSE_MOVED, 390, 200, 0, 0));
		// The client's mouse far to the right moves the ship on both sides, since the server plays
		// from the client's mouse and sends its game back.
		waitFor(() -> client.gameEnv.player.x > 250);
		assertTrue(server.gameEnv.player.x > 250);
		stop(client);
		client.Soc.close();
		// After the client disconnects the server starts a new game with the ship back at 200.
		waitFor(() -> server.gameEnv.player.x == 200);
		try (Socket next = new Socket("localhost", server.serverSoc.getLocalPort()))
		{
			// The output stream is made first because an ObjectInputStream constructor blocks
			// until it reads the header the other side's ObjectOutputStream writes.
			ObjectOutputStream out = new ObjectOutputStream(next.getOutputStream());
			ObjectInputStream in = new ObjectInputStream(next.getInputStream());
			out.writeObject(mouse(client, MouseEvent.MOUSE_MOVED, 200, 100, 0, 0));
			environment game = (environment)in.readObject();
			// Moving toward 200,100 takes the ship up 7.5 px, from 200 to 192.5.
			assertEquals(192.5, game.player.y, 1e-9);
		}
	}

	@Test
	public void appletHostParametersMakeItANetworkClient() throws Exception
	{
		try (ServerSocket host = new ServerSocket(0))
		{
			Map<String, String> page = Map.of("host", "localhost", "port", "" + host.getLocalPort());
			// The proxy stub answers getParameter from the page map and returns null for every
			// other method.
			app.setStub((AppletStub)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AppletStub.class},
					(proxy, method, args) -> method.getName().equals("getParameter") ? page.get(args[0]) : null));
			JFrame frame = new JFrame("AstroidsPlus");
			frame.getContentPane().add(app);
			frame.setSize(400, 400);
			frame.setVisible(true);
			new Thread(app::init).start();
			Socket connection = host.accept();
			ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream());
			ObjectInputStream in = new ObjectInputStream(connection.getInputStream());
			// The client's first message is expected to be a MouseEvent.
			assertTrue(in.readObject() instanceof MouseEvent);
			assertFalse(app.singlePlayer);
			app.running = false;
			// Sending an environment lets the client's loop, now told to stop, finish its pending
			// read and end.
			out.writeObject(new environment(400, 400));
			app.active.join(5000);
			out.writeObject(new java.util.Date());
			// Reading a Date from the client's stream is expected to fail with
			// InvalidClassException.
			assertThrows(java.io.InvalidClassException.class, app.in::readObject);
			connection.close();
		}
	}

	static Process start(String... args) throws Exception
	{
		// Runs a new JVM with this test's class path and merges its error output into standard
		// output.
		List<String> command = new ArrayList<>(List.of("java", "-cp", System.getProperty("java.class.path")));
		command.addAll(List.of(args));
		return new ProcessBuilder(command).redirectErrorStream(true).start();
	}

	@Test
	public void clientWithNoServerPrintsTheErrorAndExits() throws Exception
	{
		int port;
		// Binding a free port and closing it leaves a port with nothing listening.
		try (ServerSocket gone = new ServerSocket(0))
		{
			port = gone.getLocalPort();
		}
		Process client = start("astroidsPlus", "localhost", "" + port);
		// The client is expected to exit with status 255 and print the refusal.
		assertEquals(255, client.waitFor());
		assertTrue(new String(client.getInputStream().readAllBytes()).contains("Connection refused"));
	}

	// Started in a new program: the client of the game, whose window it then closes.
	public static void main(String[] args)
	{
		// Closes the first frame as a user would, after astroidsPlus.main has opened it.
		astroidsPlus.main(args);
		Frame window = Frame.getFrames()[0];
		window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
	}

	@Test
	public void closingTheWindowEndsTheProgramAndItsConnection() throws Exception
	{
		try (ServerSocket server = new ServerSocket(0))
		{
			Process client = start("astroidsPlusTest", "localhost", "" + server.getLocalPort());
			Socket connection = server.accept();
			// Writes only the stream header so the client's ObjectInputStream can be built; the
			// client then closes its window and should exit with 0.
			new ObjectOutputStream(connection.getOutputStream());
			assertEquals(0, client.waitFor());
			connection.close();
		}
	}
}
