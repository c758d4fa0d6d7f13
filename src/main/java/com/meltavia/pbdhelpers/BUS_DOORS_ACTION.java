/*
 * Names the two actions a bus's doors can take: open and close.
 */
package com.meltavia.pbdhelpers;

public enum BUS_DOORS_ACTION 
{
	open,
	close;
}
