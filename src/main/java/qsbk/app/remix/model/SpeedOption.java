/*
 * Plain holder pairing a display title with an integer speed value.
 */
package qsbk.app.remix.model;

public class SpeedOption {
    public String title;
    public int speed;

    public SpeedOption(String title, int speed) {
        this.title = title;
        this.speed = speed;
    }
}
