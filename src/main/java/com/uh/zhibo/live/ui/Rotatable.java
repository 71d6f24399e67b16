/*
 * Lets an implementer take a new orientation, with or without animation.
 */
package com.uh.zhibo.live.ui;

public interface Rotatable {

	public void setOrientation(int orientation, boolean animation);
}
