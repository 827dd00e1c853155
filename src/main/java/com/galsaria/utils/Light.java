package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.meganoid.World;

/**
 * Lights for the light buffer. Entities add lights in world pixels every frame; render draws each
 * one as a glow over the ambient colour, and the scene is then multiplied by that buffer.
 */
public class Light {
	private static final int MAXLIGHTS=1024;

	public static Color ambientColor=new Color(1f, 1f, 1f, 1f);

	private static Texture lightTexture;
	private static final float[][] lights=new float[MAXLIGHTS][7];
	private static int lightCount=0;

	public static void initLights(String png) {
		lightTexture=new Texture(Gdx.files.internal(png));
		lightTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	public static void resetLights() {
		lightCount=0;
	}

	public static void setAmbientLight(float r, float g, float b, float a) {
		ambientColor.set(r, g, b, a);
	}

	/**
	 * x and y are world pixels; the camera offset is taken off when the light is drawn. type is
	 * always the round glow. Lights past the pool size are dropped.
	 */
	public static void addLight(int x, int y, float radius, int type, float r, float g, float b, float a) {
		if (lightCount>=MAXLIGHTS) return;
		float[] l=lights[lightCount++];
		l[0]=x; l[1]=y; l[2]=radius; l[3]=r; l[4]=g; l[5]=b; l[6]=a;
	}

	public static void render() {
		if (lightTexture==null) return;
		Render.batch.begin();
		Render.batch.setProjectionMatrix(Render.camera.combined);
		Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		for (int i=0; i<lightCount; i++) {
			float[] l=lights[i];
			Render.batch.setColor(l[3], l[4], l[5], l[6]);
			Render.batch.draw(lightTexture, l[0]-World.offsetX-l[2], l[1]-World.offsetY-l[2], l[2]*2, l[2]*2);
		}
		Render.batch.end();
		Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Render.globalTexture=null;
	}
}
