/*
 * Picks and caches a shader by light type and texturing flag. getShader routes to a textured or
 * untextured selector, whose switch maps type 1 to ambient, 2 to diffuse, 3 to specular and every
 * other value to the solid shader. Each shader is built on its first request and returned for
 * every later one. reset drops all cached shaders and creates a fresh TextureManager for the
 * textured shaders built after it.
 */
package com.zenvelix.magnetmaze.view.shader;

import android.content.Context;

import com.zenvelix.magnetmaze.view.BitmapCache;

/**
 * Keeps one instance of each shader so that it is only created once and reused afterwards.
 */
public class ShaderManager
{
    private final Context context;
    
    private final BitmapCache resources;
    /**
     * Assigned only in reset, so reset must run before a textured shader is first requested; each
     * textured shader keeps the instance it was built with.
     */
    private TextureManager textures;
    
    private Shader solidShader;
    private Shader ambientShader;
    private Shader diffuseShader;
    private Shader specularShader;
    private Shader solidTexturedShader;
    private Shader ambientTexturedShader;
    private Shader diffuseTexturedShader;
    private Shader specularTexturedShader;
    
    public ShaderManager(Context context, BitmapCache resources)
    {
        this.context = context;
        this.resources = resources;
    }
    
    /**
     * lightCount matters only on the first call; a later call with another count gets the instance
     * built with the first.
     */
    private Shader getSolidShader(int lightCount)
	{
		if (this.solidShader == null)
		{
			this.solidShader = new SolidShader(lightCount);
		}
		return this.solidShader;
	}
	
	/**
	 * Example: lightType 2 returns the diffuse shader, while 0, -1 or 7 all fall to the solid
	 * shader.
	 */
	private Shader selectUntextured(int lightType, int lightCount)
	{
	    Shader result;
	    switch (lightType)
	    {
	        case 1:
	        	result = getAmbientShader(lightCount);
	        	break;
	        	
	        case 2:
	        	result = getDiffuseShader(lightCount);
	        	break;
	        	
	        case 3:
	        	result = getSpecularShader(lightCount);
	        	break;
	        
	        default:
	        	result = getSolidShader(lightCount);
	    }  
	    return result;
	}
	
	private Shader getAmbientShader(int lightCount)
	{
		if (this.ambientShader == null)
		{
			this.ambientShader = new AmbientShader(lightCount);
		}
		return this.ambientShader;
	}
	
	/**
	 * Same type mapping as selectUntextured, but each shader is given the current TextureManager.
	 */
	private Shader selectTextured(int lightType, int lightCount)
	{
	    Shader result;
	    switch (lightType)
	    {
	        case 1:
	        	result = getAmbientTexturedShader(lightCount);
	        	break;
	        	
	        case 2:
	        	result = getDiffuseTexturedShader(lightCount);
	        	break;
	        	
	        case 3:
	        	result = getSpecularTexturedShader(lightCount);
	        	break;
	        	
	        default:
	        	result = getSolidTexturedShader(lightCount);
	    }  
	    return result;
	}
	
	private Shader getDiffuseShader(int lightCount)
	{
		if (this.diffuseShader == null)
		{
			this.diffuseShader = new DiffuseShader(lightCount);
		}
		return this.diffuseShader;
	}
	
	/**
	 * Type 3 is served by SpecularShader, cached in specularShader.
	 */
	private Shader getSpecularShader(int lightCount)
	{
		if (this.specularShader == null)
		{
			this.specularShader = new SpecularShader(lightCount);
		}
		return specularShader;
	}
	
	private Shader getSolidTexturedShader(int lightCount)
	{
		if (this.solidTexturedShader == null)
		{
			this.solidTexturedShader = new SolidTexturedShader(this.textures, lightCount);
		}
		return this.solidTexturedShader;
	}
	
	private Shader getAmbientTexturedShader(int lightCount)
	{
		if (this.ambientTexturedShader == null)
		{
		    this.ambientTexturedShader = new AmbientTexturedShader(this.textures, lightCount);
		}
		return this.ambientTexturedShader;
	}
	
	private Shader getDiffuseTexturedShader(int lightCount)
	{
		if (this.diffuseTexturedShader == null)
		{
			this.diffuseTexturedShader = new DiffuseTexturedShader(this.textures, lightCount);
		}
		return this.diffuseTexturedShader;
	}
	
	private Shader getSpecularTexturedShader(int lightCount)
	{
		if (this.specularTexturedShader == null)
		{
			this.specularTexturedShader = new SpecularTexturedShader(this.textures, lightCount);
		}
		return this.specularTexturedShader;
	}
	
	public Shader getShader(int lightType, boolean isTextured, int lightCount)
	{
		return (isTextured ? selectTextured(lightType, lightCount) : selectUntextured(lightType, lightCount));
	}
	
	/**
	 * After this, each next request builds a new shader and so compiles a new GL program; textured
	 * ones load textures through the new TextureManager.
	 */
	public void reset()
	{
		this.solidShader = null;
		this.ambientShader = null;
		this.diffuseShader = null;
		this.specularShader = null;
		this.solidTexturedShader = null;
		this.ambientTexturedShader = null;
		this.diffuseTexturedShader = null;
		this.specularTexturedShader = null;
		this.textures = new TextureManager(this.context, this.resources);
	}
}
