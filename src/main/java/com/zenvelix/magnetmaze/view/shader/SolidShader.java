package com.zenvelix.magnetmaze.view.shader;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenvelix.magnetmaze.view.scene.ColorTint;
import com.zenvelix.magnetmaze.view.scene.SceneNode;
import com.zenvelix.magnetmaze.view.scene.Sprite;

/**
 * Draws a sprite in its tint colour only. Lights are ignored, and lightCount is only passed on to
 * the base class.
 */
public class SolidShader extends Shader
{
	private final float[] mvpMatrix = new float[16];
	private final float[] modelViewMatrix = new float[16];
		
	private int mvpLocation;
	private int positionLocation;
	private int colourLocation;

	public SolidShader(int lightCount)
	{
		super(lightCount, "SolidShader", vertexShaderSource(), fragmentShaderSource());
	}

	// This can be static as it will be constant for each instance
	private static String vertexShaderSource()
	{
		return	"  " +
				"uniform mat4 u_MVPMatrix;" +
				"attribute vec4 a_Position;" +		
				"void main()" +
				"{    " +
				"gl_Position = u_MVPMatrix * a_Position;" +
				"}";
	}
	
	private static String fragmentShaderSource()
	{
		return	"  precision mediump float;" +
				"uniform vec4 u_Colour;" +
				"void main()" +
				"{" +
				"    gl_FragColor = u_Colour;" +
				"}";
	}
	
	@Override
	protected void bindAttributes()
	{
		// Binding a_Position to index 0 before the link matches the index used by every other
		// shader here.
		GLES20.glBindAttribLocation(programId, 0, "a_Position");
	}
	
	@Override
	protected void setUniforms(Sprite sprite, ColorTint[] lights, SceneNode scene)
	{
		// Multiply the modelMatrix with the cameraMatrix matrix and store the result in modelViewMatrix
		Matrix.multiplyMM(modelViewMatrix, 0, scene.camera.viewMatrix, 0, sprite.modelMatrix, 0);		
		// After this step mvpMatrix holds projection × view × model; multiplyMM's result may not
		// overlap an operand, so the model-view product has its own array.
		Matrix.multiplyMM(mvpMatrix, 0, scene.renderer.projectionMatrix, 0, modelViewMatrix, 0);

        // Pass in the position information
        setVertexAttribute(sprite.vertexBuffer, positionLocation, 3);

		// Pass in the modelview matrix
		GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
		
		// Pass in the color information
		GLES20.glUniform4fv(colourLocation, 1, sprite.tint, 0);		
	}

    @Override
    protected void fetchLocations()
    {
        mvpLocation = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");
        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        // These lookups run on every render, because Shader.render calls fetchLocations each time.
        colourLocation = GLES20.glGetUniformLocation(programId, "u_Colour");
    }
}
