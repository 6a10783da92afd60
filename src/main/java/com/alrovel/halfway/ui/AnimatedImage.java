/*
 * Shows an Animation as a scene2d Image: act adds the frame time to stateTime and swaps the
 * drawable's region to the matching key frame. setStateTime jumps playback to any point.
 */
package com.alrovel.halfway.ui;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class AnimatedImage extends Image {
    private Animation animation = null;
    private float stateTime = 0;

    public AnimatedImage(Animation anim) {
        super(anim.getKeyFrame(0));
        animation = anim;
    }

    @Override
    public void act(float delta) {
        stateTime += delta;
        ((TextureRegionDrawable)getDrawable()).setRegion(animation.getKeyFrame(stateTime));
        super.act(delta);
    }

    public Animation getAnimation() {
        return animation;
    }

    public void setStateTime(float time) {
        stateTime = time;
    }
}
