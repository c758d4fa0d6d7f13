/*
 * Enumerates letterbox, pillarbox or neither as the possible choices.
 */
package com.meltavia.gameobjects;

public enum TRANSFER_TYPE {
	LETTERBOX, 
	PILLARBOX, 
	NONE
}
