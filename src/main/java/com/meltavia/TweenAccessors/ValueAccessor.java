/*
 * Lets the tween engine animate a Value by reading and writing its single float through slot 0,
 * whatever the tween type.
 */
package com.meltavia.TweenAccessors;

import aurelienribon.tweenengine.TweenAccessor;

public class ValueAccessor implements TweenAccessor<Value> {

    @Override
    public int getValues(Value target, int tweenType, float[] returnValues) {
        returnValues[0] = target.getValue();
        return 1;
    }

    @Override
    public void setValues(Value target, int tweenType, float[] newValues) {
    	target.setValue(newValues[0]);
    }
 }
