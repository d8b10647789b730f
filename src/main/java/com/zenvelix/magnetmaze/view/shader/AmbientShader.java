/*
 * Draws an untextured sprite in one flat colour: the sprite tint scaled by the summed ambient
 * light. On each draw, setUniforms builds the MVP matrix, feeds the position buffer and sends the
 * combined colour, which the fragment shader outputs unchanged.
 */
package com.zenvelix.magnetmaze.view.shader;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenvelix.magnetmaze.view.VectorMath;
import com.zenvelix.magnetmaze.view.scene.ColorTint;
import com.zenvelix.magnetmaze.view.scene.SceneNode;
import com.zenvelix.magnetmaze.view.scene.Sprite;

public class AmbientShader extends Shader
{
	/**
	 * Scratch arrays reused for every sprite, so setUniforms creates no arrays of its own per
	 * draw.
	 */
	private final float[] mvpMatrix = new float[16];
	private final float[] modelViewMatrix = new float[16];
	private final float[] ambientColour = new float[4];
	private final float[] resultColour = new float[4];
	
	private int mvpLocation;
	private int positionLocation;
	private int colourLocation;
	
	public AmbientShader(int lightCount)
	{
		super(lightCount, "AmbientShader", vertexShaderSource(), fragmentShaderSource());
	}
	
	private static String vertexShaderSource()
	{
		return	"	uniform mat4 u_MVPMatrix;" +
				"	attribute vec4 a_Position;" +
				"	void main()" +
				"	{" +
				"   	gl_Position = u_MVPMatrix * a_Position;" + 
				"	}";
	}
	
	private static String fragmentShaderSource()
	{
		return  "	precision mediump float;" +
				"	uniform vec4 u_Colour;" +
				"	void main()" +
				"	{" +
				"    gl_FragColor = u_Colour;" +
				"	}";
	}

	@Override
	protected void bindAttributes()
	{
		GLES20.glBindAttribLocation(programId, 0, "a_Position");
	}

	@Override
	protected void setUniforms(Sprite sprite, ColorTint[] lights, SceneNode scene)
	{
		// View × model first, then projection × that product; the result is projection × view ×
		// model, and the order matters because matrix products do not commute.
		Matrix.multiplyMM(modelViewMatrix, 0, scene.camera.viewMatrix, 0, sprite.modelMatrix, 0);
		Matrix.multiplyMM(mvpMatrix, 0, scene.renderer.projectionMatrix, 0, modelViewMatrix, 0);

        setVertexAttribute(sprite.vertexBuffer, positionLocation, 3);
		GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
		
		// Cleared so the previous sprite's total is not added to. The first lightCount lights are
		// then summed channel by channel, so lights must hold that many; two lights with ambient
		// (0.2, 0.2, 0.2, 1) give (0.4, 0.4, 0.4, 2).
		VectorMath.clearArray(ambientColour);
		for (int i = 0; i < lightCount; i++)
		{
			for (int j = 0; j < 4; j++)
			{
				ambientColour[j] += lights[i].getAmbient()[j];
			}
		}
		// resultColour, not ambientColour, is sent, so u_Colour already holds tint and light
		// combined.
		VectorMath.multiplyArrays(resultColour, sprite.tint, ambientColour);
		GLES20.glUniform4fv(colourLocation, 1, resultColour, 0);
	}

	@Override
	protected void fetchLocations()
	{
		mvpLocation = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");
		positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
		colourLocation = GLES20.glGetUniformLocation(programId, "u_Colour");
	}
}
