/*
 * Provides direction math. calcDir turns two points into an angle, and each instance stores a line
 * segment with slope m and intercept b that intercepts tests points against.
 */
import java.io.Serializable;

public class move implements Serializable{
	double x1, x2, y1, y2, m, b;
	
	public move()
	{
		x1 = 0;
		y1 = 0;
		x2 = 0;
		y2 = 0;
		m = 0;
		b = 0;
	}
	//////////////////////////////////////////
	public move(double startX ,double startY, double direction, double length)
	{
		x1 = startX;
		y1 = startY;
		// The end point lies length along direction from the start: direction 0 and length 10 from
		// (0, 0) give (10, 0), with m 0 and b 0.
		x2 = length * Math.cos(direction) + x1;
		y2 = length * Math.sin(direction) + y1;
		m = (y2 - y1) / (x2 - x1);
		b =	y1 - (m * x1);
	}
	//////////////////////////////////////////
	public boolean intercepts(double x, double y)
	{
		if ((x >= x1 && x <= x2) || (x <= x1 && x >= x2))
		{
			if((y >= y1 && y <= y2) || (y <= y1 && y >= y2))
			{
				if(Math.abs(y - (m * x + b)) < 1e-9)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Picks the quadrant from the signs of dX and dY and adds pi or 2 pi to atan. With y pointing
	 * down, dX -1 and dY 1 give 3 pi / 4, and two equal points give 3 pi / 2.
	 */
	public static double calcDir(double posX, double posY, double mousex, double mousey)//angle in radians from position to mouse
	{
		double dX, dY;
		dX = mousex - posX;
		dY = mousey - posY;
		if(dX == 0)
		{
			if(dY > 0)
			{
				return (Math.PI / 2);
			}
			else
			{
				return (3 * (Math.PI / 2));
			}
		}
		else if (dX > 0)
		{
			if(dY > 0)
			{
				return (Math.atan(dY / dX) );
			}
			else
			{
				return (Math.atan(dY / dX) + 2 * Math.PI);
			}
		}
		else//(dX < 0)
		{
			if(dY > 0 || dY < 0)
			{
				return (Math.atan(dY / dX) + Math.PI);
			}
			else//(dY == 0)
			{
				return (Math.PI);
			}
		}
	}
}
