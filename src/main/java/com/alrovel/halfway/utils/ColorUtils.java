/*
 * Static helpers that derive HSL hue, lightness and saturation from a libGDX Color with channels
 * in 0..1, blend two colours along an Interpolation curve, and pack or unpack 32-bit ABGR
 * integers.
 */
package com.alrovel.halfway.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;

public class ColorUtils {

  public static float getHue(Color c) {
    float hue;
    float min = Math.min(c.r, Math.min(c.g, c.b));
    float max = Math.max(c.r, Math.max(c.g, c.b));
    
    if (max == min) {
      hue = 0.0f;
    } else if (max == c.r) {
      // Adding 360 and taking the remainder keeps the result in [0,360) when green is below blue.
      // Example: r=1, g=0, b=0.5 gives -30+360=330.
      hue = (60.0f * (c.g - c.b) / (max - min) + 360.0f) % 360.0f;
    } else if (max == c.g) {
      hue = (60.0f * (c.b - c.r) / (max - min) + 120.0f);
    } else if (max == c.b) {
      hue = (60.0f * (c.r - c.g) / (max - min) + 240.0f);
    } else {
      hue = 0.0f;
    }
    
    return hue;
  }
  
  public static float getLuminance(Color c) {
    float min = Math.min(c.r, Math.min(c.g, c.b));
    float max = Math.max(c.r, Math.max(c.g, c.b));
    
    // HSL lightness is the midpoint of the largest and smallest channel.
    float luminance = (max + min) / 2.0f;
    
    return luminance;
  }
  
  public static float getSaturation(Color c) {
    float saturation;
    float min = Math.min(c.r, Math.min(c.g, c.b));
    float max = Math.max(c.r, Math.max(c.g, c.b));
    
    float luminance = (max + min) / 2.0f;
    
    if (max == min) {
      saturation = 0.0f;
    } else {
      // The denominator depends on lightness. Example: max 0.8 and min 0.4 give L=0.6, so
      // S=0.4/(2-1.2)=0.5.
      if (luminance <= 0.5f) {
        saturation = (max - min) / (max + min);
      } else {
        saturation = (max - min) / (2.0f - max - min);
      }
    }
    
    return saturation;
  }
  
  public static Color getInterpolatedColor (Color lowColor, Color highColor, float p,
      Interpolation interpolation) {
    Color color = new Color();
    // The curve reshapes p before a per-channel linear blend, alpha included; a new Color is
    // returned each time.
    p = interpolation.apply(p);
    color.r = lowColor.r + (highColor.r - lowColor.r) * p;
    color.g = lowColor.g + (highColor.g - lowColor.g) * p;
    color.b = lowColor.b + (highColor.b - lowColor.b) * p;
    color.a = lowColor.a + (highColor.a - lowColor.a) * p;
    return color;
  }
  
  public static void abgr8888ToColor (Color color, int value) {
    // The unsigned shift keeps an alpha byte of 128 or more from turning negative.
    color.a = ((value & 0xff000000) >>> 24) / 255f;
    color.b = ((value & 0x00ff0000) >>> 16) / 255f;
    color.g = ((value & 0x0000ff00) >>> 8) / 255f;
    color.r = ((value & 0x000000ff)) / 255f;
  }
  
  public static int abgr8888 (int a, int b, int g, int r) {
    // Each argument must be within 0..255, or it spills into the neighbouring byte.
    return (a << 24) | (b << 16) |(g << 8) | r;
  }
}
