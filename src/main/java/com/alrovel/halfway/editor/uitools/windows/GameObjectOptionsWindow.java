/*
 * Properties window for a GameObject, built from attribute elements chosen by the object's runtime
 * type. setGameObject clears the old elements and adds one per layer of the object's class, from
 * base to most derived, into mainGroup, with the Ok controls placed last. On Ok, each element
 * first writes its attribute back through refreshAttribute and is then removed.
 */
package com.alrovel.halfway.editor.uitools.windows;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.windows.elements.AttributeElement;
import com.alrovel.halfway.editor.uitools.windows.elements.FlickerEffectElement;
import com.alrovel.halfway.editor.uitools.windows.elements.GameItemElement;
import com.alrovel.halfway.editor.uitools.windows.elements.GameObjectElement;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.Light;

public class GameObjectOptionsWindow extends ModalWindow {
	public GameObject       object;
	
	public VerticalGroup mainGroup;
	
	public Table controls;
	
	private Array<AttributeElement> elements = new Array<AttributeElement>();
	
	public GameObjectOptionsWindow(ModalWindowStyle style) {
		super("Properties", Align.left, style);
		
		setupWindow();
	}

	/**
	 * The instanceof checks go from most specific to least: GameItem and Light are tested before
	 * plain GameObject, because they would also match the last branch. A null object matches no
	 * branch and leaves only the controls.
	 */
	public void setGameObject(GameObject object) {
		this.object = object;
		mainGroup.clearChildren();
		elements.clear();
		
		// the order of construction goes from the lowest base class to the highest derived class
		if (object instanceof GameItem) {
			elements.add(new GameObjectElement(mainGroup, object));
			elements.add(new GameItemElement(mainGroup, (GameItem)object, window, this));
		}
		else if (object instanceof Light) {
			elements.add(new GameObjectElement(mainGroup, object));
			elements.add(new FlickerEffectElement(mainGroup, object));
		}
		else if (object instanceof GameObject){
			elements.add(new GameObjectElement(mainGroup, object));
		}
		
		// Added after the elements so the Ok button always sits at the bottom of the stack.
		mainGroup.addActor(controls);
	}
	
	private void setupWindow() {
		controls = new Table();
		
		TextButton button = UIFactory.newButton("Ok"); 
		button.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				okClicked = true;
				remove();
				// Every element writes its value back before it is removed, and this happens after
				// the window itself has been taken off the stage.
				for (int i = 0; i < elements.size; i++) {
					final AttributeElement el = elements.get(i);
					el.refreshAttribute();
					el.remove();
				}
			}
		});
		controls.add(button).center().expandX().padTop(10);
		
		
		// Holds only the controls until setGameObject adds elements above them.
		mainGroup = new VerticalGroup();
		mainGroup.addActor(controls);
		
		mainGroup.align(Align.left);
		add(mainGroup).pad(10).left();
	}

}
