/*
 * Tracks a ship's position, heading, speed and health, and rate-limits shooting with a nanosecond
 * cooldown measured from the last shot. Firing adds bullets to a groupBullet, while triShotFire
 * sets a flag around a fire call so that one call yields three spread bullets under a longer
 * cooldown.
 */
import java.io.Serializable;

// Creates a spaceship object
// Defines the x, y, health, position, speed, and movement.
//Has functions for moving and shooting
public class ship implements Serializable {
    /**
     * Minimum nanoseconds between shots; 200000000 is 0.2 seconds.
     */
    long refireRate;
    long lastFire;
    public int HP, maxHP;
    public double x, y, direction, speed;
    boolean triShot = false;

    public ship() {
        this.y = 0;
        this.x = 0;
        this.direction = 0;
        this.speed = 7.5;
        this.maxHP = 100;
        this.HP = 100;
        refireRate = 200000000;
        lastFire = System.nanoTime();
    }

    public ship(double x, double y) {
        this.x = x;
        this.y = y;
        this.direction = 3 * Math.PI / 2;
        this.speed = 7.5;
        this.maxHP = 100;
        this.HP = 100;
        refireRate = 200000000;
        lastFire = System.nanoTime();
    }

    public ship(double x, double y, double direction, double speed) {
        this.x = x;
        this.y = y;
        this.direction = direction;
        this.speed = speed;
        refireRate = 200000000;
        this.maxHP = 100;
        this.HP = 100;
        lastFire = System.nanoTime();
    }

    public void takeHit(int i) {
        HP = HP - i;
        // Clamps at zero, so HP 10 hit for 25 becomes 0 rather than -15.
        if (HP < 0)
            HP = 0;
    }

    public void triShotFire(groupBullet bullets) {
        triShot = true;
        fire(bullets);
        triShot = false;
    }

    public void fire(groupBullet bullets) {
        if (triShot) {
            // A tri-shot triples the wait, for example 200000000 to 600000000, and it is divided
            // back after the check.
            refireRate = refireRate * 3;
        }
        if (System.nanoTime() - lastFire > refireRate) {
            if (triShot) {
                bullets.addBullet(new bullet(x, y, direction, 3));
                bullets.addBullet(new bullet(x, y, direction + Math.PI / 16, 3));
                bullets.addBullet(new bullet(x, y, direction - Math.PI / 16, 3));
            } else
                bullets.addBullet(new bullet(x, y, direction, 9));
            // Updated only when bullets are added, so blocked attempts don't restart the cooldown.
            lastFire = System.nanoTime();
        }
        if (triShot) {
            refireRate = refireRate / 3;
        }
    }

    public void move() {
        // Position is rounded to whole numbers before the step.
        move lmove = new move((int) Math.rint(x), (int) Math.rint(y), direction, speed);
        x = lmove.x2;
        y = lmove.y2;
    }
}
