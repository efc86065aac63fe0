import java.awt.geom.Rectangle2D;
import java.io.Serializable;

// Generates a rock which is a chunk of space debris that travels across the window
// Rocks have a defined speed and trajectory
// Rock collides with player ships
public class rock implements Serializable {
    public double x, y, direction, speed;
    public int size;
    public int dmg;

    /**
     * Random start in [0, 400) on each axis and a direction in [0, 2π); speed 1, damage 25, size
     * 15.
     */
    public rock() {
        x = (Math.random() * 1000) % 400;
        y = (Math.random() * 1000) % 400;
        direction = (Math.random() * 10) % (2 * Math.PI);
        speed = 1;
        dmg = 25;
        size = 15;
    }

    public rock(double x, double y, double direction, double speed) {
        this.x = x;
        this.y = y;
        this.direction = direction;
        this.speed = speed;
        dmg = 25;
        size = 15;
    }

    public rock(double x, double y, double speed,int size,int dmg) {
        this.x = x;
        this.y = y;
        direction = (Math.random() * 10) % (2 * Math.PI);
        this.speed = speed;
        this.size = size;
        this.dmg = dmg;
    }

    /**
     * Mirrors horizontal travel, so π/4 becomes 3π/4; the result can leave [0, 2π), as 3π/2
     * becomes -π/2.
     */
    public void reboundLeft() {
        direction = Math.PI - direction;
    }

    public void reboundRight() {
        direction = Math.PI - direction;
    }

    /**
     * Mirrors vertical travel, so π/4 becomes 7π/4.
     */
    public void reboundTop() {
        direction = 2 * Math.PI - direction;
    }

    public void reboundBottom() {
        direction = 2 * Math.PI - direction;
    }

    public void move() {
        move lmove = new move(x, y, direction, speed);
        x = lmove.x2;
        y = lmove.y2;
    }

    public Rectangle2D.Double getBounds() {
        // Rectangle2D.Double takes width and height, not a second corner
        return new Rectangle2D.Double(this.x, this.y, 2, 2);
    }
}
