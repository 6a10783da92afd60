/*
 * Draws a predicted grenade trajectory as a trail of circle images, one for each point that
 * GrenadeProjectile.getProjectilePath returns. Each call to set clears the previous trail. The
 * circles shrink along the path and start a repeating fade loop that is staggered by index, so a
 * pulse appears to run along the arc.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.GrenadeProjectile;

public class GrenadePath extends Group {


    Array<Vector3> currentPath;

    public void set(float sx, float sy, float tx, float ty, float fr) {

        clearChildren();
        currentPath = GrenadeProjectile.getProjectilePath(sx, sy, tx, ty, fr);
        for (int i = 0; i < currentPath.size; i++) {

            Vector3 point = currentPath.get(i);
            Image circleImage = new Image(Game.assets.uiLibrary.grenadePathCircle);

            // The path point is doubled in place, so currentPath keeps the scaled coordinates
            // after set returns.
            point.scl(2f);

            circleImage.setX((int) (point.x - circleImage.getWidth() / 2));
            // The point's z is added to y, which raises the circle on screen by its height.
            circleImage.setY((int) (point.y - circleImage.getHeight() / 2 + point.z));

            circleImage.setColor(GameUI.majorDistinctColor);

            Action colorClear = Actions.color(GameUI.majorDistinctColorWhite, 0.4f);
            Action colorVisible = Actions.color(GameUI.majorDistinctColor, 0.6f);
            Action wait = Actions.delay(0.4f);

            Action colorLoop = Actions.forever(Actions.sequence(colorClear, colorVisible, wait));

            // Scale falls from 1 toward 0.5 along the path. With 10 points, i = 5 gives 0.75 and
            // the last point, i = 9, gives 0.55.
            float f = 1f - 0.5f * ((float) i / currentPath.size);
            circleImage.setScale(f);

            // Start times are staggered by 0.15 s per point; each loop cycle lasts 1.4 s (fade
            // 0.4, restore 0.6, wait 0.4).
            Action animDelay = Actions.delay(0.15f * i);

            circleImage.addAction(Actions.sequence(animDelay, colorLoop));

            addActor(circleImage);

        }

    }


}
