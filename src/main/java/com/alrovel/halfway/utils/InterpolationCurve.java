/*
 * Maps an integer input to a float through an ordered list of range/value breakpoints. It can do
 * this as a step lookup or by linear interpolation between neighbouring breakpoints. Pairs are
 * kept in the order they were added and are never sorted, so the searches assume ranges were added
 * in ascending order. getClone copies every pair into a new curve but leaves id unset.
 */
package com.alrovel.halfway.utils;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;

public class InterpolationCurve {

    public static class RangeValuePair {

        public float value;

        public float range;

        public RangeValuePair(float range, float value) {
            this.range = range;
            this.value = value;
        }
    }

    public String id;

    public Array<RangeValuePair> rangeValuePairs = new Array<RangeValuePair>();

    public void addRangeValuePair(float range, float value) {
        rangeValuePairs.add(new RangeValuePair(range, value));
    }

    /**
     * Step lookup that returns the value of the first pair whose range is greater than the input.
     * With pairs (10,a),(20,b), an input of 5 gives a and 15 gives b; past the last range it falls
     * back to the first pair.
     */
    public float getValue(int value) {
        for (int i=0;i<rangeValuePairs.size;i++) {
            RangeValuePair current = rangeValuePairs.get(i);
            if(current.range > value) {
                return current.value;
            }
        }

        // valueWasNotFound
        return rangeValuePairs.first().value;
    }

    /**
     * Blends the first pair after index 0 whose range exceeds the input with the pair before it.
     * From (0,0),(10,100), an input of 4 gives t=0.4 and a result of 40. At or past the last range
     * it returns the last value; with no pairs, or a single pair above the input, it returns 0.
     */
    public float getValueInterpolated(int value) {
        int index = 0;
        RangeValuePair current = null;
        for (int i=0;i<rangeValuePairs.size;i++) {
            current = rangeValuePairs.get(i);
            if(current.range > value && i != 0) {
                index = i;
                break;
            }

            else if(i == rangeValuePairs.size -1 && value >= current.range) {
                return current.value;
            }
        }

        if(index != 0) {
            RangeValuePair lastRangeValuePair = rangeValuePairs.get(index-1);
            return Interpolation.linear.apply(lastRangeValuePair.value, current.value,
                    (value - lastRangeValuePair.range) / (current.range - lastRangeValuePair.range));
        }

        return 0;
    }

    public InterpolationCurve getClone() {
        InterpolationCurve clone = new InterpolationCurve();
        for(RangeValuePair pair : rangeValuePairs) {
            clone.addRangeValuePair(pair.range, pair.value);
        }
        return clone;
    }

}
