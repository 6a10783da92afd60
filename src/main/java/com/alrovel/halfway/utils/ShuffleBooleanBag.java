/*
 * Yields booleans drawn without replacement from a bag holding a fixed share of true values. The
 * bag refills when it is empty. Over each full cycle of problemSize draws, exactly the computed
 * number of trues comes out.
 */
package com.alrovel.halfway.utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.BooleanArray;

public class ShuffleBooleanBag {

    private BooleanArray elements;

    private int probability;

    private int numberOfElements;

    public ShuffleBooleanBag(int probability, int problemSize) {
        this.numberOfElements = problemSize;
        this.probability = probability;
        elements = new BooleanArray(numberOfElements);
        
        refill();
    }

    private void refill() {
        if(elements.size != 0) {
            return;
        }

        // The probability is a percentage, and integer division rounds down: 10 elements at 25
        // give 2 true and 8 false.
        int trueCount = numberOfElements * probability / 100;
        int falseCount = numberOfElements - trueCount;

        for (int i = 0; i < trueCount; i++) {
            elements.add(true);
        }
        for (int i = 0; i < falseCount; i++) {
            elements.add(false);
        }
    }

    public boolean get() {
        if(elements.size == 0) {
            refill();
        }

        // Removes a random element, so it cannot be drawn again until the next refill.
        return elements.removeIndex(MathUtils.random(0, elements.size - 1));
    }

}
