/*
 * Declares an empty public class with no members or behavior.
 */
package com.dradevia.gdx;

public class GdxCore {

}
