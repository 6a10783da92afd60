/*
 * Central asset store for the game: it compiles shaders on construction, queues the graphics atlas
 * and fonts on a libGDX AssetManager in load(), and in finishLoading() blocks until they are ready
 * before building the combined atlas, the tile table and the sub-libraries. Object, unit and tile
 * sets are each kept in an Array paired with an ObjectMapping from name to array index, so lookups
 * by name go through the mapping and lookups by number go straight to the array. Every method that
 * reads gfxAtlas, such as addObject, addUnitAsObject, addTileSet and the getSuperAnimation family,
 * needs finishLoading() to have run first. Animated sprites are built by reading a small ".anim"
 * text file for frame timings and cutting the matching atlas region into frames.
 */
package com.alrovel.halfway.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;
import com.alrovel.halfway.assets.drawable.AnimatedDrawable;
import com.alrovel.halfway.assets.drawable.StaticDrawable;
import com.alrovel.halfway.assets.drawable.SuperAnimatedDrawable;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.serialisation.assets.UnitSetHandler;
import com.alrovel.halfway.utils.ArrayUtils;
import com.alrovel.halfway.utils.FileRedirector;
import com.alrovel.halfway.utils.LocalFileHandleResolver;
import com.alrovel.halfway.utils.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Assets {

    /**
     * AssetManager.addAsset is protected, so this subclass exposes it for textures that are
     * created directly rather than loaded through the queue.
     */
    private static class AssetManagerExt extends AssetManager{
        AssetManagerExt(FileHandleResolver fileHandleResolver){
            super(fileHandleResolver);
        }

        void addTexture(String fileName, Texture texture){
            this.addAsset(fileName, Texture.class, texture);
        }
    }

    private AssetManagerExt assetManager ;
    private Array<ObjectSet> objectSets;
    /**
     * Maps an object set name (the part before '#') to its index in objectSets; the two are only
     * ever grown together, so the index stays valid until removeNonDefaultObjects clears both.
     */
    private ObjectMapping objectMap;
    private Array<UnitSet> unitSets;
    /**
     * Maps a unit set name to its index in unitSets, kept in step by addUnitSet.
     */
    private ObjectMapping unitMap;
    private Array<TileSet> tileSets;
    /**
     * Maps a tileset name to its index in tileSets, kept in step by addTileSet.
     */
    private ObjectMapping tileMap;
    /**
     * Flat table of every tile region across all tilesets, indexed by each tileset's offset plus
     * its local tile index; slots between tilesets that no tileset covers stay null.
     */
    private Array<TextureRegion> tiles;
    public MultiTextureAtlas gfxAtlas;
    public FxAssets fxAssets;
    public MusicAssets musicAssets;
    public SfxAssets sfxAssets;
    public ParticleLibrary particleLibrary;
    public UILibrary uiLibrary;
    public ShaderProgram defaultShader;
    public ShaderProgram shadowShader;
    public ShaderProgram shadowCastShader;
    public ShaderProgram aberrationShader;
    public ShaderProgram crtShader;
    public ShaderProgram uiStencilShader;
    /**
     * Set only at the very end of finishLoading, once every library has been constructed.
     */
    public boolean finishedLoading = false;

    public Assets(){
        this.assetManager = new AssetManagerExt(new LocalFileHandleResolver());
        this.objectSets = new Array<>();
        this.objectMap = new ObjectMapping();
        this.unitSets = new Array<>();
        this.unitMap = new ObjectMapping();
        this.tileSets = new Array<>();
        this.tileMap = new ObjectMapping();
        this.tiles = new Array<>();

        // Shaders are compiled here rather than in load(), so they exist before any asset loading
        // starts.
        this.setupShader();
    }

    private ShaderProgram createShader(String vert, String frag){
        ShaderProgram shader = new ShaderProgram(vert, frag);
        // The program is returned either way; a non-empty compile log is only written out through
        // Log.
        if(!shader.getLog().isEmpty()){
            Log.log(shader.getLog());
        }
        return shader;
    }

    private void setupShader(){
        // All six programs share the one default vertex shader and differ only in their fragment
        // shader.
        String vert = FileRedirector.getFile("shaders/default.vertex").readString();
        this.defaultShader = createShader(vert, FileRedirector.getFile("shaders/default.fragment").readString());
        this.shadowShader = createShader(vert, FileRedirector.getFile("shaders/shadow.fragment").readString());
        this.aberrationShader = createShader(vert, FileRedirector.getFile("shaders/aberration.fragment").readString());
        this.shadowCastShader = createShader(vert, FileRedirector.getFile("shaders/shadowcast.fragment").readString());
        this.uiStencilShader = createShader(vert, FileRedirector.getFile("shaders/uistencil.fragment").readString());
        this.crtShader = createShader(vert, FileRedirector.getFile("shaders/crt-screen.fragment").readString());
    }

    /**
     * Only queues work on the asset manager; nothing is usable until finishLoading() blocks and
     * completes the queue.
     */
    public void load(){
        // With a modifications manager present it decides which atlases to queue, otherwise only
        // the base gfx atlas is queued.
        if(Game.modificationsManager != null){
            Game.modificationsManager.loadGfxAtlases(assetManager);
        }else{
            assetManager.load(FileRedirector.getFilePath("gfx/gfx.atlas"), TextureAtlas.class);
        }

        this.loadBitmapFont("fonts/wendy.fnt");
        this.loadBitmapFont("fonts/wendy_borderless.fnt");
        this.loadBitmapFont("fonts/alrovel.fnt");
        this.loadBitmapFont("fonts/alrovelBorder.fnt");
        this.loadBitmapFont("fonts/pixelmix.fnt");
        this.loadBitmapFont("fonts/arial11.fnt");
    }

    public void finishLoading(){
        // Blocks until every queued atlas and font is loaded, so the get calls below cannot fail
        // for queued assets that loaded successfully.
        assetManager.finishLoading();

        this.gfxAtlas = new MultiTextureAtlas();
        if(Game.modificationsManager != null){
            Game.modificationsManager.finishLoadingGfxAtlases(assetManager, gfxAtlas);
        }else{
            // The path must be resolved through FileRedirector the same way as in load(), or the
            // asset manager key would not match.
            this.gfxAtlas.addAtlas(assetManager.get(FileRedirector.getFilePath("gfx/gfx.atlas"), TextureAtlas.class));
        }

        // Needs gfxAtlas filled first, because addTileSet looks each tileset up in it.
        this.loadTilesets(FileRedirector.getModifyableFile("gfx/tiles/tilesets.txt"));

        // FxAssets, ParticleLibrary and UILibrary receive this instance and are built after the
        // atlas and tiles exist.
        this.fxAssets = new FxAssets(this);
        this.musicAssets = new MusicAssets();
        this.sfxAssets = new SfxAssets();
        this.particleLibrary = new ParticleLibrary(this);
        this.uiLibrary = new UILibrary(this);


        this.finishedLoading = true;
    }

    /**
     * Registers one drawable for a name in the form "set#slot": the part before '#' picks or
     * creates the ObjectSet and the part after is parsed as the integer slot. A name without '#'
     * is ignored, so "crate#2" fills slot 2 of set "crate" while "crate" does nothing.
     */
    public void addObject(String name){
        String[] parts = name.split("#");
        if(parts.length > 1){
            int index = objectMap.getObjectIndex(parts[0]);
            ObjectSet objSet;
            // Reuses an existing set for the same prefix so that several slots accumulate in one
            // ObjectSet.
            if(index != -1){
                objSet = objectSets.get(index);
            }else{
                objSet = new ObjectSet(parts[0]);
                objectSets.add(objSet);
                // The new set is the last element, so its index is size - 1.
                objectMap.addMapping(parts[0], objectSets.size - 1);
            }


            FileHandle handle = FileRedirector.getModifyableFile("gfx/anim/objects/" + name + ".anim");
            // An ".anim" file next to the object's name decides between an animated and a static
            // drawable.
            if(handle.exists()) { // Object is an animated object
                SuperAnimation.AnimationDescription anim = Assets.loadAnimationDescription(handle);
                objSet.isAnimated = true;
                TextureAtlas.AtlasRegion lrgn = gfxAtlas.findRegion(name);
                // The region is a horizontal strip of equally wide frames: frame width is region
                // width divided by frame count, e.g. a 96-pixel strip with 3 durations gives
                // 32-pixel frames, and only the first row of the split is kept.
                SuperAnimation sa = new SuperAnimation(lrgn.split(lrgn.getRegionWidth() / anim.frameDurations.length, lrgn.getRegionHeight())[0], anim, name, lrgn);
                SuperAnimatedDrawable ad = new SuperAnimatedDrawable(sa, false);
                objSet.putDrawable(Integer.parseInt(parts[1]), ad);


                // The shadow variant uses the same name with an "s" suffix and needs both its own
                // ".anim" file and its own atlas region.
                FileHandle shadowHandle = FileRedirector.getModifyableFile("gfx/anim/objects/" + name + "s.anim");
                if(shadowHandle.exists()){
                    SuperAnimation.AnimationDescription sAnim = Assets.loadAnimationDescription(shadowHandle);
                    TextureAtlas.AtlasRegion slrgn = gfxAtlas.findRegion(name + "s");
                    SuperAnimation ssa = new SuperAnimation(slrgn.split(slrgn.getRegionWidth() / sAnim.frameDurations.length, slrgn.getRegionHeight())[0], sAnim, name, slrgn);
                    SuperAnimatedDrawable sad = new SuperAnimatedDrawable(ssa, false);
                    objSet.putShadowDrawable(Integer.parseInt(parts[1]), sad);
                }

                // The mask region is optional; its frames are cut with the frame width and height
                // of the main region so they line up with the main animation.
                TextureAtlas.AtlasRegion mlrgn = gfxAtlas.findRegion(name + "Mask");
                if(mlrgn != null){
                    SuperAnimation msa = new SuperAnimation(mlrgn.split(lrgn.getRegionWidth() / anim.frameDurations.length, lrgn.getRegionHeight())[0], anim, name, lrgn);
                    SuperAnimatedDrawable mad = new SuperAnimatedDrawable(msa, false);
                    objSet.putMaskDrawable(Integer.parseInt(parts[1]), mad);
                }
            }else{
                // Static objects use the region as one frame; shadow ("s" suffix) and mask ("Mask"
                // suffix) regions are added only if the atlas contains them.
                StaticDrawable sd = new StaticDrawable(gfxAtlas.findRegion(name), false);
                objSet.putDrawable(Integer.parseInt(parts[1]), sd);

                TextureAtlas.AtlasRegion shadow = gfxAtlas.findRegion(name + "s");
                if(shadow != null){
                    StaticDrawable sd2 = new StaticDrawable(shadow, false);
                    objSet.putShadowDrawable(Integer.parseInt(parts[1]), sd2);
                }

                TextureAtlas.AtlasRegion maskRegion = gfxAtlas.findRegion(name + "Mask");
                if(maskRegion != null){
                    StaticDrawable sdM = new StaticDrawable(maskRegion, false);
                    objSet.putMaskDrawable(Integer.parseInt(parts[1]), sdM);
                }
            }
        }
    }

    /**
     * Builds an ObjectSet for a unit from the grid of asset names returned by UnitAssetHelper,
     * storing each cell at key row * 8 + column, so row 2, column 3 becomes slot 19. Each row is
     * processed in three passes: plain names, then "{}n" entries that reuse entry n of the same
     * row mirrored horizontally, then "$n" entries that reuse entry n unmirrored.
     */
    public void addUnitAsObject(String name){
        int index = this.objectMap.getObjectIndex(name);
        ObjectSet objSet;
        if(index != -1){
            objSet = this.objectSets.get(index);
        }else{
            objSet = new ObjectSet(name);
            // isUnit is set only when the set is created here; an existing set of the same name is
            // reused without changing the flag.
            objSet.isUnit = true;
            this.objectSets.add(objSet);
            this.objectMap.addMapping(name, this.objectSets.size - 1);
        }


        String[][] assetNames = UnitAssetHelper.getAssetNameFor(name);

        for(int i = 0; i < assetNames.length; i++){
            String[] assets = assetNames[i];
            for(int j = 0; j < assets.length; j++){ // First loop handles plain entries, skipping {} and $ modifiers
                String asset = assets[j];
                // Reference entries are left for the later passes, which resolve them against the
                // plain names in the same row.
                if(asset.startsWith("{}") || asset.startsWith("$"))
                    continue;

                String[] assetNameParts = asset.split("#");
                int assetX = j;
                int assetY = i;
                // Only names containing '#' produce a drawable; other plain entries leave their
                // slot empty.
                if(assetNameParts.length > 1) {
                    FileHandle animHandle = FileRedirector.getModifyableFile("gfx/anim/units/" + name + asset + ".anim");
                    if(animHandle.exists()){
                        SuperAnimation.AnimationDescription anim = Assets.loadAnimationDescription(animHandle);
                        SuperAnimation superAnimation = null;
                        SuperAnimation superAnimationMask = null;
                        TextureAtlas.AtlasRegion region = gfxAtlas.findRegion(name + asset);
                        TextureAtlas.AtlasRegion regionMask = gfxAtlas.findRegion(name + asset + "Mask");
                        // A single-duration animation uses the whole region as its only frame;
                        // otherwise the region is cut into 32x32 cells and the first row becomes
                        // the frames.
                        if(anim.frameDurations.length == 1){
                            superAnimation = new SuperAnimation(new TextureRegion[] {region} , anim, name + asset, region);
                            // In this branch a "Mask" region must exist for the asset, because the
                            // mask animation is built unconditionally.
                            superAnimationMask = new SuperAnimation(new TextureRegion[] {regionMask} , anim, name + asset, regionMask);
                        }else{
                            superAnimation = new SuperAnimation(region.split(32, 32)[0], anim, name + asset, region);
                            superAnimationMask = new SuperAnimation(regionMask.split(32, 32)[0], anim, name + asset, regionMask);
                        }
                        SuperAnimatedDrawable sad = new SuperAnimatedDrawable(superAnimation, false);
                        objSet.putDrawable(assetY * 8 + assetX, sad);

                        SuperAnimatedDrawable sadMask = new SuperAnimatedDrawable(superAnimationMask, false);
                        objSet.putMaskDrawable(assetY * 8 + assetX, sadMask);
                    }else{
                        TextureAtlas.AtlasRegion atlasRegion = gfxAtlas.findRegion(name + asset);
                        // Without an ".anim" file the frames are 32x32 cells from the first row,
                        // played at a fixed 0.1 seconds per frame.
                        Animation animation = new Animation(0.1f, atlasRegion.split(32, 32)[0]);
                        AnimatedDrawable ad = new AnimatedDrawable(animation, true, atlasRegion, false);
                        objSet.putDrawable(assetY * 8 + assetX, ad);
                    }
                }
            }

            for(int j = 0; j < assets.length; j++){ // second loop handles {} modifier
                String asset = assets[j];
                if(asset.startsWith("{}")){
                    // "{}n" points at column n of the same row, e.g. "{}1" in column 5 stores a
                    // mirrored copy of column 1's asset at slot row * 8 + 5.
                    int assetNum = Integer.parseInt(asset.substring(2));
                    asset = assets[assetNum];

                    String[] assetNameParts = asset.split("#");
                    int assetX = j;
                    int assetY = i;
                    if(assetNameParts.length > 1) {
                        FileHandle animHandle = FileRedirector.getModifyableFile("gfx/anim/units/" + name + asset + ".anim");
                        if(animHandle.exists()){
                            SuperAnimation.AnimationDescription anim = Assets.loadAnimationDescription(animHandle);

                            // The atlas region is copied before flipping, so the shared region in
                            // gfxAtlas and the unmirrored drawables built from it stay unflipped.
                            TextureAtlas.AtlasRegion atlasRegion = new TextureAtlas.AtlasRegion(gfxAtlas.findRegion(name + asset));
                            TextureAtlas.AtlasRegion atlasRegionMask = new TextureAtlas.AtlasRegion(gfxAtlas.findRegion(name + asset + "Mask"));
                            TextureRegion[] atlasRegionSplit;
                            TextureRegion[] atlasRegionSplitMask;
                            if(anim.frameDurations.length == 1){
                                atlasRegionSplit = new TextureRegion[] {atlasRegion};
                                atlasRegionSplitMask = new TextureRegion[] {atlasRegionMask};
                                // With one frame the copied region itself is the frame, so
                                // flipping it is enough.
                                atlasRegion.flip(true, false);
                                atlasRegionMask.flip(true, false);
                            }else{
                                atlasRegionSplit = atlasRegion.split(32, 32)[0];
                                // split returns new regions, so each cell has to be flipped on its
                                // own; flipping the copied parent would not reach them.
                                for(TextureRegion text: atlasRegionSplit){
                                    text.flip(true, false);
                                }
                                atlasRegionSplitMask= atlasRegionMask.split(32, 32)[0];
                                for(TextureRegion text: atlasRegionSplitMask){
                                    text.flip(true, false);
                                }
                            }
                            SuperAnimation superAnimation = new SuperAnimation(atlasRegionSplit, anim, name + asset, atlasRegion);
                            // The true flag marks these drawables as mirrored, matching the
                            // flipped frames.
                            SuperAnimatedDrawable sad = new SuperAnimatedDrawable(superAnimation, true);
                            objSet.putDrawable(assetY * 8 + assetX, sad);

                            SuperAnimation superAnimationMask = new SuperAnimation(atlasRegionSplitMask, anim, name + asset, atlasRegionMask);
                            SuperAnimatedDrawable sadMask = new SuperAnimatedDrawable(superAnimationMask, true);
                            objSet.putMaskDrawable(assetY * 8 + assetX, sadMask);
                        }else{
                            TextureAtlas.AtlasRegion atlasRegion = new TextureAtlas.AtlasRegion(gfxAtlas.findRegion(name + asset));
                            TextureRegion[] atlasRegionSplit = atlasRegion.split(32, 32)[0];
                            for(TextureRegion text: atlasRegionSplit){
                                text.flip(true, false);
                            }
                            Animation animation = new Animation(0.1f, atlasRegionSplit);
                            AnimatedDrawable ad = new AnimatedDrawable(animation, true, atlasRegion, true);
                            objSet.putDrawable(assetY * 8 + assetX, ad);
                        }
                    }
                }
            }

            for(int j = 0; j < assets.length; j++) { // Third loop handles $ modifier
                String asset = assets[j];
                if (asset.startsWith("$")) {
                    // "$n" also points at column n of the same row but builds an unflipped
                    // drawable with no mask.
                    int assetNum = Integer.parseInt(asset.substring(1));
                    asset = assets[assetNum];

                    String[] assetNameParts = asset.split("#");
                    int assetX = j;
                    int assetY = i;
                    if (assetNameParts.length > 1) {
                        FileHandle animHandle = FileRedirector.getModifyableFile("gfx/anim/units/" + name + asset + ".anim");
                        if (animHandle.exists()) {
                            SuperAnimation.AnimationDescription anim = Assets.loadAnimationDescription(animHandle);
                            SuperAnimation superAnimation = null;
                            TextureAtlas.AtlasRegion region = gfxAtlas.findRegion(name + asset);
                            if (anim.frameDurations.length == 1) {
                                superAnimation = new SuperAnimation(new TextureRegion[]{region}, anim, name + asset, region);
                            } else {
                                superAnimation = new SuperAnimation(region.split(32, 32)[0], anim, name + asset, region);
                            }
                            SuperAnimatedDrawable sad = new SuperAnimatedDrawable(superAnimation, false);
                            objSet.putDrawable(assetY * 8 + assetX, sad);
                        } else {
                            TextureAtlas.AtlasRegion atlasRegion = gfxAtlas.findRegion(name + asset);
                            Animation animation = new Animation(0.1f, atlasRegion.split(32, 32)[0]);
                            AnimatedDrawable ad = new AnimatedDrawable(animation, true, atlasRegion, false);
                            objSet.putDrawable(assetY * 8 + assetX, ad);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Loads a unit set from "gfx/sets/<name>.set" only the first time a name is seen; later calls
     * find the existing index and load nothing.
     */
    public void addUnitSet(String name){
        int index = unitMap.getObjectIndex(name);
        UnitSet unitSet;
        if(index != -1){
            unitSet = unitSets.get(index);
        }else{
            unitSet = UnitSetHandler.loadUnitSetFromFile(FileRedirector.getModifyableFile("gfx/sets/" + name + ".set"));
            unitSets.add(unitSet);
            unitMap.addMapping(name, unitSets.size - 1);
        }
    }

    /**
     * Cuts a tileset region into 32x32 tiles and writes them into the shared tiles table starting
     * at offset, row by row. A 4x3 tileset at offset 100 fills indices 100 to 111, and the tile in
     * row 1, column 2 lands at 100 + 1 * 4 + 2 = 106.
     */
    public void addTileSet(String name, int offset){
        TextureAtlas.AtlasRegion region = gfxAtlas.findRegion(name);
        TextureRegion[][] regions = region.split(32, 32);
        TileSet tileSet = new TileSet();
        tileSet.width = regions[0].length;
        tileSet.height = regions.length;
        tileSet.name = name;
        tileSet.indexOffset = offset;

        tileSets.add(tileSet);
        tileMap.addMapping(name, tileSets.size - 1);

        // ensureCapacity takes the number of extra items, so offset - size + width * height grows
        // the backing array to hold at least offset + width * height entries.
        tiles.ensureCapacity(offset - tiles.size + tileSet.width * tileSet.height);
        // Setting size directly makes the slots up to the end of this tileset addressable by
        // set(); any gap below offset keeps null entries.
        tiles.size = offset + tileSet.width * tileSet.height;

        for (int row = 0; row < regions.length; row++) {
            for (int col = 0; col < regions[0].length; col++) {
                tiles.set(offset + row * tileSet.width + col, regions[row][col]);
            }
        }
    }

    /**
     * Shorthand that looks the ".anim" file up in the unit animation folder.
     */
    public SuperAnimation getSuperAnimation(String name, boolean reversed) {
        return this.getSuperAnimation(name, reversed, "gfx/anim/units/");
    }

    /**
     * Builds an animation from folder + fileName + ".anim" and the atlas region of the same name,
     * throwing GdxRuntimeException when the file is missing or, in the unmirrored branch, when the
     * region is missing. The region is a horizontal strip of frames whose width is region width
     * divided by frame count.
     */
    public SuperAnimation getSuperAnimation(String fileName, boolean reversed, String folder){
        FileHandle animationFile = FileRedirector.getModifyableFile(folder + fileName + ".anim");

        if (!animationFile.exists()) {
            throw new GdxRuntimeException("No Animation with name: " + fileName + " found.");
        }

        if(!reversed) {
            SuperAnimation.AnimationDescription anim = Assets.loadAnimationDescription(animationFile);
            SuperAnimation superAnimation = null;
            TextureAtlas.AtlasRegion region = gfxAtlas.findRegion(fileName);
            if(region == null){
                throw new GdxRuntimeException("No region with name: " + fileName + " found.");
            }
            if (anim.frameDurations.length == 1) {
                superAnimation = new SuperAnimation(new TextureRegion[]{region}, anim, fileName, region);
            } else {
                superAnimation = new SuperAnimation(region.split(region.getRegionWidth() / anim.frameDurations.length, region.getRegionHeight())[0], anim, fileName, region);
            }
            return superAnimation;

        }else{
            SuperAnimation.AnimationDescription anim = Assets.loadAnimationDescription(animationFile);
            // The mirrored branch works on a copy of the atlas region so the flip does not alter
            // the shared region used by unmirrored animations.
            TextureAtlas.AtlasRegion region = new TextureAtlas.AtlasRegion(gfxAtlas.findRegion(fileName));
            TextureRegion[] reg;
            if(anim.frameDurations.length == 1){
                reg = new TextureRegion[]{region};
                for (TextureRegion text : reg) {
                    text.flip(true, false);
                }
            } else {
                // The split cells are flipped one by one; each cell is its own region and does not
                // inherit the parent's flip.
                reg = region.split(region.getRegionWidth() / anim.frameDurations.length, region.getRegionHeight())[0];
                for (TextureRegion text : reg) {
                    text.flip(true, false);
                }
            }
            SuperAnimation superAnimationMirrored = new SuperAnimation(reg, anim, fileName, region);
            // mirrored is set only on this path, so callers can tell a flipped animation from a
            // plain one.
            superAnimationMirrored.mirrored = true;
            return superAnimationMirrored;
        }
    }

    /**
     * Same as the strip version, but the region is treated as a grid of columns by rows and
     * flattened into one frame list. A 128x64 region with 4 columns and 2 rows gives 32x32 cells
     * and 8 frames.
     */
    public SuperAnimation getSuperAnimation(String fileName, boolean reversed, String folder, int columns, int rows) {
        FileHandle animationFile = FileRedirector.getModifyableFile(folder + fileName + ".anim");

        if (!animationFile.exists()) {
            throw new GdxRuntimeException("No Animation with name: " + fileName + " found.");
        }

        if(!reversed) {
            SuperAnimation.AnimationDescription anim = Assets.loadAnimationDescription(animationFile);
            SuperAnimation superAnimation = null;
            TextureAtlas.AtlasRegion region = gfxAtlas.findRegion(fileName);
            if(region == null){
                throw new GdxRuntimeException("No region with name: " + fileName + " found.");
            }
            if (anim.frameDurations.length == 1) {
                superAnimation = new SuperAnimation(new TextureRegion[]{region}, anim, fileName, region);
            } else {
                superAnimation = new SuperAnimation(ArrayUtils.flattenArray(region.split(region.getRegionWidth() / columns, region.getRegionHeight() / rows), TextureRegion.class, true), anim, fileName, region);
            }
            return superAnimation;

        }else{
            SuperAnimation.AnimationDescription anim = Assets.loadAnimationDescription(animationFile);
            TextureAtlas.AtlasRegion region = new TextureAtlas.AtlasRegion(gfxAtlas.findRegion(fileName));
            TextureRegion[] reg;
            if(anim.frameDurations.length == 1){
                reg = new TextureRegion[]{region};
                for (TextureRegion text : reg) {
                    text.flip(true, false);
                }
            } else {
                reg = ArrayUtils.flattenArray(region.split(region.getRegionWidth() / columns, region.getRegionHeight() / rows), TextureRegion.class, true);
                for (TextureRegion text : reg) {
                    text.flip(true, false);
                }
            }
            SuperAnimation superAnimationMirrored = new SuperAnimation(reg, anim, fileName, region);
            superAnimationMirrored.mirrored = true;
            return superAnimationMirrored;
        }
    }

    /**
     * Always reads timings from the unit animation folder but takes frames from the region named
     * fileName + "Mask", so the mask plays in step with the unit animation of the same name.
     */
    public SuperAnimation getSuperAnimationMask(String fileName, boolean reversed) {
        FileHandle animationFile = FileRedirector.getModifyableFile("gfx/anim/units/" + fileName + ".anim");

        if (!animationFile.exists()) {
            throw new GdxRuntimeException("No Animation with name: " + fileName + " found.");
        }

        String maskedFileName = fileName + "Mask";

        if(!reversed) {
            SuperAnimation.AnimationDescription anim = Assets.loadAnimationDescription(animationFile);
            SuperAnimation superAnimation = null;
            // Unlike getSuperAnimation, this branch does not check the region for null before
            // splitting it.
            TextureAtlas.AtlasRegion region = gfxAtlas.findRegion(maskedFileName);
            if (anim.frameDurations.length == 1) {
                superAnimation = new SuperAnimation(new TextureRegion[]{region}, anim, maskedFileName, region);
            } else {
                superAnimation = new SuperAnimation(region.split(region.getRegionWidth() / anim.frameDurations.length, region.getRegionHeight())[0], anim, maskedFileName, region);
            }
            return superAnimation;

        }else{
            SuperAnimation.AnimationDescription anim = Assets.loadAnimationDescription(animationFile);
            TextureAtlas.AtlasRegion region = new TextureAtlas.AtlasRegion(gfxAtlas.findRegion(maskedFileName));
            TextureRegion[] reg;
            if(anim.frameDurations.length == 1){
                reg = new TextureRegion[]{region};
                for (TextureRegion text : reg) {
                    text.flip(true, false);
                }
            } else {
                reg = region.split(region.getRegionWidth() / anim.frameDurations.length, region.getRegionHeight())[0];
                for (TextureRegion text : reg) {
                    text.flip(true, false);
                }
            }
            SuperAnimation superAnimationMirrored = new SuperAnimation(reg, anim, maskedFileName, region);
            superAnimationMirrored.mirrored = true;
            return superAnimationMirrored;
        }
    }

    /**
     * Index is a global tile index as laid out by addTileSet, i.e. tileset offset plus local tile
     * index.
     */
    public TextureRegion getTileRegion(int index){
        return tiles.get(index);
    }

    public TextureAtlas.AtlasRegion getRegion(String name){
        return gfxAtlas.findRegion(name);
    }

    public ObjectSet getObjectSet(int index){
        return objectSets.get(index);
    }

    /**
     * The key must be in "set#slot" form; only the part before '#' is used to find the set.
     */
    public ObjectSet getObjectSet(String name) {
        return objectSets.get(getObjectSetIndex(name));
    }

    public TileSet getTileSet(String name) {
        return tileSets.get(tileMap.getObjectIndex(name));
    }

    public Array<ObjectSet> getObjectSets() {
        return objectSets;
    }

    /**
     * Clears every object set and its name mapping, including sets created by addUnitAsObject, so
     * all indices previously returned by getObjectSetIndex become invalid.
     */
    public void removeNonDefaultObjects(){
        this.objectMap.clear();
        this.objectSets.clear();
    }

    /**
     * Returns -1 both for a key without '#' and for a prefix that has no registered set.
     */
    public int getObjectSetIndex(String key){
        String[] parts = key.split("#");
        if(parts.length > 1) {
            return objectMap.getObjectIndex(parts[0]);
        }
        return -1;
    }

    public int getUnitSetIndex(String key){
        return this.unitMap.getObjectIndex(key);
    }

    /**
     * Returns null instead of throwing for -1 or any index beyond the loaded unit sets.
     */
    public UnitSet getUnitSet(int index){
        if(index != -1 && unitSets.size > index){
            return unitSets.get(index);
        }else{
            return null;
        }
    }

    public Array<UnitSet> getUnitSets(){
        return this.unitSets;
    }

    /**
     * The name is resolved through FileRedirector exactly as loadBitmapFont did, so the asset
     * manager key matches; the font is only available after finishLoading().
     */
    public BitmapFont getFont(String name){
        FileHandle handle = FileRedirector.getModifyableFile(name);
        return assetManager.get(handle.path(), BitmapFont.class);
    }

    /**
     * Starts at index 2, so the first two entries of humanoidMatches get neither a unit set nor a
     * particle emitter; particleLibrary must already exist, so this runs after finishLoading().
     */
    public void processDefaultUnits(){
        for(int i = 2; i < UnitAssetHelper.humanoidMatches.length; i++){
            this.addUnitSet(UnitAssetHelper.humanoidMatches[i]);
            this.particleLibrary.addParticleEmitter(UnitAssetHelper.humanoidMatches[i]);
        }
    }

    public int getUnitSetForUnitType(String name){
        return unitMap.getObjectIndex(name);
    }

    public Array<TileSet> getTileSets() {
        return tileSets;
    }

    /**
     * Parses an ".anim" file: the first line is skipped and the second is "flag,d1,d2,...", where
     * a flag of exactly "true" selects Loop and anything else Normal. For example
     * "true,100,100,200" gives durations [100, 100, 200] in Loop mode; a missing second line or a
     * non-integer duration ends in a GdxRuntimeException.
     */
    public static SuperAnimation.AnimationDescription loadAnimationDescription(FileHandle handle){
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(handle.read()));
            reader.readLine(); // Consume the first line (not needed)

            String[] nextLine = reader.readLine().split(",");

            boolean temp = false;
            // The first field is the flag, so there is one fewer duration than fields.
            int[] frameDurations = new int[nextLine.length - 1];
            if(nextLine[0].equals("true")){
                temp = true;
            }
            for(int i = 1; i < nextLine.length; i++){
                frameDurations[i - 1] = Integer.parseInt(nextLine[i]);
            }
            SuperAnimation.AnimationDescription anim = new SuperAnimation.AnimationDescription(frameDurations, temp ? SuperAnimation.AnimationMode.Loop : SuperAnimation.AnimationMode.Normal);

            reader.close();
            return anim;
        }catch(Exception e){
            throw new GdxRuntimeException(e);
        }finally{
            // Closing again here covers the error paths; closing an already closed reader quietly
            // has no effect.
            StreamUtils.closeQuietly(reader);
        }
    }

    /**
     * Reads "offset,file" lines and registers each tileset, skipping blank lines and lines
     * starting with '#'. The last four characters of the file name are dropped, so "256,grass.png"
     * becomes addTileSet("grass", 256).
     */
    private void loadTilesets(FileHandle handle){
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(handle.read()));

            String nextLine = null;
            while((nextLine = reader.readLine()) != null){
                if(nextLine.startsWith("#") || nextLine.isEmpty())
                    continue;
                String[] parts = nextLine.split(",");
                addTileSet(parts[1].substring(0, parts[1].length() - 4), Integer.parseInt(parts[0]));
            }

            reader.close();
        }catch(Exception e){
            throw new GdxRuntimeException(e);
        }finally{
            StreamUtils.closeQuietly(reader);
        }
    }

    /**
     * Only queues the font; it becomes readable through getFont after the asset manager finishes
     * loading.
     */
    private void loadBitmapFont(String fileName){
        FileHandle handle = FileRedirector.getModifyableFile(fileName);
        assetManager.load(handle.path(), BitmapFont.class);
    }

    /**
     * Creates the texture immediately instead of queuing it, registers it under its resolved path
     * and returns it through the asset manager so later get calls with that path find the same
     * texture.
     */
    public Texture loadAndAddTexture(String fileName){
        FileHandle handle = FileRedirector.getModifyableFile(fileName);
        String path = handle.path();
        Texture texture = new Texture(handle);
        assetManager.addTexture(path, texture);
        return assetManager.get(path, Texture.class);
    }
}
