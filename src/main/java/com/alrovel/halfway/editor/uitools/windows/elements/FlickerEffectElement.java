/*
 * Edits a light's flicker effect: a Yes/No switch that adds or removes the effect on the light
 * immediately, and six numeric fields for its phase bounds, speed and range. The constructor takes
 * the light's first effect if it has one, and otherwise a fresh FlickerEffect that is not yet
 * attached. It fills the fields from that effect with set() and adds itself to the panel group.
 * refreshAttribute parses the fields into the effect object whether or not it is attached to the
 * light.
 */
package com.alrovel.halfway.editor.uitools.windows.elements;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.Light;
import com.alrovel.halfway.objects.lighteffect.FlickerEffect;

public class FlickerEffectElement extends AttributeElement {


    Light owner;


    public FlickerEffectElement(VerticalGroup panelElements, GameObject object) {
        // A GameObject that is not a Light makes this cast throw a ClassCastException.
        owner = (Light) object;

        row();
        add(UIFactory.newLabel("Use Flicker: ")).left().width(83);
        useFlicker = UIFactory.newSelectBoxFlexible(new String[]{"Yes", "No"});
        useFlicker.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Choosing Yes attaches the held effect and reloads the fields from it. Values
                // typed but not yet saved by refreshAttribute are therefore replaced.
                if (useFlicker.getSelectionIndex() == 0) {
                    owner.addLightEffect(effect);
                    set();
                } else {
                    // The effect stays in its field after removal, so switching back to Yes
                    // restores the same settings.
                    owner.removeLightEffect(effect);
                }

            }
        });
        add(useFlicker).left();

        row().left();
        add(UIFactory.newLabel("Normal Phase Min: ")).left().width(100);
        // This default, like the ones below, is overwritten when set() runs at the end of the
        // constructor.
        normalPhaseMinimum = UIFactory.newTextField("0.1");
        add(normalPhaseMinimum).width(50).left();

        row().left().padTop(3);
        add(UIFactory.newLabel("Normal Phase Max: ")).left().width(100);
        normalPhaseMaximum = UIFactory.newTextField("255");
        add(normalPhaseMaximum).width(50).left();

        row().left().padTop(3);
        add(UIFactory.newLabel("Flicker Phase Min:: ")).left().width(100);
        flickerPhaseMinimum = UIFactory.newTextField("255");
        add(flickerPhaseMinimum).width(50).left();

        row().left().padTop(3);
        add(UIFactory.newLabel("Flicker Phase Max: ")).left().width(100);
        flickerPhaseMaximum = UIFactory.newTextField("255");
        add(flickerPhaseMaximum).width(50).left();

        row().left().padTop(3);
        add(UIFactory.newLabel("Flicker Speed: ")).left().width(100);
        flickerSpeed = UIFactory.newTextField("255");
        add(flickerSpeed).width(50).left();

        row().left().padTop(3);
        add(UIFactory.newLabel("Flicker Range: ")).left().width(100);
        flickerRange = UIFactory.newTextField("255");
        add(flickerRange).width(50).left();

        if (owner.getEffects().size > 0) {
            useFlicker.setSelection(0);
            // Only the first effect is edited, and the cast throws if that effect is not a
            // FlickerEffect.
            effect = (FlickerEffect) owner.getEffects().first();
        } else {
            useFlicker.setSelection(1);
            // A new effect stays detached until Use Flicker is switched to Yes, yet its fields can
            // still be edited and saved.
            effect = new FlickerEffect();
        }
        set();
        // The element attaches itself to the given group here.
        panelElements.addActor(this);
    }

    public void set() {
        normalPhaseMinimum.setText(Float.toString(effect.normalPhaseMinimum));
        normalPhaseMaximum.setText(Float.toString(effect.normalPhaseMaximum));
        flickerPhaseMinimum.setText(Float.toString(effect.flickerPhaseMinimum));
        flickerPhaseMaximum.setText(Float.toString(effect.flickerPhaseMaximum));
        flickerRange.setText(Float.toString(effect.flickerRange));
        flickerSpeed.setText(Float.toString(effect.flickerSpeed));
    }

    @Override
    public void refreshAttribute() {

        // Non-numeric text makes parseFloat throw partway through, leaving the earlier properties
        // already updated.
        effect.normalPhaseMinimum = Float.parseFloat(normalPhaseMinimum.getText());
        effect.normalPhaseMaximum = Float.parseFloat(normalPhaseMaximum.getText());
        effect.flickerPhaseMinimum = Float.parseFloat(flickerPhaseMinimum.getText());
        effect.flickerPhaseMaximum = Float.parseFloat(flickerPhaseMaximum.getText());
        effect.flickerRange = Float.parseFloat(flickerRange.getText());
        effect.flickerSpeed = Float.parseFloat(flickerSpeed.getText());
    }


    /**
     * These fields are declared last but are assigned in the constructor before set() reads them.
     */
    public SelectBoxFlexible useFlicker;
    public TextFieldPadded normalPhaseMinimum, normalPhaseMaximum, flickerPhaseMinimum,
            flickerPhaseMaximum, flickerSpeed, flickerRange;
    FlickerEffect effect;

}
