/*
 * Loads and caches the visual effect drawables used in combat and for markers. Fixed effects are
 * resolved from the asset atlas in the constructor, while bullet, projectile and shield effects
 * are loaded on demand by type name and cached in per-kind maps. Each loadAndAdd method derives
 * variant region names by appending a suffix to the type name and turns each region into a
 * Drawable through getDrawable. The getters only read these maps, so a type must be loaded before
 * its effects can be fetched, otherwise they return null.
 */
package com.alrovel.halfway.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.assets.drawable.AnimatedDrawable;
import com.alrovel.halfway.assets.drawable.StaticDrawable;
import com.alrovel.halfway.assets.drawable.SuperAnimatedDrawable;
import com.alrovel.halfway.utils.FileRedirector;

public class FxAssets {
    private Assets assets;
    
    /**
     * The private maps below are keyed by the type name passed to the matching loadAndAdd method.
     */
    private ObjectMap<String, Drawable> bullets = new ObjectMap<String, Drawable>();
    private ObjectMap<String, Drawable> bulletMuzzle = new ObjectMap<String, Drawable>();
    private ObjectMap<String, Drawable> bulletHit = new ObjectMap<String, Drawable>();
    private ObjectMap<String, Drawable> bulletMiss = new ObjectMap<String, Drawable>();
    private ObjectMap<String, Drawable> projectiles = new ObjectMap<String, Drawable>();
    private ObjectMap<String, Drawable> projectilesExplosion = new ObjectMap<String, Drawable>();
    private ObjectMap<String, Drawable> sniperTrail = new ObjectMap<String, Drawable>();
    
    private ObjectMap<String, Drawable> shieldEffectHitFront = new ObjectMap<String, Drawable>();
    private ObjectMap<String, Drawable> shieldEffectHitBack = new ObjectMap<String, Drawable>();
    private ObjectMap<String, Drawable> shieldEffectChargeFront = new ObjectMap<String, Drawable>();
    private ObjectMap<String, Drawable> shieldEffectChargeBack = new ObjectMap<String, Drawable>();
    
	public Animation[][] bulletSparks = new Animation[2][2];
	
	public TextureRegion characterShadow;
	
	public TextureRegion bulletLight;
	public TextureRegion muzzleLight;
	
	public ObjectMap<String, TextureRegion> bulletShells = new ObjectMap<String, TextureRegion>();
	
	public Drawable strikeAnimation;
	
	public Drawable[] skillEffectBack = new Drawable[3];
    public Drawable[] skillEffectFront = new Drawable[3];
	public TextureRegion skillEffectGlow;

	public Drawable koStars;
	
	public TextureRegion[] fogOfWar = new TextureRegion[16];
	
    public TextureRegion[] corpse = new TextureRegion[2];

    public Drawable riftFilled;
    public Drawable riftIdle;
    public Drawable riftExpand;
	
	public FxAssets(Assets assets)
	{
		this.assets = assets;
		
        bulletLight = assets.getRegion("light002#0");
        muzzleLight = assets.getRegion("muzzleFlashLight001");

		characterShadow = assets.getRegion("characterShadows");
		
		// Only the first row of 32x32 tiles from the fog sheet is kept, and the split result
		// replaces the 16-slot array created above, so the array's length follows the sheet width:
		// a 512-pixel-wide sheet gives 16 tiles.
		fogOfWar = assets.getRegion("fogOfWar").split(32, 32)[0];
		
		strikeAnimation = getDrawable(assets.getRegion("closeCombat01hit"));

	    // Skill effects have three phases per layer, index 0 start, 1 loop and 2 end, for both the
	    // back and the front layer.
	    skillEffectBack[0] = getDrawable(assets.getRegion("skillStartBack"));
	    skillEffectBack[1] = getDrawable(assets.getRegion("skillLoopBack"));
	    skillEffectBack[2] = getDrawable(assets.getRegion("skillEndBack"));

	    skillEffectFront[0] = getDrawable(assets.getRegion("skillStartFront"));
	    skillEffectFront[1] = getDrawable(assets.getRegion("skillLoopFront"));
	    skillEffectFront[2] = getDrawable(assets.getRegion("skillEndFront"));

        skillEffectGlow = assets.getRegion("light002#0");

        koStars = getDrawable(assets.getRegion("koStars"));
        
        bulletShells.put("shell004", assets.getRegion("shell004"));
        
        corpse[0] = assets.getRegion("corpse01");
        corpse[1] = assets.getRegion("corpse02");
        
        riftExpand = getDrawable(assets.getRegion("riftProgress0"));
        riftIdle = getDrawable(assets.getRegion("riftIdle0"));
        riftFilled = getDrawable(assets.getRegion("rift001#0"));
	}
	
	public void loadAndAddBulletShellType(String shellType)
	{
	    // Null types and types already cached are ignored, so calling this again for the same
	    // shell type does no extra lookup.
	    if (shellType == null || bulletShells.containsKey(shellType))
	        return;
	    
        bulletShells.put(shellType, assets.getRegion(shellType));
	}
	
	public void loadAndAddBulletType(String bulletType)
	{
	    // A type counts as loaded once its main entry exists, so its suffixed variants are never
	    // looked up twice.
	    if (bullets.containsKey(bulletType)) {
	        return;
	    }
	    
	    bullets.put(bulletType, getDrawable(assets.getRegion(bulletType)));
        // Muzzle, hit, miss and trail regions are optional: a missing region gives a null
        // drawable, which is not stored, so the matching getter returns null for that type.
        Drawable muzzle = getDrawable(assets.getRegion(bulletType + "muzzle"));
        if (muzzle != null)
            bulletMuzzle.put(bulletType, muzzle);
        Drawable bulletHit = getDrawable(assets.getRegion(bulletType + "hit"));
        if (bulletHit != null)
            this.bulletHit.put(bulletType, bulletHit);
        Drawable bulletMiss = getDrawable(assets.getRegion(bulletType + "miss"));
        if (bulletMiss != null)
            this.bulletMiss.put(bulletType, bulletMiss);
        Drawable sniperTrail = getDrawable(assets.getRegion(bulletType + "trail"));
        if (sniperTrail != null)
            this.sniperTrail.put(bulletType, sniperTrail);
	}
	
	public void loadAndAddProjectileType(String projectileType)
	{
	    if (projectiles.containsKey(projectileType))
	        return;

	    this.projectiles.put(projectileType, getDrawable(assets.getRegion(projectileType)));
	    // Unlike the bullet variants, the explosion is put in its map even when getDrawable
	    // returns null.
	    this.projectilesExplosion.put(projectileType, getDrawable(assets.getRegion(projectileType + "explosion")));
	}
	
    public void loadAndAddShieldEffectType(String type) {
        // Only the HitFront map is checked, because all four shield maps are filled together for a
        // type.
        if (this.shieldEffectHitFront.containsKey(type))
            return;

        this.shieldEffectHitFront.put(type, getDrawable(assets.getRegion(type + "HitFront")));
        this.shieldEffectHitBack.put(type, getDrawable(assets.getRegion(type + "HitBack")));
        this.shieldEffectChargeFront.put(type, getDrawable(assets.getRegion(type + "ChargeFront")));
        this.shieldEffectChargeBack.put(type, getDrawable(assets.getRegion(type + "ChargeBack")));
    }
	    
    /**
     * Chooses how to animate a region. An .anim description named after the region takes priority
     * and splits the region into as many equal-width frames as it lists durations. Otherwise a
     * square region, or one whose width is not a whole multiple of its height, stays static, and
     * anything else is cut into square frames of the region's height shown 0.1 seconds each:
     * 128x32 becomes a 4-frame, 0.4-second animation, while 100x32 stays static. A null region
     * gives null.
     */
    private Drawable getDrawable(TextureAtlas.AtlasRegion region) {
        if (region == null)
            return null;
        else {
            FileHandle file = FileRedirector.getModifyableFile("gfx/anim/specialfx/" + region.name + ".anim");
            Drawable drawable;
            if (file .exists()) {
                SuperAnimation.AnimationDescription des = Assets.loadAnimationDescription(file);
                // Frame width is the region width divided by the number of durations, and [0]
                // keeps only the first row of the split.
                SuperAnimation anim = new SuperAnimation(region.split(region.getRegionWidth() / des.frameDurations.length, region.getRegionHeight())[0], des, region.name, region);
                drawable = new SuperAnimatedDrawable(anim, false);
            }
            else if (region.getRegionWidth() == region.getRegionHeight() || region.getRegionWidth() % region.getRegionHeight() != 0)
                drawable = new StaticDrawable(region, false);
            else {
                drawable = new AnimatedDrawable(new Animation(0.1f, region.split(region.getRegionHeight(), region.getRegionHeight())[0]), false, region, false);
            }
            return drawable;
        }
    }

    /**
     * Returns null for a type never passed to loadAndAddBulletType.
     */
    public Drawable getBullet(String bulletType) {
        return bullets.get(bulletType, null);
    }
    
    public Drawable getSparkHit(String bulletType) {
        return bulletHit.get(bulletType, null);
    }
    
    public Drawable getSparkMiss(String bulletType) {
        return bulletMiss.get(bulletType, null);
    }
    
    public Drawable getMuzzle(String bulletType)
    {
        return bulletMuzzle.get(bulletType);
    }
    
    public Drawable getTrail(String bulletType) {
        return sniperTrail.get(bulletType);
    }
	
    public Drawable getProjectile(String projectileType) {
        return projectiles.get(projectileType);
    }
    
    /**
     * Can return null for a loaded type whose explosion region was missing.
     */
    public Drawable getProjectileExplosion(String projectileType) {
        return projectilesExplosion.get(projectileType);
    }
    
    public Drawable getShieldHitFront(String type) {
        return shieldEffectHitFront.get(type);
    }
    
    public Drawable getShieldHitBack(String type) {
        return shieldEffectHitBack.get(type);
    }
    
    public Drawable getShieldChargeFront(String type) {
        return shieldEffectChargeFront.get(type);
    }
    
    public Drawable getShieldChargeBack(String type) {
        return shieldEffectChargeBack.get(type);
    }
	
}
