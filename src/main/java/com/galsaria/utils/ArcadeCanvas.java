/*
 * Drives every frame of a libGDX application at a low virtual resolution and scales the result up
 * to the screen. create detects the platform and picks the virtual size. render draws the game or
 * menu logic into the off-screen buffer m_fbo, multiplies in an optional light buffer, adds
 * post-light drawing, stretches the result to the window, and then draws the status bar and
 * console at their own virtual sizes. A window resize only sets refreshBuffers, so the buffers are
 * rebuilt at the start of the next render, and most state lives in static fields shared with
 * Render and GameInput.
 */
package com.galsaria.utils;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.galsaria.controller.GameInput;
import com.galsaria.controller.MFIController;
import com.galsaria.meganoid.Globals;
import com.galsaria.plugins.ScriptConsole;
import com.galsaria.plugins.Social;

public class ArcadeCanvas implements ApplicationListener {
	/**
	 * Values of GameState; render sends only INGAME to GameLoop and every other value to
	 * LogicLoop.
	 */
	public static final int ININIT= 1;
	public static final int INLOADER= 2;
	public static final int INSPLASH= 3;
	public static final int INMENU= 4;
	public static final int INPAUSE= 5;
	public static final int INGAME= 6;
	public ScriptConsole myConsole= null;
	/**
	 * Column indexes into each row of windowedModes.
	 */
	public static final int propWinID=0;
	public static final int propWinWidth=1;
	public static final int propWinHeight=2;
	public MFIController myMFIController=null;
	public boolean switchFullScreen=false;
	public boolean switchFullScreenLocked=false;
	public boolean triggerFullScreenSwitch=false;
	
    /**
     * Read once from the os.name system property when the class loads.
     */
    public final static boolean IS_MAC = System.getProperty("os.name").toLowerCase().contains("mac");
    public final static boolean IS_WINDOWS = System.getProperty("os.name").toLowerCase().contains("windows");
    public final static boolean IS_LINUX = System.getProperty("os.name").toLowerCase().contains("linux");
    
	public static boolean argument_noController=false;
	public static boolean argument_forceWindowed=false;
	public static boolean argument_hasConsole=false;
	
	
	public void setConsoleInfo() {
		return;
	}
	
	
	public static boolean isFullScreen=false;
    /**
     * Rows of {id, width, height}; the last row, with id 999, is the one fetchWindowMode returns
     * when no row matches.
     */
    public static final int windowedModes[][]= {
    											// {desktop modeID, width, height}
    											{0, 1024, 640}, 
    											{1, 1024, 768}, 
    											{2, 1080, 720}, 
    											{3, 1152, 720}, 
    											{4, 1280, 720}, 
    											{5, 1280, 800}, 
    											{6, 1440, 900}, 
    											{7, 1600, 900},
    											{8, 1680, 1050}, 
    											{9, 1920, 1200},
    											{999, 9999, 9999},
    		  								};
    public static int windowedModeID=1;
	public static int GameState;
	public static Social mySocial=null;
	
	public static Texture []sprites;
	public static boolean secondPassed=false;
	public static int worldTicks=0;
	public static boolean worldTickUpdate=false;
	public static boolean paused=false;
	
	
	private long loopEnd;
	private long loopPause;
	private long loopTickUpdate;
	private int fpsCount;

	/**
	 * m_fbo is the low-resolution scene buffer and m_fboRegion its visible Render.width by
	 * Render.height part; both are recreated whenever the screen size or the virtual height
	 * changes.
	 */
	private static TextureRegion m_fboRegion = null;
	private static FrameBuffer m_fbo;

	private static FrameBuffer lightBuffer;
	private static TextureRegion lightBufferRegion;
	
	public static Graphics.DisplayMode[] modes;
	public static int currentModeID=-1;
	private static int fallbackModeID=0;
	/**
	 * Set by resize and consumed at the top of render.
	 */
	private static boolean refreshBuffers=false;

	public static boolean isLightRendering=false;

	@Override
	public void create () {
		// All three flags are cleared first so that exactly one platform group ends up true.
		Globals.isDesktop=false;
		Globals.isAndroid=false;
		Globals.isIOS=false;
		
		switch(Gdx.app.getType()) {
			case Android:
				Globals.isAndroid=true; GameInput.IS_ANDROID= true;GameInput.isTouchscreen= true;
				break;
			case iOS:
				Globals.isIOS=true; GameInput.IS_IOS= true; GameInput.isTouchscreen= true;
				break;
			default:
				GameInput.isDesktop=true; GameInput.isKeyboard=true;
				Globals.isDesktop=true;
				break;
		}
		setConsoleInfo();
		Render.initRender();
		
		Render.fullScreenWidth=Gdx.graphics.getWidth();
		Render.fullScreenHeight=Gdx.graphics.getHeight();

		// maxVertical caps every virtual height passed to setPixelSize, and currentVertical starts
		// at -1 so the first call always counts as a change and logs the size.
		Render.maxVertical=320;
		Render.currentVertical=-1;
		setPixelSize(200);
		
		
		
		refreshBuffers=false;

		sprites=new Texture[32];
		
		
		// initialize input listeners  
		Gdx.app.getInput().setInputProcessor(GameInput.myProcessor);

		// Back and menu keys are kept from the operating system, and the cursor is captured.
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
		Gdx.input.setCursorCatched(true);

		
		// initialize controllers
		if (argument_noController) {
			GameInput.ARGUMENT_NOCONTROLLERS=true;
		}
		
		// Both timers start now, so the first one-second and 300 ms checks in render measure from
		// startup.
		loopPause=System.currentTimeMillis();
		loopTickUpdate=System.currentTimeMillis();
		GameState=ININIT;
		
	}
	
	@Override
	public void dispose () {
		if (mySocial!=null) mySocial.disposeSocial();
		Render.batch.dispose();
		if (m_fbo!=null) m_fbo.dispose();
		if (lightBuffer!=null) lightBuffer.dispose();
	}
	
	
	/**
	 * Screen pixels per game pixel for a virtual height of v: the whole number of times v fits in
	 * the screen height, and at least 1, so a window lower than v still gets a size.
	 */
	private static double pixelScale(int v) {
		return Math.max(1, Math.floor(Render.fullScreenHeight / v));
	}

	/**
	 * Returns the smallest power of two not below x, and 1 for any x of 1 or less; a 640 by 360
	 * size gives 1024 by 512.
	 */
	public static int PowerOf2(int x) {
	      int powerOfTwo = 1;
	      while (powerOfTwo < x) {
	         powerOfTwo *= 2;
	      }
	      return powerOfTwo;
	} 
	
	
	/**
	 * Sets the virtual height to v, capped at maxVertical, and derives the width from the same
	 * whole scale. On a 1920 by 1080 screen with v of 200, the scale is floor(5.4)=5, so
	 * Render.height is 216 and Render.width is 1920/5=384. The regions are rebuilt only when v
	 * differs from currentVertical.
	 */
	public static void  setPixelSize(int v) {
		if (v> Render.maxVertical ) v= Render.maxVertical;
		Render.height= (int)(Render.fullScreenHeight / pixelScale(v));
		Render.width= (int)( Render.fullScreenWidth/  (Render.fullScreenHeight/  (Render.fullScreenHeight / pixelScale(v))) );

		
		if (v!= Render.currentVertical) {
			Globals.debug(" resolution set:"+Render.width+"x"+Render.height );
			Render.currentVertical= v;
			m_fboRegion=null;
			setPixelFrameBuffers();
		}

	}
	
	
	/**
	 * Returns early when no frame buffer exists yet, as during create; generateFrameBuffers calls
	 * it again once m_fbo is built. Otherwise it cuts a Render.width by Render.height region from
	 * each buffer and clears both to opaque black, so no stale pixels show at the new size.
	 */
	public static void setPixelFrameBuffers() {
		if (m_fbo==null) return;
		
		m_fboRegion = new TextureRegion(m_fbo.getColorBufferTexture(), 0, m_fbo.getHeight() - Render.height, Render.width, Render.height);
		m_fboRegion.flip(false, false);	
		
		
		m_fbo.begin();
		Gdx.gl.glDisable(GL20.GL_BLEND); 
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f); Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		m_fbo.end();

		lightBuffer.begin();
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f); Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		lightBuffer.end();
		
		lightBufferRegion = new TextureRegion(lightBuffer.getColorBufferTexture(), 0, lightBuffer.getHeight() - Render.height, Render.width, Render.height);
		lightBufferRegion.flip(false, false);	

	}
	
	
	@Override
	public void resize (int width, int height) {
		// Only flags the change; setNewsize runs at the start of the next render with the size
		// Gdx.graphics reports at that point.
		refreshBuffers=true;
	}
	
	
	/**
	 * Records the new screen size and recomputes the virtual size at the current virtual height.
	 * It then disposes both buffers, so the m_fbo null check in render rebuilds them at the new
	 * size on the same frame.
	 */
	public static void setNewsize(int width, int height) {
		Render.fullScreenWidth = width;
		Render.fullScreenHeight = height;

		setPixelSize(Render.currentVertical);

		if (m_fbo!=null) {
			m_fbo.dispose();
			m_fbo=null;
			if (lightBuffer!=null) {
				lightBuffer.dispose();
				lightBuffer=null;
			}
		}
		
		// remove controller checks
		if (GameInput.controllersFound>0) {
			Controllers.clearListeners();
			
		}
		// Zeroing controllersFound makes the once-per-second check in render call
		// GameInput.initControllers again.
		GameInput.controllersFound=0;
	}
	
	
	/**
	 * Sizes both buffers for maxVertical, which gives the smallest scale and so the largest
	 * virtual area, rounded up to powers of two; any smaller virtual height from setPixelSize then
	 * fits inside. On 1920 by 1080 the scale is 3, giving 640 by 360 and buffers of 1024 by 512.
	 * Nearest filtering keeps pixels sharp when they are stretched.
	 */
	public final void generateFrameBuffers() {
		if (m_fbo!=null) m_fbo.dispose();
		
		int fbheight= (int)(Render.fullScreenHeight / pixelScale(Render.maxVertical));
		int fbwidth= (int)( Render.fullScreenWidth/  (Render.fullScreenHeight/  (Render.fullScreenHeight / pixelScale(Render.maxVertical))) );
		
		m_fbo = new FrameBuffer(Format.RGB888, PowerOf2(fbwidth), PowerOf2(fbheight), false);
		m_fbo.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		
		if (lightBuffer!=null) lightBuffer.dispose();
		lightBuffer= new FrameBuffer(Format.RGBA8888, PowerOf2(fbwidth), PowerOf2(fbheight), false);
		lightBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		
		setPixelFrameBuffers();

	}
	
	
	public static float clamp(float val, float min, float max) {
		if (val<min) return min;
		if (val>max) return max;
		return val;
	}
	
	/**
	 * Returns the index of the row whose id equals desktopModeID, or the last row's index if none
	 * does; id 4 gives 4, id 42 gives 10.
	 */
	public static final int fetchWindowMode(int desktopModeID) {
		int result=windowedModes.length-1;
		
		for (int i=0; i<windowedModes.length; i++) {
			if (windowedModes[i][propWinID]==desktopModeID) {
				result=i;
				break;
			}
		}
		
		return result;
	}
	
	
	@Override
	public void render () {
		
		// Resize work happens here, before any drawing, so this frame already uses the new size.
		if (refreshBuffers) {
			setNewsize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			refreshBuffers=false;
		}
		
		// Alt+Enter toggles full screen once per press: the lock stays set while the keys are held
		// and clears only when they are released.
		if (Gdx.input.isKeyPressed(Input.Keys.ENTER) && (Gdx.input.isKeyPressed(Input.Keys.ALT_LEFT) || Gdx.input.isKeyPressed( Input.Keys.ALT_RIGHT ) )) {
			if (!switchFullScreenLocked) {
				switchFullScreen=true;
				switchFullScreenLocked=true;
				triggerFullScreenSwitch=true;
			}
		} else {
			switchFullScreen=false;
			switchFullScreenLocked=false;
		}
		
		if (triggerFullScreenSwitch) {
			// The 1080 by 720 size applies only to windowed mode; setDisplayMode uses the current
			// desktop mode for full screen.
			setDisplayMode(1080,720, !isFullScreen);
			triggerFullScreenSwitch=false;
		}
		
		if (!Gdx.app.getGraphics().isFullscreen()) {
			GameInput.catchCursor=false;
		} else {
			GameInput.catchCursor=true;
		}
		
		// worldTicks cycles through 0 to 1000.
		worldTicks++;
		if (worldTicks>1000) worldTicks=0;
		
		if (m_fbo==null) generateFrameBuffers();
		
		
		GameInput.convertTouchToScreenCoords();
		// First pass: m_fbo is cleared to black and the logic draws with a y-down camera the size
		// of the whole buffer.
		m_fbo.begin();
		Gdx.gl.glDisable(GL20.GL_BLEND); 

		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f); Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		Render.camera.setToOrtho(true, m_fbo.getWidth(),  m_fbo.getHeight());
		Render.camera.update();
		Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Render.setAlpha(255);
		
		
		
		if (GameState==INGAME) {
			GameLoop();
		} else {
			LogicLoop();
		}
		
		// A non-null globalTexture marks a batch that the drawing code left open; it is ended here
		// before the buffer is unbound.
		if (Render.globalTexture!=null) {
			Render.batch.end();
			Render.globalTexture=null;
		}
	
		
		

		
		m_fbo.end();
		
		
		// Lights are drawn into lightBuffer over the ambient colour, then laid over the scene with
		// DST_COLOR, ZERO blending, which multiplies the scene by the light. A white light pixel
		// leaves the scene unchanged, black turns it black, and grey 0.5 halves it.
		if (isLightRendering) {
			lightBuffer.begin();
			Gdx.gl.glClearColor(Light.ambientColor.r, Light.ambientColor.g, Light.ambientColor.b, Light.ambientColor.a); Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			Light.render();		
			lightBuffer.end();


			m_fbo.begin();
			Render.batch.begin();
			
			Render.batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ZERO);
			Render.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
			Render.batch.draw( lightBufferRegion, 0, 0, Render.width, Render.height);
			Render.batch.end();
			
			m_fbo.end();
		}

		// renderPostLights draws after the light pass, so its output is not darkened by it.
		m_fbo.begin();
		Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		renderPostLights();

		if (Render.globalTexture!=null) {
			Render.batch.end();
			Render.globalTexture=null;
		}
		m_fbo.end();
		
		
		
		
		
		// Final pass to the screen: the virtual image is stretched to full size, for example 384
		// by 216 times five to 1920 by 1080, with optional tilt and zoom applied through the
		// camera.
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f); Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		Render.camera.setToOrtho(true, (float)Render.fullScreenWidth,  (float)Render.fullScreenHeight);
		
		if (Render.tiltedCamera) Render.camera.rotate(Render.cameraTilt);
		
		Render.camera.zoom= Render.zoom;
		Render.camera.update();	

		Render.batch.setProjectionMatrix(Render.camera.combined);
		Render.batch.begin();
		Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Render.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		Render.batch.draw( m_fboRegion, 0, 0, Render.fullScreenWidth, Render.fullScreenHeight);
		Render.batch.end();
		
		// Overlays use their own virtual sizes: 240 high on desktop and Android TV, 200 elsewhere,
		// and 320 for the console. Render.width and Render.height are saved and restored
		// afterwards so the game's size is unchanged for the next frame.
		Render.camera.zoom=1.0f;
		Render.camera.update();
		int tHeight=Render.height;
		int tWidth=Render.width;
		if (Globals.isAndroidTV || Globals.isDesktop) {
			Render.height= (int)(Render.fullScreenHeight / pixelScale(240));
			Render.width= (int)( Render.fullScreenWidth/  (Render.fullScreenHeight/  (Render.fullScreenHeight / pixelScale(240))) );	
		} else {
			Render.height= (int)(Render.fullScreenHeight / pixelScale(200));
			Render.width= (int)( Render.fullScreenWidth/  (Render.fullScreenHeight/  (Render.fullScreenHeight / pixelScale(200))) );
		}
		
		Render.camera.setToOrtho(true, (float)Render.width,  (float)Render.height);
		Render.batch.setProjectionMatrix(Render.camera.combined);
		
		
		GameInput.convertTouchToScreenCoords();
		renderStatusbar();
		if (Render.globalTexture!=null) {
			Render.batch.end();
			Render.globalTexture=null;
		}

		if (argument_hasConsole) {
			if (myConsole!=null) {
				Render.height= (int)(Render.fullScreenHeight / pixelScale(320));
				Render.width= (int)( Render.fullScreenWidth/  (Render.fullScreenHeight/  (Render.fullScreenHeight / pixelScale(320))) );
				
				Render.camera.setToOrtho(true, (float)Render.width,  (float)Render.height);
				Render.batch.setProjectionMatrix(Render.camera.combined);
				
				myConsole.update(Render.myFramerate);
				if (Render.globalTexture!=null) {
					Render.batch.end();
					Render.globalTexture=null;
				}
			}
		}
		
		Render.height=tHeight;
		Render.width=tWidth;
		
		// loopEnd is taken at the end of the previous call, so both intervals are measured between
		// frame ends. Each second the frame count becomes myFramerate, and controllers are
		// searched again if none were found.
		fpsCount++;
		if (loopEnd- loopPause>1000) {
			secondPassed=true;
			loopPause=loopEnd;
			if (GameInput.controllersFound==0) {
				GameInput.initControllers();
			}
			Render.myFramerate=fpsCount;
			fpsCount=0;
		} 
		
		if (loopEnd- loopTickUpdate>300) {
			worldTickUpdate=true;
			loopTickUpdate=loopEnd;
		} 
		loopEnd=System.currentTimeMillis();
		
		
		// mouse setter
		if (GameInput.isMouse==false) {
			// Without mouse input, a hideMouse of 999 becomes a countdown of 128 frames. Otherwise
			// 999 keeps the cursor shown, and once the count reaches 0 the cursor position is set
			// to -1,-1.
			if (GameInput.hideMouse==999) GameInput.hideMouse= 8*16;
		}
		if (GameInput.hideMouse>0) {
			if (GameInput.hideMouse==999) {
				
			} else {
				GameInput.hideMouse--;
			}
		} else {
			
			GameInput.cursorX=-1;
			GameInput.cursorY=-1;
		}
		
		if (mySocial!=null) {
			mySocial.processInfo();
		}
	}
	
	
	/**
	 * Forced windowed mode overrides the request, and nothing happens when the size and mode
	 * already match. Full screen uses the current desktop display mode, so width and height then
	 * matter only for the match check. controllersFound is reset so that controllers are searched
	 * again.
	 */
	public static void setDisplayMode(int width, int height,
			boolean fullscreen) {
		if (argument_forceWindowed) {
			fullscreen=false;
		}
		if ((Gdx.app.getGraphics().getWidth() == width && Gdx.app.getGraphics().getHeight() == height && Gdx.app.getGraphics().isFullscreen() == fullscreen)) {
			return;
		}
		float scalar = width / (float) height;
		modes = Gdx.app.getGraphics().getDisplayModes();
		if (fullscreen) {
			Graphics.DisplayMode mode = Gdx.graphics.getDisplayMode(); 
			Gdx.app.getGraphics().setFullscreenMode(mode);
		} else {
			Gdx.app.getGraphics().setWindowedMode(width, height);
		}
		isFullScreen=fullscreen;
		GameInput.controllersFound=0;
	}

	@Override
	public void pause () {
	}
	
	@Override
	public void resume () {
	}
	
	/**
	 * Empty here; render calls it inside m_fbo for every state but INGAME.
	 */
	public void LogicLoop() {
		
	}
	
	/**
	 * Called by render instead of LogicLoop when GameState is INGAME.
	 */
	public void GameLoop() {
		
	}
	
	public void renderPostLights() {
		
	}
	
	/**
	 * Called after the scene has been stretched to the screen, with the camera set to the overlay
	 * virtual size.
	 */
	public void renderStatusbar() {
		
	}
}
