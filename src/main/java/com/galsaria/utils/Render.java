/*
 * Wraps the single SpriteBatch, ShapeRenderer and OrthographicCamera, held in static fields, that
 * do the 2D drawing. Sprite draws read either the shared src and dest rectangles or passed ones,
 * and they restart the batch whenever the texture changes: endBatch closes the open batch and
 * startBatch opens one bound to the new texture, so consecutive draws from one sheet share a
 * batch. Shape calls end any sprite batch first and run their own begin/end pair. Colour and alpha
 * set through setARGB and setAlpha persist in static fields and tint later draws, and initRender
 * must run before any of this.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.galsaria.meganoid.Globals;

public class Render {

	// Render handlers
	public static SpriteBatch batch;
	public static OrthographicCamera camera;
	public static ShapeRenderer shapeRenderer;
	public static int globalAlpha;
	public static int globalRed;
	public static int globalGreen;
	public static int globalBlue;

	
	public static int lowestFramerate=60;
	/**
	 * When false, sprite draw calls are skipped on odd frameCounter values, halving sprite output;
	 * frameCounter is not advanced here.
	 */
	public static boolean fps60=true;
	public static int myFramerate;
	public static int droppedRate=0;
	
	public static boolean tiltedCamera=false;
	public static float cameraTilt=-2.4f;
	
	public static int width;
	public static int height;
	public static float zoom=1;
	public static int maxVertical;
	public static int effectiveWidth;
	public static int effectiveHeight;
	public static int currentVertical;
	public static int fullScreenWidth;
	public static int fullScreenHeight;
	public static int frameCounter;
	
	/**
	 * Shared rectangles read by the drawBitmap overloads that take no Rect arguments, so they must
	 * be set before those calls.
	 */
	public static Rect dest=new Rect();
	public static Rect src=new Rect();
	/**
	 * Texture of the batch currently open, or null when none is; draw calls compare against it to
	 * decide whether to restart the batch.
	 */
	public static Texture globalTexture=null;

	

	
	public static final void initRender() {
		
		camera = new OrthographicCamera();
		// The batch holds up to 1200 sprites before it flushes.
		batch = new SpriteBatch(1200);
		batch.setBlendFunction(GL20.GL_ONE,-1);

		shapeRenderer=new ShapeRenderer();
		shapeRenderer.setProjectionMatrix(camera.combined);

		frameCounter=0;
		droppedRate=0;
		
		Globals.debug("Render initialised");
	}
	

	/**
	 * Ends only a batch opened through startBatch, and clears globalTexture so the next draw of
	 * any texture opens a fresh batch.
	 */
	public static final void endBatch() {
		if (globalTexture!=null && batch.isDrawing()) {
			batch.end();
			globalTexture=null;
		}
	}

	/**
	 * Projection and blend mode are set on every start, so camera changes take effect at the next
	 * texture switch.
	 */
	public static final void startBatch(Texture spriteSheet) {
		batch.begin();
		batch.setProjectionMatrix(camera.combined);
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		globalTexture=spriteSheet;
	}
	
	public static final void drawBitmap(Texture spriteSheet, boolean flip) {
		if (fps60 || ((frameCounter % 2) ==0)) {
			if (spriteSheet!=globalTexture) {
				endBatch();
				startBatch(spriteSheet);
			}
			
			// Alpha is scaled from 0–255 to 0–1, so 128 gives about 0.5; flip mirrors
			// horizontally, while the vertical flip is always on.
			batch.setColor(1f,1f,1f,((float)globalAlpha/255f));
			batch.draw(spriteSheet, dest.left, dest.top, dest.width, dest.height, src.left, src.top, src.width, src.height, flip, true);
		}
	}
	
	/**
	 * Same as the plain overload, but tints with red, green and blue already in the 0–1 range.
	 */
	public static final void drawBitmap(Texture spriteSheet, float red, float green, float blue, boolean flip) {
		if (fps60 || ((frameCounter % 2) ==0)) {
			if (spriteSheet!=globalTexture) {
				endBatch();
				startBatch(spriteSheet);
			}
			
			batch.setColor(red,green,blue,((float)globalAlpha/255f));
			batch.draw(spriteSheet, dest.left, dest.top, dest.width, dest.height, src.left, src.top, src.width, src.height, flip, true);
		}
	}

	
	public static final void drawBitmap(Texture spriteSheet, Rect src, Rect dest, boolean flip) {
		if (fps60 || ((frameCounter % 2) ==0)) {
			if (spriteSheet!=globalTexture) {
				endBatch();
				startBatch(spriteSheet);
			}
			
			
			batch.setColor(1f,1f,1f,((float)globalAlpha/255f));
			batch.draw(spriteSheet, dest.left, dest.top, dest.width, dest.height, src.left, src.top, src.width, src.height, flip, true);
		}
	}
	
	/**
	 * Rotation is in degrees around originX and originY, measured from the corner of dest, with
	 * scale fixed at 1.
	 */
	public static final void drawBitmapRotated (Texture spriteSheet, Rect src, Rect dest, float rotation, int originX, int originY, boolean flip) 
	{
		if (fps60 || ((frameCounter % 2) ==0)) {
			if (spriteSheet!=globalTexture) {
				endBatch();
				startBatch(spriteSheet);
			}
			batch.setColor(1f,1f,1f,((float)globalAlpha/255f));
			batch.draw(spriteSheet, dest.left, dest.top, originX, originY, dest.width, dest.height, 1f, 1f, rotation, src.left, src.top, src.width, src.height, flip, true);
		}
	}

	public static final void drawBitmapRotated (Texture spriteSheet, Rect src, Rect dest, float rotation, boolean flip) 
	{
		// Rotates about the centre, so a 32 by 24 dest gives origin 16, 12.
		drawBitmapRotated(spriteSheet, src, dest,  rotation, (dest.width>>1), (dest.height>>1), flip);
	}
	
	public static final void drawBitmapScaled(Texture spriteSheet, Rect src, Rect dest, float scale, boolean flip) {
		
		if (fps60 || ((frameCounter % 2) ==0)) {
			if (spriteSheet!=globalTexture) {
				endBatch();
				startBatch(spriteSheet);
			}
			batch.setColor(1f,1f,1f,((float)globalAlpha/255f));
			// Scales about the centre of dest, so a scale of 2 on a 32-wide sprite spreads 16
			// pixels past each side.
			batch.draw(spriteSheet, dest.left, dest.top, (dest.width>>1), (dest.height>>1), dest.width, dest.height, scale, scale, 0f, src.left, src.top, src.width, src.height, flip, true);
		}
	}

	/**
	 * Converts the clip rectangle through the camera and batch transform into screen scissors and
	 * pushes it; each call needs a matching endClip.
	 */
	public static final void clipRect(int x, int y, int w, int h) {
		
		Rectangle scissors = new Rectangle();
		Rectangle clipBounds = new Rectangle( x, y, w, h);
		
		ScissorStack.calculateScissors(camera, batch.getTransformMatrix(), clipBounds, scissors);
		ScissorStack.pushScissors(scissors);
	}
	
	public static final void endClip() {
		ScissorStack.popScissors();
	}
	
	/**
	 * Values are 0–255; besides storing them for shapes and sprite alpha, it sets the GL clear
	 * colour used when the screen is cleared.
	 */
	public static final void setARGB(int alpha, int red, int green, int blue) {
		globalAlpha=alpha;
		globalRed=red;
		globalGreen=green;
		globalBlue=blue;
		Gdx.gl.glClearColor(((float)red/255f), ((float)green/255f), ((float)blue/255f), ((float)alpha/255f));	// for clear screen
		shapeRenderer.setColor(((float)red/255f), ((float)green/255f), ((float)blue/255f), ((float)alpha/255f));
	}
	
	/**
	 * Keeps the stored RGB for shapes but resets the clear colour to white with the new alpha.
	 */
	public static final void setAlpha(int alpha) {
		
		globalAlpha=alpha;
		Gdx.gl.glClearColor(1f,1f,1f, ((float)alpha/255f));	// for clear screen
		shapeRenderer.setColor(((float)globalRed/255f), ((float)globalGreen/255f), ((float)globalBlue/255f), ((float)alpha/255f));
	}
	
	public static final void setAlpha(float alpha) {
		
		// The float form takes 0–1, so 0.5 stores a globalAlpha of 127 after truncation.
		globalAlpha=(int)(alpha*255f);
		Gdx.gl.glClearColor(1f,1f,1f, alpha);	// for clear screen
		shapeRenderer.setColor(((float)globalRed/255f), ((float)globalGreen/255f), ((float)globalBlue/255f), alpha);
	}
	
	/**
	 * Covers the whole camera viewport in one colour with standard alpha blending; the arguments
	 * are 0–255 and do not change the stored colour.
	 */
	public static final void drawPaint(int alpha, int red, int green, int blue) {
		
		endBatch();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor((float)red/255f, (float)green/255f, (float)blue/255f, (float)alpha/255f);
		shapeRenderer.rect(0, 0, camera.viewportWidth, camera.viewportHeight);
		shapeRenderer.end();
	}

	public static final void drawRect(int x, int y, int w, int h) {
		
		endBatch();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		// Colour uses normal alpha blending, while destination alpha is added to rather than
		// blended.
		Gdx.gl.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE);
	
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		shapeRenderer.setColor((float)globalRed/255f, (float)globalGreen/255f, (float)globalBlue/255f, (float)globalAlpha/255f);
		shapeRenderer.rect(x,y,w,h);
		shapeRenderer.end();
	}
	
	/**
	 * Filled counterpart of drawRect, using the same stored colour, alpha and blend setup.
	 */
	public static final void fillRect(int x, int y, int w, int h) {
		
		endBatch();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE);
	
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor((float)globalRed/255f, (float)globalGreen/255f, (float)globalBlue/255f, (float)globalAlpha/255f);

		shapeRenderer.rect(x,y,w,h);
		shapeRenderer.end();
	}

	
	
}
