/*
 * Keeps a short on-screen log of uppercase messages stacked toward the bottom-right. It drops the
 * oldest line once more than five are held and fades out any line older than fifteen seconds.
 * printLn appends a label and records its creation time from Halfway.stateTime, while update ages
 * lines out when called with each frame. lines and timeStamp are parallel arrays: entry i of one
 * belongs to entry i of the other, so every add or remove must touch both at the same index.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.game.Game;

import java.util.Locale;

public class ActivityLog extends Table {

    Array<Label> lines;
    /**
     * Creation times kept in insertion order, so index 0 is always the oldest line.
     */
    FloatArray timeStamp;

    private static final int MAX_LINE_SIZE = 5;

    public ActivityLog() {
        super();
        lines = new Array<Label>();
        timeStamp = new FloatArray();
        align(Align.bottom | Align.right);
        setSize(400,250);
        row().width(400);
    }

    public void printLn(String txt){
        printLn(txt, Color.WHITE);
    }

    public void printLn(String txt, Color color){
        Label nextLine = new Label(txt.toUpperCase(Locale.US),Game.assets.uiLibrary.borderLabelStyle);
        nextLine.setColor(color);
        nextLine.setAlignment(Align.right);
        timeStamp.add(Halfway.stateTime);
        lines.add(nextLine);
        if(lines.size >MAX_LINE_SIZE) {
            // The evicted label fades for one second and then removes itself. The rows are rebuilt
            // from the remaining lines instead of just appending one.
            lines.removeIndex(0).addAction(Actions.sequence(Actions.fadeOut(1.0f), Actions.removeActor()));
            timeStamp.removeIndex(0);
            rebuildTable();
        } else {
            row().minWidth(400).width(400);
            add(nextLine).right().pad(0).maxHeight(20).height(20);
        }
        // Lays out again at once instead of waiting for the next draw.
        invalidate();
        validate();
    }

    private void rebuildTable(){
        // clearChildren drops the table's cells, but the labels stay in lines and are added back
        // in order.
        clearChildren();
        for(int i=0;i<lines.size;i++){
            row().minWidth(400).width(400);
            add(lines.get(i)).right().pad(0).maxHeight(20).height(20);
        }
    }

    public void update(float delta){
        boolean removed = false;
        // Fade out lines older than 15 seconds
        for(int i=0;i<timeStamp.size;i++)
            if(Halfway.stateTime-timeStamp.get(i)>15f) {
                lines.removeIndex(i).addAction(Actions.sequence(Actions.fadeOut(1.0f), Actions.removeActor()));
                timeStamp.removeIndex(i);
                // Step back because removeIndex shifts the later entries down by one; without it
                // the entry after a removed one would be skipped.
                i--;
                removed = true;
            }
        if(removed) {
            rebuildTable();
            invalidate();
            validate();
        }
    }
}
