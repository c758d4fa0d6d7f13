/*
 * The four arm phases, cycled in order, then back to rest.
 */
package com.meltavia.gameobjects;

public enum FunnyArmStatus {
	RESTING_BOTTOM,
	SWINGING_BACKWARD,
	HOLDING_TOP,
	SWINGING_FORWARD
}
