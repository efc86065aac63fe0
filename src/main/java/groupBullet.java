/*
 * Keeps the live bullets in insertion order, moves each one every frame, and drops those that
 * leave the area.
 */
import java.io.Serializable;
import java.util.ArrayList;

public class groupBullet implements Serializable
{
	ArrayList<bullet> bullets = new ArrayList<bullet>();
	public groupBullet()//nothing
	{}
	public void addBullet(bullet b)
	{
		bullets.add(b);
	}
	public bullet get(int i)
	{
		return bullets.get(i);
	}
	public void remove(int i)
	{
		bullets.remove(i);
	}
	
	public int size()
	{
		return bullets.size();
	}
	public void update()
	{
		for (int i = 0; i < bullets.size(); i++)
		{
			bullets.get(i).move();
		}
	}
	public void cleanUp(int width, int height)
	{
		double x, y;
		for(int i = 0; i < bullets.size(); i++)
		{
			x = bullets.get(i).x;
			y = bullets.get(i).y;
			if(x < 0 || x > width || y < 0 || y > height)
			{
				bullets.remove(i);
				// Stepping back rechecks index i, which now holds the bullet shifted down by the
				// removal.
				i--;
			}
		}
	}
}
