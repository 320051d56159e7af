/*
 * Serializable holder of a speed plus the integers duration and next, with no behavior.
 */
package qsbk.app.remix.model;

import java.io.Serializable;

public class Velocity implements Serializable
{
    public float speed;
    public int duration;
    public int next;
}
