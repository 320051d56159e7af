/*
 * Plain holder of srvIP, sys_msg and the room's RoomStatus.
 */
package qsbk.app.live.model;

public class LiveRoom {
    public String srvIP;
    public String sys_msg;
    public RoomStatus room_status;
}
