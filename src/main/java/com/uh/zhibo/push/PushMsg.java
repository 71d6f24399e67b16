/*
 * Serializable holder for the room id that fastjson parses from a push payload.
 */
package com.uh.zhibo.push;

import java.io.Serializable;

class PushMsg implements Serializable {
	private String roomid;

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}
}
