/*
 * Loads a matching object sheet and shadow sheet (both PNG), draws them stacked under a 32-pixel
 * tile grid, and writes a tile selection out as PNG files under a local output folder. Input
 * passes first to the scene2d stage and then to this adapter, which tracks the hovered tile, pans
 * the view while Space is held and builds a selection while Control or Sym is held. Both files
 * must be chosen before updateEditor creates the textures and pixmaps that render and export read.
 * Releasing the left button with the modifier still held calls exportSelection, which can trim
 * transparent borders through findSmallestArea.
 */
package com.alrovel.halfway.imageprocessor.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.alrovel.halfway.editor.uitools.FileChooserDesktop;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.utils.IntRectangle;
import com.alrovel.halfway.utils.RectangleUtility;

public class EditorUI extends InputAdapter {

	public Stage stage;
	Table mainTable;
	Table topBar;
	
	InputMultiplexer multiplexer;
	
	TextFieldPadded objectFileText;
	TextFieldPadded shadowFileText;
	
	TextFieldPadded outputName;
	TextFieldPadded variation;
	TextFieldPadded status;
	
	CheckBox exportShadow;
	CheckBox autoCrop;
	
	FileHandle objectFileHandle;
	FileHandle shadowFileHandle;
	
	Texture objectTexture;
	Texture shadowTexture;
	/**
	 * Translucent overlay drawn once per highlighted tile, tinted by render.
	 */
	Texture dragRect;
	
	Pixmap objectPixmap;
	Pixmap shadowPixmap;
	
	TextureRegion [] objectRegions;
	TextureRegion [] shadowRegions;
	
	SpriteBatch batch;
	ShapeRenderer renderer;
	OrthographicCamera camera;
	
	/**
	 * Filled in by updateEditor from the shadow sheet by integer division, so a partial tile is
	 * dropped: a 100-pixel-wide sheet gives 3 columns. Both stay 0 until both files are loaded.
	 */
	int tileColumns;
	int tileRows;
	
	/**
	 * Tile under the cursor in world space, with y counting up from the sheet's bottom edge,
	 * clamped to the grid.
	 */
	int tileX;
	int tileY;
	
	// Selection variables
	int startX = -1;
	/**
	 * All four at -1 mean no drag is in progress; render tests only startX for this.
	 */
	int startY = -1;
	int endX = -1;
	int endY = -1;
	
	/**
	 * Normalised tile rectangle, which is kept after touchUp clears the drag state so that
	 * exportSelection and findSmallestArea can read it.
	 */
	IntRectangle selection = new IntRectangle();
	/**
	 * World-space cursor point shared by touchDown, mouseMoved and touchDragged, which also uses
	 * it as the pan anchor.
	 */
	Vector3 touchDown = new Vector3();
	Vector3 tempVector = new Vector3();
	
	public EditorUI(){
		stage = new Stage();
		
		// Styles must be loaded before setupUI builds widgets from them.
		UIFactory.load();
		setupUI();

		multiplexer = new InputMultiplexer();
		// The stage comes first, so a widget that handles an event keeps it from reaching this
		// editor.
		multiplexer.addProcessor(stage);
		multiplexer.addProcessor(this);
		Gdx.input.setInputProcessor(multiplexer);
		
		batch = new SpriteBatch();
		renderer = new ShapeRenderer();
		camera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// The left view edge sits at world x -5 and the top edge at world y 45, so world y 0 lies
		// 45 pixels below the top, clear of the 40-pixel bar.
		camera.position.set((camera.viewportWidth / 2) - 5, (-camera.viewportHeight / 2) + 45, 0);
		camera.update();

		dragRect = new Texture("assets-editor/dragTile.png");
	}
	
	private void setupUI() {
		mainTable = new Table();
		mainTable.setFillParent(true);
		// With childrenOnly, the full-screen table itself catches nothing, and clicks outside
		// widgets pass to this adapter.
		mainTable.setTouchable(Touchable.childrenOnly);

		topBar = new Table();
		topBar.row().height(25).left().pad(4);
		topBar.setBackground(UIFactory.styles.menuBarStyle.topBarBackground);
		
		topBar.add(UIFactory.newLabel("Object File:"));
		objectFileText = UIFactory.newTextField("...");
		topBar.add(objectFileText);
		
		TextButton browse = UIFactory.newButton("Browse");
		browse.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A null result (no file chosen) leaves the previous file and label unchanged.
				FileHandle imageFile = FileChooserDesktop.instance.getOpenFileDialog("Load Object image", ".png", new String[]{".png"});
				
				if (imageFile != null) {
					objectFileHandle = imageFile;
					objectFileText.setText(objectFileHandle.name());
					// updateEditor does nothing until both the object and shadow files are set.
					updateEditor();
				}
				
				super.clicked(event, x, y);
			}
		});
		topBar.add(browse);
		
		topBar.add(UIFactory.newLabel("Shadow File:"));
		shadowFileText = UIFactory.newTextField("...");
		topBar.add(shadowFileText);
		
		browse = UIFactory.newButton("Browse");
		browse.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				FileHandle imageFile = FileChooserDesktop.instance.getOpenFileDialog("Load Shadow image", ".png", new String[]{".png"});
				
				if (imageFile != null) {
					shadowFileHandle = imageFile;
					shadowFileText.setText(shadowFileHandle.name());
					updateEditor();
				}
				
				super.clicked(event, x, y);
			}
		});
		topBar.add(browse);
		
		topBar.add(UIFactory.newLabel("Output Name:"));
		outputName = UIFactory.newTextField("OutputName");
		topBar.add(outputName);
		
		topBar.add(UIFactory.newLabel("Variation:"));
		variation = UIFactory.newTextField("1");
		topBar.add(variation).width(25);
		
		TextButton plusButton = UIFactory.newButton("+");
		plusButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Integer.parseInt throws NumberFormatException if the field holds non-numeric
				// text.
				variation.setText(Integer.toString(Integer.parseInt(variation.getText()) + 1));
				super.clicked(event, x, y);
			}
		});
		topBar.add(plusButton).width(20);
		
		TextButton minusButton = UIFactory.newButton("-");
		minusButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Variation never goes below 1; status (below) never goes below 0.
				variation.setText(Integer.toString(Math.max(1, Integer.parseInt(variation.getText()) - 1)));
				super.clicked(event, x, y);
			}
		});
		topBar.add(minusButton).width(20);
		
		topBar.add(UIFactory.newLabel("Status:"));
		status = UIFactory.newTextField("0");
		topBar.add(status).width(25);
		
		plusButton = UIFactory.newButton("+");
		plusButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				status.setText(Integer.toString(Integer.parseInt(status.getText()) + 1));
				super.clicked(event, x, y);
			}
		});
		topBar.add(plusButton).width(20);
		
		minusButton = UIFactory.newButton("-");
		minusButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				status.setText(Integer.toString(Math.max(0, Integer.parseInt(status.getText()) - 1)));
				super.clicked(event, x, y);
			}
		});
		topBar.add(minusButton).width(20);
		
		exportShadow = UIFactory.newCheckBox("Export Shadow");
		topBar.add(exportShadow);
		
		autoCrop = UIFactory.newCheckBox("Auto Crop");
		topBar.add(autoCrop);
		
		// expand with top pins the bar to the top of the screen.
		mainTable.add(topBar).expand().fillX().top().height(40).left();
		
		stage.addActor(mainTable);
	}

	/**
	 * Reloads both sheets whenever either file changes. The disposal check tests only
	 * objectTexture, because the four resources are always created together here.
	 */
	protected void updateEditor() {
		if (shadowFileHandle != null && objectFileHandle != null) {
			if (objectTexture != null) {
				objectTexture.dispose();
				shadowTexture.dispose();
				objectPixmap.dispose();
				shadowPixmap.dispose();
			}
			objectTexture = new Texture(objectFileHandle);
			shadowTexture = new Texture(shadowFileHandle);
			
			objectPixmap = new Pixmap(objectFileHandle);
			shadowPixmap = new Pixmap(shadowFileHandle);

			// The grid is sized from the shadow sheet. The object sheet is drawn at the same
			// origin, and export flips rows by its height, so the two are handled as the same
			// size; 256x128 gives 8 columns and 4 rows.
			tileColumns = (shadowTexture.getWidth() / 32);
			tileRows = shadowTexture.getHeight() / 32;
			
			// The view set in the constructor, raised by the image height so the image top, not its
			// bottom, sits at that point, however often a sheet is chosen.
			camera.position.set((camera.viewportWidth / 2) - 5, (-camera.viewportHeight / 2) + 45 + shadowTexture.getHeight(), 0);
			camera.update();
		}
	}
	
	public void update(float delta) {
		stage.act(delta);	
	}
	
	/**
	 * Draw order: background, shadow, object on top, grid, selection overlay, then the stage so
	 * the UI stays above the image.
	 */
	public void render() {
		if (shadowTexture != null) {
			renderBg();
			
			batch.setProjectionMatrix(camera.combined);
			batch.begin();
			batch.draw(shadowTexture, 0, 0);
			batch.draw(objectTexture, 0, 0);
			batch.end();
			
			renderGrid();
			
			batch.begin();
			// Select dragRect color
			if (!Gdx.input.isKeyPressed(Input.Keys.SYM) && !Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT)) {
				batch.setColor(1, 1 ,1, 0.4f);
			} else {
				batch.setColor(1, 0, 0, 0.4f);
			}
			if (startX == -1) {
				batch.draw(dragRect, tileX * 32, tileY * 32);
			} else {
				for (int x = selection.x; x < selection.x + selection.width; ++x) {
					for (int y = selection.y; y < selection.y + selection.height; ++y) {
						batch.draw(dragRect, x * 32, y * 32);
					}
				}
			}
			batch.end();
			// The batch colour persists, so it is reset before the next frame draws the sheets.
			batch.setColor(Color.WHITE);
			
		}
		stage.draw();
	}
	
	private void renderGrid(){
		// Blending lets the half-alpha lines show the image through them. The projection comes
		// from renderBg, which render calls first.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		renderer.begin(ShapeType.Line);
		renderer.setColor(1, 1, 1, 0.5f);
		// The extra line at tileColumns closes the last column of cells.
		for (int x = 0; x <= tileColumns; ++x) {
			renderer.line(x * 32, 0, x * 32, shadowTexture.getHeight());
		}
		for (int y = 0; y <= tileRows; ++y) {
			renderer.line(0, y * 32, shadowTexture.getWidth(), y * 32);
		}
		renderer.end();
		Gdx.gl.glDisable(GL20.GL_BLEND); 
	}
	
	private void renderBg(){
		renderer.setProjectionMatrix(camera.combined);
		renderer.setColor(Color.DARK_GRAY);
		renderer.begin(ShapeType.Filled);
		renderer.rect(0, 0, shadowTexture.getWidth(), shadowTexture.getHeight());
		renderer.end();
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		touchDown.set(screenX, screenY, 0);
		camera.unproject(touchDown);
		
		startX = endX = tileX; 
		startY = endY = tileY; 
		
		RectangleUtility.getFixedRectangle(startX, startY, endX, endY, selection);
		
		return super.touchDown(screenX, screenY, pointer, button);
	}
	
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (Gdx.input.isButtonPressed(Input.Buttons.LEFT) && Gdx.input.isKeyPressed(Input.Keys.SPACE)) {
			// Panning moves the camera by the world-space offset from the anchor, then re-anchors
			// in the new view: a 10-unit drag right shifts the camera 10 left, so the image
			// follows the cursor.
			tempVector.set(screenX, screenY, 0);
			camera.unproject(tempVector);
			tempVector.sub(touchDown);
			camera.position.sub(tempVector.x, tempVector.y, 0);
			camera.update();
			touchDown.set(screenX, screenY, 0);
			camera.unproject(touchDown);
		} else if (Gdx.input.isButtonPressed(Input.Buttons.LEFT) && (Gdx.input.isKeyPressed(Input.Keys.SYM) || Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT))) {
			// Only the end corner moves; the start stays at the tile chosen on touchDown.
			touchDown.set(screenX, screenY, 0);
			camera.unproject(touchDown);
			
			tileX = (int) Math.floor(touchDown.x / 32);
			tileY = (int) Math.floor(touchDown.y / 32);
			
			tileX = MathUtils.clamp(tileX, 0, tileColumns - 1);
			tileY = MathUtils.clamp(tileY, 0, tileRows - 1);
			
			endX = tileX;
			endY = tileY;
			
			RectangleUtility.getFixedRectangle(startX, startY, endX, endY, selection);
		}
		
		return super.touchDragged(screenX, screenY, pointer);
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Reset values
		endY = -1;
		endX = -1;
		startY = -1;
		startX = -1;
		
		// Check if we should export the selection
		if (button == Input.Buttons.LEFT && (Gdx.input.isKeyPressed(Input.Keys.SYM) || Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT))){
			// Export needs the left button and the modifier still held at release, so a plain
			// click or drag writes nothing.
			exportSelection(selection);
		}
		
		return super.touchUp(screenX, screenY, pointer, button);
	}
	
	/**
	 * Converts the tile rectangle to pixels and flips rows, because world y grows upward while
	 * Pixmap rows grow downward: for a 256-high sheet, tile row 2 with height 1 gives pixel y 64
	 * and height 32, so the source row is 256-96=160.
	 */
	private void exportSelection(IntRectangle tileRect) {
		IntRectangle pixelRect = new IntRectangle();
		IntRectangle cropRect = new IntRectangle();
		Pixmap cropped;
		// Pixels are copied as they are; blending would darken the half-transparent ones.
		Pixmap.setBlending(Pixmap.Blending.None);
		
		if (autoCrop.isChecked()) {
			// cropRect is relative to the selection's pixel block, with y measured in rows from
			// its top. When autoCrop is off it stays all zero, so the offsets add nothing and the
			// ternaries fall back to the full block size.
			cropRect = findSmallestArea();
		}
		
		pixelRect.x = tileRect.x * 32;
		pixelRect.y = tileRect.y * 32;
		pixelRect.width = tileRect.width * 32;
		pixelRect.height = tileRect.height * 32;
		
		if (exportShadow.isChecked()) {
			// Name "Tree" with variation 7 and status 0 gives output/Tree007#0s.png here and
			// output/Tree007#0.png for the object below.
			String shadowFileName = outputName.getText() + String.format("%03d", Integer.parseInt(variation.getText()))+ "#" + status.getText();
			shadowFileName += "s";
			
			if (autoCrop.isChecked()) {
				cropped = new Pixmap(cropRect.width, cropRect.height, Pixmap.Format.RGBA8888);
			} else {
				cropped = new Pixmap(pixelRect.width, pixelRect.height, Pixmap.Format.RGBA8888);
			}
			
			cropped.drawPixmap(shadowPixmap,
								0, 0,
								pixelRect.x + cropRect.x,
								objectPixmap.getHeight() - (pixelRect.y + pixelRect.height) + cropRect.y, // (128 - (32 + 64)) = 32
								cropRect.width == 0 ? pixelRect.width : cropRect.width,
								cropRect.height == 0 ? pixelRect.height : cropRect.height);
			PixmapIO.writePNG(Gdx.files.local("output/" + shadowFileName + ".png"), cropped);
			cropped.dispose();
		}
		
		String fileName = outputName.getText() + String.format("%03d", Integer.parseInt(variation.getText()))+ "#" + status.getText();
		
		if (autoCrop.isChecked()) {
			cropped = new Pixmap(cropRect.width, cropRect.height, Pixmap.Format.RGBA8888);
		} else {
			cropped = new Pixmap(pixelRect.width, pixelRect.height, Pixmap.Format.RGBA8888);
		}
		
		cropped.drawPixmap(objectPixmap,
							0, 0,
							pixelRect.x + cropRect.x,
							objectPixmap.getHeight() - (pixelRect.y + pixelRect.height) + cropRect.y, // (128 - (32 + 64)) = 32
							cropRect.width == 0 ? pixelRect.width : cropRect.width,
							cropRect.height == 0 ? pixelRect.height : cropRect.height);
		
		PixmapIO.writePNG(Gdx.files.local("output/" + fileName + ".png"), cropped);
		cropped.dispose();
	}
	
	/**
	 * Finds the bounding box of every pixel with alpha above 0 within the selected block, taken
	 * across the object sheet and, when shadow export is on, the shadow sheet too, so both files
	 * are cut to the same size. If every pixel is transparent, the bounds stay -1 and the result
	 * is x -1, y -1, width 1, height 1.
	 */
	private IntRectangle findSmallestArea() {
		IntRectangle cropped = new IntRectangle();
		Color c = new Color();
		
		Pixmap pixmap;
		
		int smallestX = -1, biggestX = -1, smallestY = -1, biggestY = -1;
		// Reads the selection field, which is the same rectangle exportSelection receives from
		// touchUp.
		cropped.x = selection.x * 32;
		cropped.y = selection.y * 32;
		cropped.width = selection.width * 32;
		cropped.height = selection.height * 32;
		
		if (exportShadow.isChecked()) {
			pixmap = new Pixmap(cropped.width, cropped.height, Pixmap.Format.RGBA8888);
			// The block is copied with the same row flip as the export, so crop coordinates match
			// the exported pixmap.
			pixmap.drawPixmap(shadowPixmap,
						0, 0,
						cropped.x,
						objectPixmap.getHeight() - (cropped.y + cropped.height), // (128 - (32 + 64)) = 32 -- for shadow
						cropped.width,
						cropped.height);
			for (int x = 0; x < pixmap.getWidth(); ++x) {
				for (int y = 0; y < pixmap.getHeight(); ++y) {
					Color.rgba8888ToColor(c, pixmap.getPixel(x, y));
					
					if (c.a > 0) {
						if (smallestX == -1 || x < smallestX) {
							smallestX = x;
						}
						if (biggestX == -1 || x > biggestX) {
							biggestX = x;
						}
						if (smallestY == -1 || y < smallestY) {
							smallestY = y;
						}
						if (biggestY == -1 || y > biggestY) {
							biggestY = y;
						}
					}
				}
			}
			pixmap.dispose();
		}
		
		pixmap = new Pixmap(cropped.width, cropped.height, Pixmap.Format.RGBA8888);
		pixmap.drawPixmap(objectPixmap,
						0, 0,
						cropped.x,
						objectPixmap.getHeight() - (cropped.y + cropped.height), // (128 - (32 + 64)) = 32 -- for object
						cropped.width,
						cropped.height);
		for (int x = 0; x < pixmap.getWidth(); ++x) {
			for (int y = 0; y < pixmap.getHeight(); ++y) {
				Color.rgba8888ToColor(c, pixmap.getPixel(x, y));
				
				if (c.a > 0) {
					if (smallestX == -1 || x < smallestX) {
						smallestX = x;
					}
					if (biggestX == -1 || x > biggestX) {
						biggestX = x;
					}
					if (smallestY == -1 || y < smallestY) {
						smallestY = y;
					}
					if (biggestY == -1 || y > biggestY) {
						biggestY = y;
					}
				}
			}
		}
		
		pixmap.dispose();
		// Bounds are inclusive: opaque pixels spanning x 5 to 20 give x 5 and width 16.
		return new IntRectangle(smallestX, smallestY, (biggestX - smallestX) + 1, (biggestY - smallestY) + 1);
	}
	
	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		touchDown.set(screenX, screenY, 0);
		camera.unproject(touchDown);
		
		tileX = (int) Math.floor(touchDown.x / 32);
		tileY = (int) Math.floor(touchDown.y / 32);
		
		tileX = MathUtils.clamp(tileX, 0, tileColumns - 1);
		tileY = MathUtils.clamp(tileY, 0, tileRows - 1);
		
		return super.mouseMoved(screenX, screenY);
	}
}
