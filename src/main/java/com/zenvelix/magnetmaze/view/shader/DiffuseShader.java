/*
 * Lights untextured sprites per vertex with ambient and diffuse terms from a number of point
 * lights fixed at construction. The vertex shader source is generated with one position uniform
 * and one diffuse-colour uniform per light. Matching uniform names are built in the same order, so
 * fetchLocations can look each one up. On each draw, setUniforms sends both matrices, every
 * light's position and diffuse colour, the summed ambient colour and the sprite tint. The fragment
 * shader only passes the interpolated colour through.
 */
package com.zenvelix.magnetmaze.view.shader;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenvelix.magnetmaze.view.VectorMath;
import com.zenvelix.magnetmaze.view.scene.ColorTint;
import com.zenvelix.magnetmaze.view.scene.SceneNode;
import com.zenvelix.magnetmaze.view.scene.Sprite;

public class DiffuseShader extends Shader
{
	/**
	 * Field initializers run after super() has stored lightCount, so these arrays are sized to the
	 * count given to the constructor.
	 */
	private final String[] lightPositionNames = new String[lightCount];
	private final String[] diffuseColourNames = new String[lightCount];         
	
	private final float[] mvpMatrix = new float[16];
	private final float[] modelViewMatrix = new float[16];
	private final float[] colourSum = new float[4];
	
	private int mvpLocation;
	private int modelViewLocation;
	private int ambientColourLocation;
	private int colourLocation;
	
	private final int[] lightPositionLocations = new int[lightCount];
    private final int[] diffuseColourLocations = new int[lightCount];
    
    private int positionLocation;
	private int normalLocation;
	
	public DiffuseShader(int lightCount)
	{
		super(lightCount, "DiffuseShader", buildVertexShader(lightCount), fragmentShaderSource());
		// Fills the name arrays that fetchLocations reads on every render; index i names light i's
		// uniforms.
		initLightNames(lightCount);
	}
	
	private void initLightNames(int lightCount)
	{
		for (int i = 0; i < lightCount; i++)
		{
			lightPositionNames[i] = "u_LightPosition" + i;
	        diffuseColourNames[i] = "u_DiffuseColour" + i;
		}
	}
	
	private static String buildVertexShader(int lightCount)
	{
		// The normal is moved to eye space with w = 0 so translation drops out. The vertex colour
		// is tint × (ambient sum + diffuse sum clamped to [0, 1]), and the rasterizer interpolates
		// it across each triangle.
		return	"  " +
				"uniform mat4 u_MVPMatrix;" +
				"uniform mat4 u_MVMatrix;" +
				"uniform vec4 u_Colour;" +
				"uniform vec4 u_TotalAmbientColour;" +
				lightUniformDeclarations(lightCount) +
				"attribute vec4 a_Position;" +
				"attribute vec3 a_Normal;" +
				"varying vec4 v_Colour;" +
				"void main()" +
				"{   " +
				"	vec3 modelViewPosition = vec3(u_MVMatrix * a_Position); " +
				"	vec3 modelViewNormal = normalize(vec3(u_MVMatrix * vec4(a_Normal, 0.0)));  " +
				"	vec3 viewVector = normalize(-modelViewPosition);" +
				lightingCalculation(lightCount) +
				"  	Idiff = clamp(Idiff, 0.0, 1.0);  " +
				"	v_Colour = u_Colour * (u_TotalAmbientColour + Idiff);   " +
				"	gl_Position = u_MVPMatrix * a_Position;" +
				"}";
	}
	
	private static String lightUniformDeclarations(int lightCount)
	{
		String result = "";
		for (int i = 0; i < lightCount; i++)
		{
			// %1$s reuses the one argument in both names, so light 0 yields u_LightPosition0 and
			// u_DiffuseColour0, matching initLightNames.
			result += String.format("  	 uniform vec3 u_LightPosition%1$s;  uniform vec4 u_DiffuseColour%1$s;", i);
		}
		return result;
	}
	
	private static String lightingCalculation(int lightCount)
	{
		String lightTerms = "";
		String diffuseSum = "vec4 Idiff = ";
		for (int i = 0; i < lightCount; i++)
		{
			// Each light adds its diffuse colour scaled by the cosine between normal and light
			// direction, floored at 0 so faces turned away get nothing. The light position is
			// subtracted from the eye-space vertex, so it is read as an eye-space point.
			lightTerms += String.format("  	 vec3 lightVector%1$s = normalize(u_LightPosition%1$s - modelViewPosition);  vec4 Idiff%1$s = u_DiffuseColour%1$s * max(dot(modelViewNormal, lightVector%1$s), 0.0);", i);
			// Separator goes only before later terms, so two lights end with "vec4 Idiff = Idiff0
			// + Idiff1;" and one light with "vec4 Idiff = Idiff0;".
			if (i != 0)
			{
				diffuseSum += " + ";
			}
			diffuseSum += "Idiff" + i;
		}
		diffuseSum += ";";
		return lightTerms + diffuseSum;
	}
	
	private static String fragmentShaderSource()
	{
		return	"	precision mediump float;" +
				"	varying vec4 v_Colour;" +
				"	void main()" +
				"	{" +
				"    gl_FragColor = v_Colour;" +
				"	}";
	}

	@Override
	protected void bindAttributes()
	{
		GLES20.glBindAttribLocation(programId, 0, "a_Position");
	    GLES20.glBindAttribLocation(programId, 1, "a_Normal");
	}

	@Override
	protected void setUniforms(Sprite sprite, ColorTint[] lights, SceneNode scene)
	{
		Matrix.multiplyMM(modelViewMatrix, 0, scene.camera.viewMatrix, 0, sprite.modelMatrix, 0);		
		Matrix.multiplyMM(mvpMatrix, 0, scene.renderer.projectionMatrix, 0, modelViewMatrix, 0);
		
		setVertexAttribute(sprite.vertexBuffer, positionLocation, 3);
		setVertexAttribute(sprite.normalBuffer, normalLocation, 3);
		
        // The model-view matrix is needed on its own for the eye-space position and normal; the
        // MVP matrix only places the vertex.
        GLES20.glUniformMatrix4fv(modelViewLocation, 1, false, modelViewMatrix, 0);
		GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
		
		VectorMath.clearArray(colourSum);
		for (int i = 0; i < lightCount; i++)
		{
			// Uniform slots follow the light index, so lights[i] feeds the i-th position and
			// diffuse uniforms.
			GLES20.glUniform3fv(lightPositionLocations[i], 1, lights[i].position, 0);
	        GLES20.glUniform4fv(diffuseColourLocations[i], 1, lights[i].getDiffuse(), 0);
	        for (int j = 0; j < 4; j++)
	        {
	        	colourSum[j] += lights[i].getAmbient()[j];
	        }
		}
		GLES20.glUniform4fv(ambientColourLocation, 1, colourSum, 0);
		// The tint goes in unmultiplied; the vertex shader applies it to the lighting.
		GLES20.glUniform4fv(colourLocation, 1, sprite.tint, 0);
	}

	@Override
	protected void fetchLocations()
	{
		mvpLocation = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");
        modelViewLocation = GLES20.glGetUniformLocation(programId, "u_MVMatrix");
        ambientColourLocation = GLES20.glGetUniformLocation(programId, "u_TotalAmbientColour");
        colourLocation = GLES20.glGetUniformLocation(programId, "u_Colour");
        for (int i = 0; i < lightCount; i++)
        {
        	lightPositionLocations[i] = GLES20.glGetUniformLocation(programId, lightPositionNames[i]);
            diffuseColourLocations[i] = GLES20.glGetUniformLocation(programId, diffuseColourNames[i]);
        }
        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        normalLocation = GLES20.glGetAttribLocation(programId, "a_Normal");
	}	
}
