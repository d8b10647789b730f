/*
 * Draws a textured sprite whose texel RGB is scaled by the summed ambient light, keeping the
 * texel's own alpha. Textures load when the program is first built, because bindAttributes runs
 * inside Shader's link step. Each draw sets the MVP matrix, the position and texture-coordinate
 * buffers, the ambient sum and the sampler's texture unit.
 */
package com.zenvelix.magnetmaze.view.shader;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenvelix.magnetmaze.view.VectorMath;
import com.zenvelix.magnetmaze.view.scene.ColorTint;
import com.zenvelix.magnetmaze.view.scene.SceneNode;
import com.zenvelix.magnetmaze.view.scene.Sprite;

public class AmbientTexturedShader extends Shader
{
	private final float[] ambientColour = new float[4];
	private final float[] mvpMatrix = new float[16];
	private final float[] modelViewMatrix = new float[16];
	
	/**
	 * Shared texture store: it performs the texture load at build time and maps each sprite's
	 * textureId to a unit index.
	 */
	private final TextureManager textures;
	
	private int mvpLocation;
	private int ambientColourLocation;
	private int positionLocation;
	private int texCoordLocation;
	private int textureLocation;
	
	public AmbientTexturedShader(TextureManager textures, int lightCount)
	{
		super(lightCount, "AmbientTexturedShader", vertexShaderSource(), fragmentShaderSource());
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
				"   	gl_Position = u_MVPMatrix * a_Position;  " +
				"	v_texCoord = a_texCoord;" +
				"	}";
	}
	
	private static String fragmentShaderSource()
	{
		// vec3(u_TotalAmbientColour) drops the ambient alpha, so only RGB is scaled. The texture
		// is sampled once for RGB and once for alpha.
		return  "	precision mediump float; varying vec2 v_texCoord;" +
				"	uniform sampler2D s_texture; uniform vec4 u_TotalAmbientColour;" +
				"	void main()" +
				"	{" +
				"    gl_FragColor = vec4(texture2D(s_texture, v_texCoord).xyz * vec3(u_TotalAmbientColour), texture2D(s_texture, v_texCoord).w);" +
				"	}";
	}

	@Override
	protected void bindAttributes()
	{
		GLES20.glBindAttribLocation(programId, 0, "a_Position");
		GLES20.glBindAttribLocation(programId, 1, "a_texCoord");
		// Runs before glLinkProgram inside Shader's link step. Textures therefore load on each
		// program build: once per instance, or again if a failed link left programId at 0.
		textures.loadTextures();
	}

	@Override
	protected void setUniforms(Sprite sprite, ColorTint[] lights, SceneNode scene)
	{
		Matrix.multiplyMM(modelViewMatrix, 0, scene.camera.viewMatrix, 0, sprite.modelMatrix, 0);
		Matrix.multiplyMM(mvpMatrix, 0, scene.renderer.projectionMatrix, 0, modelViewMatrix, 0);
		
		setVertexAttribute(sprite.vertexBuffer, positionLocation, 3);
        setVertexAttribute(sprite.texCoordBuffer, texCoordLocation, 2);

		// Reset before summing so the previous sprite's total is not carried over; lights must
		// hold at least lightCount entries.
		VectorMath.clearArray(ambientColour);
		GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
		for (int i = 0; i < lightCount; i++)
		{
			for (int j = 0; j < 4; j++)
			{
				ambientColour[j] += lights[i].getAmbient()[j];
			}
		}
		GLES20.glUniform4fv(ambientColourLocation, 1, ambientColour, 0); 
		// A sampler uniform takes a texture unit number, not a GL texture name, hence the lookup
		// through unitIndexOf.
		GLES20.glUniform1i(textureLocation, textures.unitIndexOf(sprite.textureId));
	}

	@Override
	protected void fetchLocations()
	{
		mvpLocation = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");
		ambientColourLocation = GLES20.glGetUniformLocation(programId, "u_TotalAmbientColour");
		positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
		texCoordLocation = GLES20.glGetAttribLocation(programId, "a_texCoord");
		textureLocation = GLES20.glGetUniformLocation(programId, "s_texture");
	}
}
