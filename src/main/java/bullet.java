import java.io.Serializable;

// A shot fired by a ship; it flies in a straight line at its speed
public class bullet implements Serializable {
    public double x, y, direction, speed;

    public bullet(double x, double y, double direction, double speed) {
        this.x = x;
        this.y = y;
        this.direction = direction;
        this.speed = speed;
    }

    public void move() {
        move lmove = new move(x, y, direction, speed);
        x = lmove.x2;
        y = lmove.y2;
    }
}
