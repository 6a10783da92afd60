/*
 * Builds a slide-in debug console, with a scrollable output area above a prompt and input field in
 * a draggable split pane. Enter passes the typed line to processInput. That method splits the line
 * at spaces into a command and arguments, keeps it in a capped history, and offers it to each
 * registered ConsoleCmdProcessor in registration order until one returns true. printLn writes
 * output into a ring of at most MAX_LINE_SIZE labels. showConsole and hideConsole add the console
 * to the stage or remove it, and move keyboard and scroll focus with it.
 */
package com.alrovel.halfway.ui.console;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SplitPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;

public class DebugConsole extends Table {
	private static final int MAX_LINE_SIZE = 128;
	
	SplitPane.SplitPaneStyle splitPaneStyle;
	ScrollPane.ScrollPaneStyle scrollPaneStyle;
	Label.LabelStyle consoleTextStyle;
	TextField.TextFieldStyle textFieldStyle;
	/**
	 * Output labels in ring order; they are appended until the ring holds MAX_LINE_SIZE and are
	 * then reused in place.
	 */
	Array<Label> lines = new Array<Label>(MAX_LINE_SIZE);
	Array<String> inputLines = new Array<String>();
	SplitPane consoleSplitPane;
	ScrollPane consoleScrollPane;
	Table consoleTable;
	Table consoleContent;
	TextField inputField;

	/**
	 * currentStartLineIndex is the ring slot of the oldest shown line; currentLineCount is the
	 * number of rows shown, from 0 to MAX_LINE_SIZE.
	 */
	int currentStartLineIndex = 0;
	int currentLineCount = 0;
	
	private Stage consoleStage;
	private boolean visible = false;
	private Array<ConsoleCmdProcessor> cmdProcessors = new Array<ConsoleCmdProcessor>();
	
	public DebugConsole(Stage consoleStage) {
		// Styles come first because the widgets created below take them.
		setupStyles();
		
		this.consoleStage = consoleStage;
		this.setFillParent(true);

		consoleTable = new Table();
		consoleTable.setBackground(Game.assets.uiLibrary.consoleBg);
		consoleContent = new Table();
		consoleContent.left().pad(10);
		consoleContent.align(12); // bottom | left
		consoleScrollPane = new ScrollPane(consoleContent, scrollPaneStyle);
		consoleScrollPane.setFlickScroll(false);
		consoleScrollPane.setFadeScrollBars(false);
		consoleTable.add(consoleScrollPane).expand().fill().colspan(2);
		
		consoleTable.row().left();
		Label label = new Label("Halfway> ", consoleTextStyle);
		label.setColor(new Color(0.1254902f, 0.7647059f, 1f, 1.0f));
		consoleTable.add(label).width(55).maxWidth(55).padLeft(10);
		inputField = new TextField("", textFieldStyle);
		consoleTable.add(inputField).expandX().fillX().left().height(11);
		
		inputField.addListener(new InputListener() {
			// lastLineCalled stays true only while consecutive UP presses walk backwards through
			// the history. Any other key resets it, so the next UP starts again from the newest
			// entry. With history [a, b, c], four UPs show c, b, a, a, because the index is
			// clamped at 0.
			boolean lastLineCalled = false;
			int lastLineIndex = 0;
			
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if(keycode == Input.Keys.TAB) { // close console
					toggleConsole();
					lastLineCalled = false;
				} else if(keycode == Input.Keys.ENTER) { // process
					processInput();
					lastLineCalled = false;
				} else if(keycode == Input.Keys.UP) { // prev input
					if(inputLines.size > 0) {
						if(!lastLineCalled) {
							lastLineIndex = inputLines.size-1;
						} else {
							lastLineIndex = Math.max(lastLineIndex-1, 0);
						}
						String previous = inputLines.get(lastLineIndex);
						setInput(previous);
						lastLineCalled = true;
					}
				} else {
					lastLineCalled = false;
				}
				return super.keyDown(event, keycode);
			}
		});
		
		consoleSplitPane = new SplitPane(consoleTable, new Table(), true, splitPaneStyle);
		consoleSplitPane.setMaxSplitAmount(0.85f);
		consoleSplitPane.setMinSplitAmount(0.1f);
		consoleSplitPane.setSplitAmount(0.3f);
		this.add(consoleSplitPane).expand().fill();
		
		// The order matters, because processInput stops at the first processor that returns true.
		addConsoleCmdProcessor(new HelpCommandProcessor(this));
		addConsoleCmdProcessor(new MiscCmdProcessor(this));
		addConsoleCmdProcessor(new SaveCmdProcessor(this));

		if(!Game.releaseMode) {
			addConsoleCmdProcessor(new AddCmdProcessor(this));
			addConsoleCmdProcessor(new LoadCmdProcessor(this));
			addConsoleCmdProcessor(new KillCmdProcessor(this));
			addConsoleCmdProcessor(new HurtCmdProcessor(this));
		}
	}

	protected void processInput() {
		String text = inputField.getText();
		// The field is cleared before the text is checked, so empty or unknown input also leaves
		// it blank.
		clearInput();
		
		if(text.isEmpty()) { 
			return; 
		}

		boolean processed = false;
		
		String command = getCommand(text);
		// split drops trailing empty strings, so input made only of spaces yields an empty array
		// and a null command, and such input is not added to the history.
		if(command == null) return;
		String[] args = getArgs(text);
		
		inputLines.add(text);
		if(inputLines.size > MAX_LINE_SIZE) { // limit old entries
			inputLines.removeIndex(0);
		}
		
		// iterate through registered ConsoleCmdProcessors and look for someone who can process this command
		for(ConsoleCmdProcessor processor : cmdProcessors) {
			processed = processor.processCommand(command, args);
			if(processed) break;
		}
		
		if(!processed) {
			printLn("Command '" + command + "' unknown. Use ? for help.", Color.RED);
		}
	}
	
	/**
	 * Returns each space-separated token after the first, or null when there is none; repeated
	 * spaces produce empty-string arguments. For example, "add item X" gives ["item","X"].
	 */
	private String[] getArgs(String text) {
		String[] split = text.split(" ");
		if(split.length > 1) {
			String[] args = new String[split.length-1];
			for(int i = 1; i < split.length; i++) {
				args[i-1] = split[i];
			}
			return args;
		} else {
			return null;
		}
	}

	private String getCommand(String text) {
		String[] split = text.split(" ");
		return split.length != 0 ? split[0] : null;
	}

	public void setInput(String input) {
		inputField.setText(input);
		inputField.setCursorPosition(input.length());
	}
	
	public void printLn(String line) {
		printLn(line, Color.WHITE);
	}
	
	public void printLn(String line, Color color) {
		// Once MAX_LINE_SIZE lines are shown, the oldest label is reused for the new line and the
		// start index advances past it, instead of adding another row.
		boolean scrolled = currentLineCount == MAX_LINE_SIZE;
		// Worked example: with the ring full (count 128) and start 5, lineIndex is (5 + 128) % 128
		// = 5, the oldest row's label. start then moves to 6, so the rows now run from slot 6
		// around to slot 5.
		int lineIndex = (currentStartLineIndex + currentLineCount) % MAX_LINE_SIZE;
		if(scrolled) {
			currentStartLineIndex = (currentStartLineIndex + 1) % MAX_LINE_SIZE;
		}
		
		// After clearConsole the labels remain in lines, so a later print finds a label at
		// lineIndex and reuses it instead of appending.
		Label existingLine = lines.size > lineIndex ? lines.get(lineIndex) : null;
		if(existingLine == null) {
			existingLine = new Label(line, consoleTextStyle);
			existingLine.setColor(color);
			lines.add(existingLine);
		} else {
			existingLine.setColor(color);
			existingLine.setText(line);
		}
		
		// A full ring reorders the existing rows, so the table is rebuilt; while the console is
		// hidden this waits for showConsole, which rebuilds anyway.
		if(scrolled) {
			if(visible) { // we don't rebuild if its not visible
				rebuildTable();
			}
		} else {
			consoleContent.row();
			consoleContent.add(existingLine).left().pad(0).maxHeight(11).height(11);
			currentLineCount++;
		}
		if(visible) {
			refresh();
		}
	}
	
	/**
	 * Lays out the content and the scroll pane again so the scroll range includes new rows before
	 * jumping to the bottom.
	 */
	private void refresh() {
		consoleContent.invalidate();
		consoleContent.validate();
		consoleScrollPane.invalidate();
		consoleScrollPane.validate();
		consoleScrollPane.setScrollPercentY(1);
	}

	public void printSeparation(Color color) {
		printLn("----------", color);
	}

	private void rebuildTable() {
		consoleContent.clearChildren();
		for(int i = 0; i < currentLineCount; i++) {
			int lineIndex = (currentStartLineIndex + i) % MAX_LINE_SIZE;
			consoleContent.row();
			consoleContent.add(lines.get(lineIndex)).left().pad(0).maxHeight(11).height(11);
		}
	}
	
	/**
	 * Only the count is reset; the labels and the start index stay for printLn to reuse.
	 */
	public void clearConsole() {
		currentLineCount = 0;
		rebuildTable();
	}

	public void clearInput() {
		inputField.setText("");
	}
	

	public void showConsole() {
		// Clearing actions cancels a pending hide slide, whose removeActor step would otherwise
		// take the console off the stage after it has been shown.
		clearActions();
		consoleStage.addActor(this);
		addAction(Actions.moveTo(0, 0, 0.5f, Interpolation.circleOut));
		visible = true;
		clearInput();

		rebuildTable();
		refresh();

		getStage().setScrollFocus(consoleScrollPane);
		getStage().setKeyboardFocus(inputField);
	}
	
	public void hideConsole() {
		clearActions();
		// Slides up by the table height plus 15 before removal; focus is released at once, not
		// when the slide ends.
		addAction(Actions.sequence(Actions.moveTo(0, consoleTable.getHeight() + 15, 0.5f, Interpolation.circleOut), Actions.removeActor()));
		visible = false;
		consoleStage.setKeyboardFocus(null);
		consoleStage.setScrollFocus(null);
	}

	public void hideImmediately() {
		clearActions();
		remove();
		// Parked at the same offset hideConsole slides to, so the next showConsole moves in from
		// there.
		setY(consoleTable.getHeight() + 15);
		visible = false;
		consoleStage.setKeyboardFocus(null);
		consoleStage.setScrollFocus(null);
		invalidateHierarchy();
	}
	
	public void toggleConsole() {
		if(visible) {
			hideConsole();
		} else {
			showConsole();
		}
	}
	
	public void addConsoleCmdProcessor(ConsoleCmdProcessor processor) {
		cmdProcessors.add(processor);
	}

	private void setupStyles() {
		splitPaneStyle = new SplitPane.SplitPaneStyle();
		splitPaneStyle.handle = Game.assets.uiLibrary.consoleHandle;

		scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
		scrollPaneStyle.vScrollKnob = Game.assets.uiLibrary.consoleScrollKnob;

		consoleTextStyle = new Label.LabelStyle();
		consoleTextStyle.fontColor = Color.WHITE;
		consoleTextStyle.font = Game.assets.uiLibrary.arial11;
		
		textFieldStyle = new TextField.TextFieldStyle();
		textFieldStyle.font = Game.assets.uiLibrary.arial11;
		textFieldStyle.fontColor = new Color(0.1254902f, 0.7647059f, 1f, 1.0f);
		textFieldStyle.cursor = Game.assets.uiLibrary.consoleCursor;
	}
}
