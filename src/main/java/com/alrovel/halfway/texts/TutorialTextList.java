/*
 * Holds a growable, ordered list of tutorial text strings, created empty.
 */
package com.alrovel.halfway.texts;

import com.badlogic.gdx.utils.Array;

public class TutorialTextList {

    public Array<String> tutorialTexts;

    public TutorialTextList(){
        tutorialTexts = new Array<String>();
    }
}
