/*
 * Draws a sprite with its texture as sampled, with no lighting or tint; lights and lightCount play
 * no part in the result. Textures load when the program is first built, and each draw sets the MVP
 * matrix, the position and texture-coordinate buffers and the sampler's texture unit.
 */
package com.zenvelix.magnetmaze.view.shader;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenvelix.magnetmaze.view.scene.ColorTint;
import com.zenvelix.magnetmaze.view.scene.SceneNode;
import com.zenvelix.magnetmaze.view.scene.Sprite;

public class SolidTexturedShader extends Shader
{
	private final float[] mvpMatrix = new float[16];
	private final float[] modelViewMatrix = new float[16];
	
	private final TextureManager textures;
	
	private int mvpLocation;
	private int positionLocation;
	private int texCoordLocation;
	private int textureLocation;
	
	public SolidTexturedShader(TextureManager textures, int lightCount)
	{
		super(lightCount, "SolidTexturedShader", vertexShaderSource(), fragmentShaderSource());
		this.textures = textures;
	}
	
	private static String vertexShaderSource()
	{
		return	"	uniform mat4 u_MVPMatrix;" +
				"	attribute vec4 a_Position;" +
				"	attribute vec2 a_texCoord;" +
				"	varying vec2 v_texCoord;" +
				"	void main()" +
				"	{" +
				"  	gl_Position = u_MVPMatrix * a_Position;  " +
				"	v_texCoord = a_texCoord; }";
	}
	
	/**
	 * RGB and alpha are both copied from the sampled texel, so the output equals the texel itself.
	 */
	private static String fragmentShaderSource()
	{
		return  "	precision mediump float; varying vec2 v_texCoord;" +
				"	uniform sampler2D s_texture;" +
				"	void main() " +
				"	{" +
				"    gl_FragColor = vec4(texture2D(s_texture, v_texCoord).xyz, texture2D(s_texture, v_texCoord).w);" +
				"	}";
	}
	
	@Override
	protected void bindAttributes()
	{
		GLES20.glBindAttribLocation(programId, 0, "a_Position");
		GLES20.glBindAttribLocation(programId, 1, "a_texCoord");
		// Runs inside Shader's link step before glLinkProgram, so textures are loaded the first
		// time this program is built.
		textures.loadTextures();
	}

	@Override
	protected void setUniforms(Sprite sprite, ColorTint[] lights, SceneNode scene)
	{
		// View × model, then projection × that product; the intermediate needs its own array
		// because multiplyMM's result may not overlap an operand.
		Matrix.multiplyMM(modelViewMatrix, 0, scene.camera.viewMatrix, 0, sprite.modelMatrix, 0);
		Matrix.multiplyMM(mvpMatrix, 0, scene.renderer.projectionMatrix, 0, modelViewMatrix, 0);
		
		setVertexAttribute(sprite.vertexBuffer, positionLocation, 3);
        setVertexAttribute(sprite.texCoordBuffer, texCoordLocation, 2);
        
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        // The sampler uniform takes a texture unit number, which unitIndexOf derives from the
        // sprite's textureId.
        GLES20.glUniform1i(textureLocation, textures.unitIndexOf(sprite.textureId));
	}

	@Override
	protected void fetchLocations()
	{
		mvpLocation = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");
		positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
		texCoordLocation = GLES20.glGetAttribLocation(programId, "a_texCoord");
		textureLocation = GLES20.glGetUniformLocation(programId, "s_texture");
	}
}
