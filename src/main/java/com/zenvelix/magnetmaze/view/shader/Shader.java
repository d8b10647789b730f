/*
 * Base for the GLSL programs. It keeps the two shader sources and builds the GL program lazily on
 * first use: both stages are compiled, the subclass binds attribute slots, then the program is
 * linked. render drives each draw in a fixed order: build, fetch locations, make current, then the
 * subclass's setUniforms. A failed link is logged under the tag and resets programId to 0, so the
 * next getProgram tries again.
 */
package com.zenvelix.magnetmaze.view.shader;

import android.opengl.GLES20;
import android.util.Log;

import com.zenvelix.magnetmaze.view.scene.ColorTint;
import com.zenvelix.magnetmaze.view.scene.SceneNode;
import com.zenvelix.magnetmaze.view.scene.Sprite;

import java.nio.FloatBuffer;

public abstract class Shader
{
	protected final int lightCount;
    private final String tag;
    
    private final String vertexSource;
    private String fragmentSource;
    
    /**
     * 0 means no program is built; getProgram treats it as the signal to link.
     */
    protected int programId = 0;
    /**
     * One-element output arrays reused for the glGetShaderiv and glGetProgramiv status queries.
     */
    private final int[] compileStatus = new int[1]; 
    private final int[] linkStatus = new int[1];
    
    protected Shader(int lightCount, String tag, String vertexSource, String fragmentSource)
    {
        this.lightCount = lightCount;
        this.tag = tag;
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }
    
    /**
     * Returns 0 after logging the info log when compilation fails; throws only if GL cannot create
     * a shader object at all.
     */
    private int compileShader(int shaderType, String source)
	{
		int shaderId = GLES20.glCreateShader(shaderType);
		if (shaderId == 0)
		{
			throw new RuntimeException("Error creating shader.");
		}
		
		GLES20.glShaderSource(shaderId, source);
		GLES20.glCompileShader(shaderId);
		
		GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
		if (compileStatus[0] != GLES20.GL_TRUE)
		{
			Log.e(tag, "Shader compile failed.");
			Log.e(tag, GLES20.glGetShaderInfoLog(shaderId));
			GLES20.glDeleteShader(shaderId);
			shaderId = 0;
		}
		return shaderId;
	}
	
	private void linkProgram()
	{
	    programId = GLES20.glCreateProgram();
	    if (programId == 0)
	    {
	        throw new RuntimeException("Error creating shader program.");
	    }
	    
		int vertexShaderId = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		int fragmentShaderId = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);       
					
		GLES20.glAttachShader(programId, vertexShaderId);
		GLES20.glAttachShader(programId, fragmentShaderId);
		// Must sit between attaching and glLinkProgram, because attribute bindings take effect
		// only at link time.
		bindAttributes();
		GLES20.glLinkProgram(programId);
		
		GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
		if (linkStatus[0] != GLES20.GL_TRUE)
	    {
	        Log.e(tag, "Program link failed.");
	        Log.e(tag, GLES20.glGetProgramInfoLog(programId));
	        GLES20.glDeleteProgram(programId);
	        programId = 0;
	    }  
		// Flagged for deletion: GL frees the shader objects once no program holds them.
		GLES20.glDeleteShader(vertexShaderId);
		GLES20.glDeleteShader(fragmentShaderId);
	}
	
	protected abstract void bindAttributes();
    protected abstract void setUniforms(Sprite sprite, ColorTint[] lights, SceneNode scene);
    
    /**
     * Rewinds the buffer because glVertexAttribPointer reads from its current position. Stride 0
     * means tightly packed vertices of width floats, e.g. width 3 for xyz.
     */
    protected void setVertexAttribute(FloatBuffer buffer, int location, int width)
	{
		buffer.position(0); 
		GLES20.glVertexAttribPointer(location, width, GLES20.GL_FLOAT, false, 0, buffer);
		GLES20.glEnableVertexAttribArray(location);
	}
    
    protected abstract void fetchLocations();
    
    public void render(Sprite sprite, ColorTint[] lights, SceneNode scene)
    {
    	// Built first, so the locations are looked up on the linked program, not on program 0.
    	ensureProgram();
    	fetchLocations();
    	// glUniform calls act on the current program, so the program is made current before
    	// setUniforms.
    	GLES20.glUseProgram(getProgram());
    	setUniforms(sprite, lights, scene);
    }
    
    public int getProgram()
    {
    	if (programId == 0)
    	{
    		linkProgram();
    	}
    	return programId;
    }
    
    // Builds the program now if it has not been built yet
    public void ensureProgram()
    {
    	getProgram();
    }
}
