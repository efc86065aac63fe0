/*
 * A rectangle that tracks whether the mouse hovers over it and reports a press inside it; it
 * starts hidden.
 */
import java.io.Serializable;

public class restartButton implements Serializable{

	public int x,y;
	public int width, height;
	public boolean mouseOver = false, hidden = true;
	
	public restartButton()
	{
		x = y = width = height = 0;
	}

	public restartButton(int x, int y)
	{
		this.x = x;
		this.y = y;
		this.width = 75;
		this.height = 25;
	}
	
	public restartButton(int x, int y, int w, int h)
	{
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}
	
	public boolean update(int LmouseX, int LmouseY, boolean mouseDown)
	{
		// The edges are exclusive, so a pointer exactly on the border counts as outside; true is
		// returned only for a press strictly inside.
		if (LmouseX < x + width && LmouseX > x && LmouseY < y + height && LmouseY > y)
		{
			if(mouseDown)
			{
				mouseOver = true;
				return true;
			}
			else
			{
				mouseOver = true;
				return false;
			}		
		}
		else
		{
			mouseOver = false;
			return false;
		}
	}
}
