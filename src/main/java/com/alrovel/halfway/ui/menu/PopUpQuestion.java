/*
 * Shows a modal question: a half-transparent black image over the whole screen, a box centred on
 * screen, a wrapped message label inside it, and either two answer buttons or one continue button.
 * A click removes the popup from its parent and then reports the answer to the ContinueListener,
 * which must be set through setContinueListener before any click. Being added to a stage resets
 * and locks the cursor through Game.data. The two answer buttons unlock it again after removal.
 */
package com.alrovel.halfway.ui.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;
import com.alrovel.halfway.ui.newUI.UITextButton;

public class PopUpQuestion extends Group {

    /**
     * YesNo gives two buttons wired to onContinue and onCancel; Continue gives a single button
     * wired to onContinue.
     */
    public enum PopUpQuestionType{
        YesNo,
        Continue,

    }

    public interface ContinueListener {
        void onContinue();
        void onCancel();
    }

    private PopUpQuestionType type;
    private ContinueListener listener;
    private String message;
    private Image background;
    private LabelessUIBox box;
    private Label label;

    public PopUpQuestion(PopUpQuestionType type, String message, int width, int height){
        // Defaults the two button captions to YES and NO.
        this(type,message,width,height, "YES", "NO");
    }

    /**
     * The box adds 10 pixels of width and 35 of height around the label: for width 300 and height
     * 100 on a 1280x720 screen the box is 310 by 135 at (485, 292), the label sits at (490, 317)
     * and the buttons at y 302. The trueButton and falseButton captions are used only by the YesNo
     * type.
     */
    public PopUpQuestion(PopUpQuestionType type, String message, int width, int height, String trueButton, String falseButton){
        this.type = type;
        this.message = message;

        box = new LabelessUIBox();
        box.setSize(width+10,height+35);
        box.setPosition((int)(Gdx.graphics.getWidth()/2 - box.getWidth()/2), (int) (Gdx.graphics.getHeight()/2 - box.getHeight()/2));

        background = new Image(Game.assets.uiLibrary.generalRect);
        background.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        background.setColor(0,0,0,0.5f);

        label = new Label(message, Game.assets.uiLibrary.ringUILabelStyle);
        label.setSize(width, height);
        // label aligned to the top, lines aligned to the left
        label.setAlignment(Align.top, Align.left);
        label.setWrap(true);
        label.setPosition(box.getX() + 5, (int)(box.getY() + 25));

        addActor(background);
        addActor(box);
        addActor(label);

        if (type == PopUpQuestionType.YesNo){
            UITextButton trueButt = new UITextButton(trueButton);
            trueButt.addListener(new MainMenu.MenuClickListener(){
                public void clicked(InputEvent event, float x, float y){
                    super.clicked(event, x, y);
                    remove();
                    listener.onContinue();
                    // remove() makes scene2d call setStage(null), which runs the override below
                    // and locks the cursor again, so this unlock has to follow remove() or it
                    // would be undone.
                    Game.data.setCursorLock(false);
                }
            });
            // The yes button ends 15 pixels left of the box centre and the no button starts 15
            // pixels right of it, leaving a 30-pixel gap.
            trueButt.setPosition(box.getX() + box.getWidth()/2 - trueButt.getWidth() - 15, (int)(box.getY() + 10));
            addActor(trueButt);

            UITextButton falseButt = new UITextButton(falseButton);
            falseButt.addListener(new MainMenu.MenuClickListener(){
                public void clicked(InputEvent event, float x, float y){
                    super.clicked(event, x, y);
                    remove();
                    listener.onCancel();
                    Game.data.setCursorLock(false);
                }
            });
            falseButt.setPosition(box.getX() + box.getWidth()/2 + 15, (int)(box.getY() + 10));
            addActor(falseButt);
        }
        else {
            UITextButton continueButton = new UITextButton("CONTINUE");
            continueButton.addListener(new MainMenu.MenuClickListener(){
                public void clicked(InputEvent event, float x, float y){
                    super.clicked(event, x, y);
                    remove();
                    listener.onContinue();
                }
            });
            continueButton.setPosition(box.getX() + box.getWidth()/2 - continueButton.getWidth()/2, (int)(box.getY() + 10));
            addActor(continueButton);
        }
    }

    /**
     * Runs whenever the popup joins or leaves a stage, including the null call made by remove().
     */
    protected void setStage (Stage stage) {
        super.setStage(stage);

        // Reset the cursor and lock it while the popup is shown.
        Game.data.setCursorInsideMenu(false);
        Game.data.setCursorState(GameData.CursorState.Default);
        Game.data.setCursorLock(true);
    }

    public void setContinueListener(ContinueListener continueListener) {
        this.listener = continueListener;
    }
}
