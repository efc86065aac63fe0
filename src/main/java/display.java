/*
 * Draws the game objects with images held in static fields, which environment's constructors load.
 * Each object gets a fresh rotation about its rounded position, which is set on the graphics
 * before drawing; the saved transform and color are then restored, so each draw leaves the
 * graphics as it found it. Group overloads draw each member in list order.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public class display 
{
	public static BufferedImage bulletImage1;
	public static BufferedImage bulletImage2;
	public static BufferedImage rockImage;
	public static BufferedImage background1;
	public static BufferedImage background2;
	public static BufferedImage shipImage;
	

	public static void renderBG(Graphics2D g, int picNumb)
	{
		// Any value other than 1 picks the second background.
		if (picNumb == 1)
		{
			g.drawImage(background1,0,0,null);
		}
		else
		{
			g.drawImage(background2,0,0,null);
		}
	}
	
	public static void render(ship lship, Graphics2D g)
	{
		int x = (int)Math.rint(lship.x), y = (int)Math.rint(lship.y);
		Color temp = g.getColor();
		AffineTransform oldTransform = g.getTransform();
		AffineTransform transform = new AffineTransform();
		// Rotating about the ship's own point turns the sprite in place rather than swinging it
		// around the origin.
		transform.rotate(lship.direction, x, y);
		g.setTransform(transform);
		// The 25 by 20 sprite is offset by about half its size so it is centered on the ship's
		// position.
		g.drawImage(shipImage, x - 13, y - 10,  25, 20, null);
		g.setColor(temp);
		g.setTransform(oldTransform);
	}
	
	public static void render(groupBullet bulletGroup, Graphics2D g, int picNumb)
	{
		for (int i = 0; i < bulletGroup.size(); i++)
		{
			render(bulletGroup.get(i), g, picNumb);
		}
	}
	
	public static void render(bullet lbullet, Graphics2D g, int picNumb)
	{
		int x = (int)Math.rint(lbullet.x), y = (int)Math.rint(lbullet.y);
		Color temp = g.getColor();
		AffineTransform oldTransform = g.getTransform();
		AffineTransform transform = new AffineTransform();
		transform.rotate(lbullet.direction, x, y);
		g.setColor(temp);
		g.setTransform(transform);

		if(picNumb ==1)
		{
			// Unlike the ship and the rock, the bullet image has its top-left corner at the
			// bullet's position rather than being centered on it.
			g.drawImage(bulletImage1,x,y,null);
		}
		else
		{
			g.drawImage(bulletImage2,x,y,null);
		}
		
		g.setColor(temp);
		g.setTransform(oldTransform);
	}
	
	public static void render(groupRock rockGroup, Graphics2D g)
	{
		for (int i = 0; i < rockGroup.size(); i++)
		{
			render(rockGroup.get(i), g);
		}
	}
	
	public static void render(rock lrock, Graphics2D g)
	{
		int x = (int)Math.rint(lrock.x), y = (int)Math.rint(lrock.y);
		Color temp = g.getColor();
		AffineTransform oldTransform = g.getTransform();
		AffineTransform transform = new AffineTransform();
		transform.rotate(lrock.direction, x, y);
		g.setTransform(transform);
		// The image is scaled to a square of side 2 * size centered on the rock: a rock of size 10
		// fills 20 by 20 pixels, matching the hit square used in groupRock.
		g.drawImage(rockImage,x - lrock.size, y - lrock.size, lrock.size * 2, lrock.size * 2, null);
		g.setColor(temp);
		g.setTransform(oldTransform);
	}
	
	public static void render(restartButton button, Graphics2D g)
	{
		if (!button.hidden)
		{
			Color temp = g.getColor();			
			// Hovering adds a translucent green fill under the outline; the label is shifted left
			// 20 and down 5 to sit near the middle.
			if (button.mouseOver)
			{
				g.setColor(new Color(0, 255, 0, 50));
				g.fillRect(button.x, button.y, button.width, button.height);
				g.setColor(Color.green);
				g.drawRect(button.x, button.y, button.width, button.height);
				g.drawString("Restart", button.x + (button.width / 2) - 20, button.y + (button.height / 2) + 5);
			}
			else
			{
				g.setColor(Color.green);
				g.drawRect(button.x, button.y, button.width, button.height);
				g.drawString("Restart", button.x + (button.width / 2) - 20, button.y + (button.height / 2) + 5);
			}
			g.setColor(temp);
		}
	}
	
}
