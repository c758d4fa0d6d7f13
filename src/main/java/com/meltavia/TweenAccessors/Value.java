/*
 * Mutable float holder, starting at 1, for tweening one value.
 */
package com.meltavia.TweenAccessors;

public class Value {
	private float val = 1;
	public float getValue() {
		return val;
	}
	public void setValue(float val) {
		this.val = val;
	}
}
