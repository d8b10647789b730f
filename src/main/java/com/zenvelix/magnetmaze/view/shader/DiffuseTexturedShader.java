/*
 * Lights a textured sprite per vertex with ambient and diffuse terms from a number of point lights
 * fixed at construction, then scales each texel's RGB by the interpolated light while keeping the
 * texel alpha. It generates the same per-light position and diffuse-colour uniforms as the
 * untextured diffuse shader. Textures load when the program is first built. Each draw binds three
 * vertex buffers to attribute slots 0 to 2 and sends the matrices, the per-light data, the ambient
 * sum and the texture unit.
 */
package com.zenvelix.magnetmaze.view.shader;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenvelix.magnetmaze.view.VectorMath;
import com.zenvelix.magnetmaze.view.scene.ColorTint;
import com.zenvelix.magnetmaze.view.scene.SceneNode;
import com.zenvelix.magnetmaze.view.scene.Sprite;

public class DiffuseTexturedShader extends Shader
{	
	/**
	 * Sized from lightCount, which super() has already stored by the time field initializers run.
	 */
	private final String[] lightPositionNames = new String[lightCount];
	private final String[] diffuseColourNames = new String[lightCount];
	
	private final float[] mvpMatrix = new float[16];
	private final float[] modelViewMatrix = new float[16];
	private final float[] colourSum = new float[4];
	
	private final int[] lightPositionLocations = new int[lightCount];
    private final int[] diffuseColourLocations = new int[lightCount];
    
	private final TextureManager textures;
	
	private int mvpLocation;
	private int modelViewLocation;
	private int ambientColourLocation;
	private int positionLocation;
	private int normalLocation;
	private int texCoordLocation;
	private int textureLocation;
	
	public DiffuseTexturedShader(TextureManager textures, int lightCount)
	{
		super(lightCount, "DiffuseTexturedShader", buildVertexShader(lightCount), fragmentShaderSource());
		this.textures = textures;
		// Fills the uniform names that fetchLocations reads on every render; index i names light
		// i's uniforms.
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
	
	/**
	 * No tint enters here. v_ColorMultiplier is the ambient sum plus the diffuse sum clamped to
	 * [0, 1]: with ambient 0.3 and a fully lit diffuse of 1.0, a channel gets 1.3 before the
	 * texture multiplies it.
	 */
	private static String buildVertexShader(int lightCount)
	{
		return	"	uniform mat4 u_MVPMatrix;" +
				"	uniform mat4 u_MVMatrix;" +
				"	uniform vec4 u_TotalAmbientColour;" +
				lightUniformDeclarations(lightCount) +
				"	attribute vec4 a_Position;" +
				"	attribute vec3 a_Normal;" +
				"	attribute vec2 a_texCoord;" +
				"	varying vec2 v_texCoord;" +
				"	varying vec4 v_ColorMultiplier;" +
				"	void main()" +
				"	{   " +
				"	vec3 modelViewPosition = vec3(u_MVMatrix * a_Position); " +
				"	vec3 modelViewNormal = normalize(vec3(u_MVMatrix * vec4(a_Normal, 0.0)));  " +
				"	vec3 viewVector = normalize(-modelViewPosition);" +
				lightingCalculation(lightCount) +
				"  	Idiff = clamp(Idiff, 0.0, 1.0);  " +
				"	v_ColorMultiplier = u_TotalAmbientColour + Idiff;   " +
				"	gl_Position = u_MVPMatrix * a_Position;  " +
				"	v_texCoord = a_texCoord;" +
				"	}";
	}
	
	private static String lightUniformDeclarations(int lightCount)
	{
		String result = "";
		for (int i = 0; i < lightCount; i++)
		{
			// %1$s reuses the one argument, so light 2 yields u_LightPosition2 and
			// u_DiffuseColour2, matching initLightNames.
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
			// Diffuse colour times the cosine of normal and light direction, floored at 0; the
			// light position is taken as an eye-space point because it is subtracted from the
			// eye-space vertex.
			lightTerms += String.format("  	 vec3 lightVector%1$s = normalize(u_LightPosition%1$s - modelViewPosition);  vec4 Idiff%1$s = u_DiffuseColour%1$s * max(dot(modelViewNormal, lightVector%1$s), 0.0);", i);
			// Separator only before later terms, so three lights end with "vec4 Idiff = Idiff0 +
			// Idiff1 + Idiff2;".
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
		// Only the multiplier's RGB is applied; alpha comes straight from the texture.
		return	"	precision mediump float;" +
				"	varying vec4 v_ColorMultiplier;" +
				"	uniform sampler2D s_texture; varying vec2 v_texCoord;" +
				"	void main()" +
				"	{" +
				"    gl_FragColor = vec4(texture2D(s_texture, v_texCoord).xyz * vec3(v_ColorMultiplier), texture2D(s_texture, v_texCoord).w);" +
				"	}";
	}

	@Override
	protected void bindAttributes()
	{
		GLES20.glBindAttribLocation(programId, 0, "a_Position");
		GLES20.glBindAttribLocation(programId, 1, "a_Normal");
		GLES20.glBindAttribLocation(programId, 2, "a_texCoord");
		// Runs inside Shader's link step before glLinkProgram, so textures are loaded each time
		// this program is built.
		textures.loadTextures();
	}

	@Override
	protected void setUniforms(Sprite sprite, ColorTint[] lights, SceneNode scene)
	{
		Matrix.multiplyMM(modelViewMatrix, 0, scene.camera.viewMatrix, 0, sprite.modelMatrix, 0);		
		Matrix.multiplyMM(mvpMatrix, 0, scene.renderer.projectionMatrix, 0, modelViewMatrix, 0);
		
		setVertexAttribute(sprite.vertexBuffer, positionLocation, 3);
		setVertexAttribute(sprite.normalBuffer, normalLocation, 3);
		setVertexAttribute(sprite.texCoordBuffer, texCoordLocation, 2);
		
        // The lighting needs the model-view matrix separately, for eye-space position and normal.
        GLES20.glUniformMatrix4fv(modelViewLocation, 1, false, modelViewMatrix, 0);
		GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
		
		VectorMath.clearArray(colourSum);
		for (int i = 0; i < lightCount; i++)
		{
			// lights[i] feeds the i-th light uniforms; lights must hold at least lightCount
			// entries.
			GLES20.glUniform3fv(lightPositionLocations[i], 1, lights[i].position, 0);
	        GLES20.glUniform4fv(diffuseColourLocations[i], 1, lights[i].getDiffuse(), 0);
	        for (int j = 0; j < 4; j++)
	        {
	        	colourSum[j] += lights[i].getAmbient()[j];
	        }
		}
		GLES20.glUniform4fv(ambientColourLocation, 1, colourSum, 0);
		// The sampler takes a texture unit number, which unitIndexOf derives from the sprite's
		// textureId.
		GLES20.glUniform1i(textureLocation, textures.unitIndexOf(sprite.textureId));
	}

	@Override
	protected void fetchLocations()
	{
		mvpLocation = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");
        modelViewLocation = GLES20.glGetUniformLocation(programId, "u_MVMatrix");
        ambientColourLocation = GLES20.glGetUniformLocation(programId, "u_TotalAmbientColour");
        for (int i = 0; i < lightCount; i++)
        {
        	lightPositionLocations[i] = GLES20.glGetUniformLocation(programId, lightPositionNames[i]);
            diffuseColourLocations[i] = GLES20.glGetUniformLocation(programId, diffuseColourNames[i]);
        }
        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        normalLocation = GLES20.glGetAttribLocation(programId, "a_Normal");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "a_texCoord");
        textureLocation = GLES20.glGetUniformLocation(programId, "s_texture");
	}
}
