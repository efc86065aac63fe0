/*
 * Holds one game's full state (ship, bullets, rocks, restart button and status flags), serialized
 * whole between server and client and into save files. update(MouseEvent) turns a mouse event into
 * fire, triple-shot and pause flags, then the four-argument update advances one frame. render
 * draws everything through display. Both constructors also refill display's static images.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.imageio.ImageIO;

public class environment implements Serializable
{
	int width, height;
	ship player;
	groupBullet bulletGroup;
	groupRock rockGroup;
	public boolean gameOver = false, gameWon = false, restart = false, paused = false;
	restartButton RSButton;
	int randPicNumb;
	
	
	/**
	 * Loads only the images and picks a background; the ship, groups and button stay null, so an
	 * object built this way cannot be updated or rendered as is.
	 */
	public environment()
	{
		try
		{
			display.rockImage = ImageIO.read(environment.class.getResource("astroid.png"));
			display.shipImage = ImageIO.read(environment.class.getResource("defiant.png"));
			display.bulletImage2 = ImageIO.read(environment.class.getResource("bullet2.png"));
			display.background2 = ImageIO.read(environment.class.getResource("space2.png"));
			display.bulletImage1 = ImageIO.read(environment.class.getResource("bullet1.png"));
			display.background1 = ImageIO.read(environment.class.getResource("space1.png"));
			// rint of a value in [0, 1) gives 0 or 1, so the result is 1 or 2; for example, 0.7
			// rounds to 1 and yields 2.
			randPicNumb = (int)Math.rint(Math.random())%2 + 1;
		}
		catch(Exception e){}
	}
	
	public environment(int width, int height)
	{
		this.width = width;
		this.height = height;
		// The ship starts at the center of the area: (200, 200) for 400 by 400.
		this.player = new ship(this.width / 2, this.height / 2, 0, 7.5);
		this.bulletGroup = new groupBullet();
		this.restart = false;
		RSButton = new restartButton((this.width / 2) - 20, (this.height / 2) + 10);
		this.rockGroup = new groupRock();
		randPicNumb = (int)Math.rint(Math.random())%2 + 1;
		try
		{
			display.rockImage = ImageIO.read(environment.class.getResource("astroid.png"));
			display.shipImage = ImageIO.read(environment.class.getResource("defiant.png"));
			display.bulletImage2 = ImageIO.read(environment.class.getResource("bullet2.png"));
			display.background2 = ImageIO.read(environment.class.getResource("space2.png"));
			display.bulletImage1 = ImageIO.read(environment.class.getResource("bullet1.png"));
			display.background1 = ImageIO.read(environment.class.getResource("space1.png"));
		}
		catch(Exception e){}
		// Every new game starts with ten rocks.
		rockGroup.addRock(new rock());
		rockGroup.addRock(new rock());
		rockGroup.addRock(new rock());
		rockGroup.addRock(new rock());
		rockGroup.addRock(new rock());
		rockGroup.addRock(new rock());
		rockGroup.addRock(new rock());
		rockGroup.addRock(new rock());
		rockGroup.addRock(new rock());
		rockGroup.addRock(new rock());
	}
	
	public void update(MouseEvent m)
	{
		boolean fire = false, triShot = false;
		// The modifier check is an exact match, so holding another button or a modifier key along
		// with the left button fires nothing.
		if(m.getModifiersEx() == MouseEvent.BUTTON1_DOWN_MASK)
		{
			fire = true;
		}
		if(m.getModifiersEx() == MouseEvent.BUTTON3_DOWN_MASK)
		{
			triShot = true;
		}
		// The pointer counts as inside when both coordinates lie in [0, width] and [0, height]; an
		// exit event or the initial (-1, -1) pauses the game.
		if(m.getX() <= this.width && m.getX() >= 0 &&
				m.getY()<=this.height && m.getY() >= 0)
		{
			paused = false;
		}
		else
		{
			paused = true;
		}
		update(m.getX(), m.getY(), fire, triShot);
	}
	
	public void update(int mouseX, int mouseY, boolean fire, boolean triShot)
	{
		double dir;
		int range = 15;
		if (!gameOver && !paused)
		{
			// Within 15 pixels on both axes the ship only turns to face the mouse. For example,
			// with the ship at (200, 200) and the mouse at (210, 205) it turns without moving,
			// which keeps it from jittering on the pointer.
			if (player.x >= mouseX - range && player.x <= mouseX + range && 
					player.y >= mouseY - range && player.y <= mouseY + range)
			{
				dir = move.calcDir(player.x, player.y, mouseX, mouseY);
				player.direction = dir;
			}
			else
			{
				dir = move.calcDir(player.x, player.y, mouseX, mouseY);
				player.direction = dir;
				player.move();
			}
			// Existing bullets move before new ones are fired, so fresh shots appear at the ship
			// this frame.
			bulletGroup.update();

			if (fire)
			{
				player.fire(bulletGroup);
			}
			if (triShot)
			{
				player.triShotFire(bulletGroup);
			}
			bulletGroup.cleanUp(this.width, this.height);
			// After bullet hits are resolved, rocks rebound and move, off-screen rocks are
			// dropped, and last the ship is tested against the rocks.
			if(bulletGroup.size() > 0 && rockGroup.size() > 0)
			{
				rockGroup.check(bulletGroup);
			}
			rockGroup.update(this.width, this.height);
			rockGroup.cleanUp(this.width, this.height);
			rockGroup.check(player);
		}
		// These end checks run even when the game is paused or over, so the restart button keeps
		// responding to the mouse; restart becomes true on a press inside it.
		if (player.HP <= 0)
		{
			RSButton.hidden = false;
			restart = RSButton.update(mouseX, mouseY, fire);
			gameOver = true;
		}
		if (rockGroup.size() == 0)
		{
			RSButton.hidden = false;
			restart = RSButton.update(mouseX, mouseY, fire);
			gameWon = true;
		}
	}
	
	public void render(Graphics2D g)
	{
		display.renderBG(g,randPicNumb);
		display.render(bulletGroup, g, randPicNumb);
		display.render(player, g);
		display.render(rockGroup, g);
		display.render(RSButton, g);
		g.setColor(new Color(255, 0, 0, 125));
		// The fill width scales HP to 200 pixels, so 50 of 100 gives 100 pixels; the outline is
		// maxHP * 2 wide.
		g.fillRect(10, 10, (int)Math.rint(200 * ((double)player.HP/player.maxHP)), 20);
		g.setColor(Color.red);
		g.drawRect(10, 10, player.maxHP * 2, 20);
		g.drawString("HP: " + player.HP + " / " + player.maxHP, 75, 25);
	}
}
