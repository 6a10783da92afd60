/*
 * Specialises the influence map to InfluenceValue cells. initializeValues allocates one value
 * object per cell, plus separate out-of-bounds and decay values. decay then either resets every
 * cell or pulls it toward zero by the decay amount.
 */
package com.alrovel.halfway.ai.map;

/**
 * A influence map where the map values are implemented by the generic InfluenceValue class.
 */
public class InfluenceValueMap extends InfluenceMap<InfluenceValue> {

  public InfluenceValueMap(int xDimension, int yDimension) {
    super(xDimension, yDimension);
  }

  @Override
  final protected void initializeValues() {
    values = new InfluenceValue[width][height];
    for (int y = 0; y < height; ++y)
      for (int x = 0; x < width; ++x)
        values[x][y] = new InfluenceValue();

    outOfBoundsValue = new InfluenceValue();

    decayValue = new InfluenceValue();
    setDecayValue(0.5f);
  }

  @Override
  public void decay() {
    final float decayValueFloat = getDecayValue().getAbsFloat();
    AbstractInfluenceValue value;
    for (int y = 0; y < height; ++y) {
      for (int x = 0; x < width; ++x) {
        value = getValue(x, y);
        // Any mode other than these two leaves every cell unchanged.
        switch(decayValueMode) {
          case Reset:
            value.stampSet(0.0f);
            break;

          case UseDecayValue:
            // Values move toward zero but never cross it, and the decay amount is used as an
            // absolute value. With decay 0.5, 0.3 becomes 0 and -1.2 becomes -0.7. An exact 0 is
            // not touched.
            final float valFloat = value.getFloat();
            if (valFloat > 0.0f) {
              value.stampSet(Math.max(0.0f, valFloat - decayValueFloat));
            } else if (valFloat < 0.0f) {
              value.stampSet(Math.min(0.0f, valFloat + decayValueFloat));
            }
            break;
        }
      }
    }
  }
}
