/*
 * Lays out text fields and select boxes for a game object's tint channels, status, shadow, tiling
 * and origin, fills them from the object, and adds itself to the owner group. refreshAttribute
 * writes the edited values back onto the object; nothing changes on the object until it is called.
 */
package com.alrovel.halfway.editor.uitools.windows.elements;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.NumberUtils;
import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.utils.ColorUtils;

public class GameObjectElement extends AttributeElement {
    GameObject object;

    public TextFieldPadded status;
	public SelectBoxFlexible showShadow;
	public SelectBoxFlexible tileable;
	public SelectBoxFlexible origin;

    public TextFieldPadded r, g, b, a;

	public GameObjectElement(VerticalGroup owner, GameObject object)
	{
        this.object = object;

        row().left();
        add(UIFactory.newLabel("Red: ")).left().width(83);
        // Placeholder text; the code below overwrites every field with the object's current values.
        r = UIFactory.newTextField("255");
        add(r).width(50).left();

        row().left().padTop(3);
        add(UIFactory.newLabel("Green: ")).left().width(83);
        g = UIFactory.newTextField("255");
        add(g).width(50).left();

        row().left().padTop(3);
        add(UIFactory.newLabel("Blue: ")).left().width(83);
        b = UIFactory.newTextField("255");
        add(b).width(50).left();

        row().left().padTop(3);
        add(UIFactory.newLabel("Alpha: ")).left().width(83);
        a = UIFactory.newTextField("255");
        add(a).width(50).left();

        row().padTop(3);
        add(UIFactory.newLabel("Status: ")).left().width(83);
        status = UIFactory.newTextField("0");
        add(status).left();

        row();
        add(UIFactory.newLabel("Render Shadow: ")).left().width(83);
        // For both yes/no boxes index 0 means true, matching the index checks in refreshAttribute.
        showShadow = UIFactory.newSelectBoxFlexible(new String[]{"Yes", "No"});
        add(showShadow).left();

        row();
        add(UIFactory.newLabel("Tileable: ")).left().width(83);
        tileable = UIFactory.newSelectBoxFlexible(new String[]{"Yes", "No"});
        add(tileable).left();

        row();
        add(UIFactory.newLabel("Origin: ")).left().width(83);
        origin = UIFactory.newSelectBoxFlexible(new String[]{"BottomLeft", "TopLeft"});
        add(origin).left();

        Color color = new Color();
        // The tint is a packed float. floatToIntColor turns it into an ABGR8888 int, which
        // ColorUtils unpacks into channels from 0 to 1.
        ColorUtils.abgr8888ToColor(color, NumberUtils.floatToIntColor(object.tint));
        // Each channel is scaled to 0..255 and truncated; for example, 0.5 gives (int)127.5 = 127.
        r.setText(Integer.toString((int)(255f * color.r)));
        g.setText(Integer.toString((int)(255f * color.g)));
        b.setText(Integer.toString((int)(255f * color.b)));
        a.setText(Integer.toString((int)(255f * color.a)));
        status.setText(Integer.toString(object.getStatus()));
        showShadow.setSelection(object.renderShadow ? 0 : 1);
        tileable.setSelection(object.tileable ? 0 : 1);
        // Any origin other than BottomLeft selects index 1 (TopLeft).
        origin.setSelection(object.getOrigin() == GameObject.Origin.BottomLeft ? 0 : 1);

        owner.addActor(this);
	}

    @Override
    public void refreshAttribute() {
        // Each field is parsed as an int and divided by 255, so "51" becomes 0.2. Non-numeric
        // channel text makes parseInt throw NumberFormatException before the tint is written, but
        // bad status text fails only after the new tint has been applied.
        float r = Integer.parseInt(this.r.getText()) / 255f;
        float g = Integer.parseInt(this.g.getText()) / 255f;
        float b = Integer.parseInt(this.b.getText()) / 255f;
        float a = Integer.parseInt(this.a.getText()) / 255f;
        object.tint = Color.toFloatBits(r, g, b, a);
        object.setStatus(Integer.parseInt(status.getText()));
        // Index 0 maps back to BottomLeft, the reverse of the mapping used in the constructor.
        object.setOrigin(origin.getSelectionIndex() == 0 ? GameObject.Origin.BottomLeft : GameObject.Origin.TopLeft);
        object.renderShadow = showShadow.getSelectionIndex() == 0;
        object.tileable = tileable.getSelectionIndex() == 0;
    }
}
