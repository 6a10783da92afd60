/*
 * Draws an aiming gauge: a dark ring, a red fill whose width follows the hit chance, a short
 * fading edge past the fill, a border, a tag with percent and AP cost, an attack-kind icon and
 * optional markers along the ring. The two PolyShapeImage fills are quads over the ring texture,
 * and setPercentage rewrites their vertices so the fill grows from left to right. Markers are
 * created with addMarker, after resetMarkers clears old ones, and setCurrentMarker needs them to
 * exist because it indexes into them. A right-click hint box can be shown or hidden below the
 * ring.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;

public class AimingRing extends Group {

    Image ringBorder;
    Image darkRing;
    PolyShapeImage redRing;
    PolyShapeImage redRingFade;
    Image attackTypeTag;
    Image hitChanceTag;
    Image attackIndicator;
    Image strikeIndicator;
    Label hitChance;
    /**
     * The last clamped hit chance and AP cost, kept so setPercentage rebuilds the text and
     * vertices only when one of them changes.
     */
    private float percentage;
    private int costs;
    Drawable aimingRing;
    Array<Image> markers;

    MouseContextBox instructions;

    public AimingRing() {
        redRing = new PolyShapeImage();
        redRingFade = new PolyShapeImage();
        markers = new Array<Image>();
        setup();
    }

    private void setup(){
        aimingRing = Game.assets.uiLibrary.aimingRing;
        darkRing = new Image(aimingRing);
        darkRing.setColor(GameUI.darkWindowBackgroundColor);
        // Every ring layer uses the same -19,-27 offset so the layers stack exactly on top of each
        // other.
        darkRing.setPosition(-19,-27);
        ringBorder = new Image(Game.assets.uiLibrary.aimingRingBorder);
        ringBorder.setColor(GameUI.majorEnemyColor);
        ringBorder.setPosition(-19,-27);
        // The eight numbers after the flag are four corners spanning the texture's full width and
        // height, in the same order setPercentage later passes to setVertices.
        redRing.set(aimingRing,true,0,0,0,aimingRing.getMinHeight(),aimingRing.getMinWidth(),aimingRing.getMinHeight(),aimingRing.getMinWidth(),0);
        redRing.setPosition(-19,-27);
        redRing.setStartColor(GameUI.aimingRingRed,GameUI.aimingRingRed.a);
        redRing.setEndColor(GameUI.aimingRingRed,GameUI.aimingRingRed.a);

        redRingFade.set(aimingRing,true,0,0,0,aimingRing.getMinHeight(),aimingRing.getMinWidth(),aimingRing.getMinHeight(),aimingRing.getMinWidth(),0);
        redRingFade.setPosition(-19,-27);
        redRingFade.setStartColor(GameUI.aimingRingRed,GameUI.aimingRingRed.a);
        // The fade layer runs from the ring red to fully transparent, giving the fill a soft edge.
        redRingFade.setEndColor(Color.RED,0.0f);

        hitChanceTag = new Image(Game.assets.uiLibrary.aimingRingTag);
        hitChanceTag.setColor(GameUI.aimingRingRed);
        hitChanceTag.setSize(73,18);
        hitChanceTag.setPosition(69,-14.5f);

        hitChance = new Label("0%",Game.assets.uiLibrary.standardLabelStyle);
        hitChance.setPosition(80 , -11);

        attackTypeTag = new Image(Game.assets.uiLibrary.aimingRingTagLeft);
        attackTypeTag.setColor(GameUI.aimingRingRed);
        attackTypeTag.setHeight(18);
        attackTypeTag.setPosition(-48, -14.5f);

        attackIndicator = new Image(Game.assets.uiLibrary.aimingRingAttackIcon);
        attackIndicator.setPosition(-45,-14);
        attackIndicator.setTouchable(Touchable.disabled);
        attackIndicator.setColor(Color.WHITE);

        strikeIndicator = new Image(Game.assets.uiLibrary.aimingRingStrikeIcon);
        strikeIndicator.setPosition(-45,-14);
        strikeIndicator.setTouchable(Touchable.disabled);
        strikeIndicator.setColor(Color.WHITE);


        instructions = new MouseContextBox();
        // The leading spaces leave room for the right-click icon added at x=7.
        instructions.setMessage("      TO INCREASE ACCURACY");
        instructions.setNegative();
        instructions.setSize(instructions.getWidth(),instructions.getHeight()+3);
        instructions.message.setPosition(instructions.message.getX(),2f);
        Image rightClickTag = new Image(Game.assets.uiLibrary.rightClickIcon);
        rightClickTag.setPosition(7,4);
        instructions.addActor(rightClickTag);
        instructions.setPosition(-60,-60);
        instructions.setVisible(false);

        // The order in which actors are added is the draw order: the dark ring first, then the
        // fill and its fade, then the border over them, then the tags and icons.
        addActor(darkRing);
        addActor(redRing);
        addActor(redRingFade);
        addActor(ringBorder);
        addActor(hitChanceTag);
        addActor(hitChance);
        addActor(attackTypeTag);
        addActor(attackIndicator);
        addActor(strikeIndicator);
        addActor(instructions);
    }

    public void showInstructions(){
        instructions.setVisible(true);
    }

    public void hideInstructions(){
        instructions.setVisible(false);
    }

    public void resetMarkers(){
        for(Image i:markers){
            i.remove();
        }
        markers.clear();
    }

    public void addMarker(float percent){
        Image tempImage = new Image(Game.assets.uiLibrary.aimingRingMarker);
        // The angle works out to 195 + 150 * percent degrees, so 0 maps to 195, 0.5 to 270 (the
        // bottom) and 1 to 345. The horizontal radius is (width - 10.5) / 2 and the vertical
        // radius is height - 5.
        Vector2 temp = getPositionOnEllipse(180+180* percent +15f-30*percent, (aimingRing.getMinWidth()-10.5f)/2f,aimingRing.getMinHeight()-5f);
        // The point is moved from the ring's centre into the group's coordinates, less 22 and 16
        // for the marker image; the int casts snap it to whole pixels.
        tempImage.setPosition((int)(temp.x+aimingRing.getMinWidth()/2f-22),(int)(temp.y+aimingRing.getMinHeight()/2f-16));
        // Markers near either end of the arc are nudged one unit inward.
        if(percent>0.90f)
            tempImage.setX(tempImage.getX() -1);
        if(percent<0.20f)
            tempImage.setX(tempImage.getX() + 1);
        addActor(tempImage);
        markers.add(tempImage);
    }

    /**
     * Rotates a unit vector to the angle in degrees and scales each axis by its radius, giving a
     * point relative to the ellipse centre.
     */
    private Vector2 getPositionOnEllipse(float angle, float aLength, float bLength) {
        Vector2 res = new Vector2();
        res.set(1,0);
        res.setAngle(angle);
        res.x*=aLength;
        res.y*=bLength;
        return res;
    }

    public void setCurrentMarker(int index, GameData.AimModifier aimModifierType) {
        for(int i=0;i<markers.size;i++){
            // Markers before the current index are greyed out and the rest are red; the current
            // one turns white below.
            if(index>i)
                markers.get(i).setColor(new Color(0.2f,0.2f,0.2f,0.75f));
            else
                markers.get(i).setColor(new Color(1.0f,0,0,0.75f));

            if(i==0) {
                markers.get(i).setVisible(true);
            } else {
                // Markers too close to the previous one are hidden unless they are the current one
                if(markers.get(i).getX()-markers.get(i-1).getX()>2)

                    markers.get(i).setVisible(true);
                else {
                    // When the current marker crowds a visible predecessor, the predecessor is
                    // hidden so the current one can still be seen.
                    if (i == index && markers.get(i - 1).isVisible()) {
                        markers.get(i - 1).setVisible(false);
                        markers.get(i).setVisible(true);
                    } else {
                        // Any other crowded marker is shown only if it is the current one.
                        markers.get(i).setVisible(i == index);
                    }
                }
            }
        }
        // index must be a valid position in markers, so at least one marker must have been added.
        markers.get(index).setColor(Color.WHITE);

        // Exactly one of the two icons shows: the strike icon for Strike, the attack icon for
        // every other modifier.
        attackIndicator.setVisible(aimModifierType != GameData.AimModifier.Strike);
        strikeIndicator.setVisible(aimModifierType == GameData.AimModifier.Strike);

    }

    public void setPercentage(float percent, int ap){
        if(percentage!=percent || costs!=ap) {
            this.percentage = MathUtils.clamp(percent,0.0f,1.0f);
            this.costs = ap;
            // The percent is truncated, not rounded, so 0.756 with 2 AP reads "75% / 2 AP".
            hitChance.setText((int)(this.percentage*(100.0f))+"% / "+ap+" AP");
            // p is the fill width and pf extends it by 5, capped at the ring width; at zero both
            // are 0, so the fade quad has no width. For example, a 100-wide ring at 0.4 fills 0 to
            // 40 and fades from 40 to 45.
            float p = MathUtils.clamp(aimingRing.getMinWidth()*percentage,0,aimingRing.getMinWidth());
            float pf = MathUtils.clamp(p+5.0f,0,aimingRing.getMinWidth());
            if(percentage==0.0f)
                pf = 0.0f;
            redRing.setVertices(0,0,0,aimingRing.getMinHeight(),p,aimingRing.getMinHeight(),p, 0);
            redRingFade.setVertices(p,0,p,aimingRing.getMinHeight(),pf,aimingRing.getMinHeight(),pf, 0);
        }
    }
}
