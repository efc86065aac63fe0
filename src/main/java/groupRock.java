/*
 * Keeps the live rocks and runs their per-frame work: rebounding off edges and moving, splitting
 * rocks that bullets hit, damaging the ship on contact, and dropping rocks far outside the area.
 */
import java.io.Serializable;
import java.util.ArrayList;

public class groupRock implements Serializable 
{
	ArrayList<rock> rocks = new ArrayList<rock>();
	public groupRock()//nothing
	{}
	public void addRock(rock r)
	{
		rocks.add(r);
	}
	public int size()
	{
		return rocks.size();
	}
	public rock get(int i)
	{
		return rocks.get(i);
	}
	public void update(int width, int height)
	{
		double x, y;
		for (int i = 0; i < rocks.size(); i++)
		{
			x = rocks.get(i).x;
			y = rocks.get(i).y;	

				
			// Only the first matching edge is handled per frame, in the order left, right, top,
			// bottom; all rebounds finish before any rock moves.
			if (x < 0)
			{
				rocks.get(i).reboundLeft();
			}
			else if (x > width)
			{
				rocks.get(i).reboundRight();
			}
			else if (y < 0)
			{
				rocks.get(i).reboundTop();
			}
			else if (y > height)
			{
				rocks.get(i).reboundBottom();
			}
		}
		for (int i = 0; i < rocks.size(); i++)
		{	
			rocks.get(i).move();
		}
	}
	
	public void check(groupBullet Gbullet)
	{
		rock temp;
		if (Gbullet.size() > 0 && rocks.size() > 0)//Checks for a hit
		{
			for(int j = 0; j < Gbullet.size(); j++)
			{
				// The bullet-count bound ends the scan once the last bullet has been removed.
				for(int i = 0; ((i < rocks.size()) && j < Gbullet.size()); i++)
				{
					// A hit means the bullet lies strictly inside the square of half-side size
					// around the rock's center.
					if(	Gbullet.get(j).x < rocks.get(i).x + rocks.get(i).size &&
						Gbullet.get(j).x > rocks.get(i).x - rocks.get(i).size &&
						Gbullet.get(j).y < rocks.get(i).y + rocks.get(i).size &&
						Gbullet.get(j).y > rocks.get(i).y - rocks.get(i).size)
					{
						temp = rocks.get(i);
						Gbullet.remove(j);
						// A rock larger than 4 splits into two half-size rocks that are one step
						// faster and offset diagonally by size: size 20 gives two size-10 rocks,
						// while size 4 just disappears. The new rocks join the end of the list and
						// can be hit later in this same scan.
						if (temp.size > 4)
						{
							addRock(new rock(temp.x + temp.size, temp.y + temp.size, temp.speed + 1, temp.size / 2, temp.dmg / 2));
							addRock(new rock(temp.x - temp.size, temp.y - temp.size, temp.speed + 1, temp.size / 2, temp.dmg / 2));
						}
						rocks.remove(i);
						i = -1;//the next bullet now stands at j: check it against every rock
					}
				}
			}
		}
	}
	
	public void check(ship player)
	{
		for (int i = 0; i < rocks.size();i++)
		{
			if(	player.x < rocks.get(i).x + rocks.get(i).size &&
				player.x > rocks.get(i).x - rocks.get(i).size &&
				player.y < rocks.get(i).y + rocks.get(i).size &&
				player.y > rocks.get(i).y - rocks.get(i).size)
			{
				// A touching rock deals its damage and is removed, so it hits only once.
				player.takeHit(rocks.get(i).dmg);
				rocks.remove(i);
				i--;
			}
		}
	}
	
	public void cleanUp(int width, int height)
	{
		double x, y;
		int size;
		for(int i = 0; i < rocks.size(); i++)
		{
			x = rocks.get(i).x;
			y = rocks.get(i).y;
			size = rocks.get(i).size * 2;
				// A rock is dropped only when it lies more than twice its size past an edge.
				if(x + size < 0 || x - size > width || y + size < 0 || y - size > height)
				{
					rocks.remove(i);
					i--;
				}
		}
	}	
}
