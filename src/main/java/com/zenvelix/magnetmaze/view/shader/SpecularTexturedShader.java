/*
 * Draws a textured sprite with the same per-fragment point-light model as SpecularShader, but
 * takes the base colour from a 2D texture instead of a colour uniform. The constructor passes GLSL
 * generated for the light count to the superclass and fills the per-light uniform names.
 * bindAttributes pins position, normal and texture coordinate to locations 0, 1 and 2 and has the
 * TextureManager upload its textures, and fetchLocations caches every handle. setUniforms then
 * uploads matrices, buffers, light data and the sampler's texture unit for each draw. The
 * TextureManager links the unit a texture was uploaded on to the unit the sampler reads.
 */
package com.zenvelix.magnetmaze.view.shader;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenvelix.magnetmaze.view.VectorMath;
import com.zenvelix.magnetmaze.view.scene.ColorTint;
import com.zenvelix.magnetmaze.view.scene.SceneNode;
import com.zenvelix.magnetmaze.view.scene.Sprite;

public class SpecularTexturedShader extends Shader {
    /**
     * Sized from lightCount after the superclass constructor returns. numLights must not exceed lightCount, or
     * initLightNames runs past the end.
     */
    private final String[] lightPositionNames = new String[lightCount];
    private final String[] diffuseColourNames = new String[lightCount];
    private final String[] specularColourNames = new String[lightCount];

    private final float[] mvpMatrix = new float[16];
    private final float[] mvMatrix = new float[16];
    private final float[] ambientColour = new float[4];

    private final int[] lightPositionHandles = new int[lightCount];
    private final int[] diffuseColourHandles = new int[lightCount];
    private final int[] specularColourHandles = new int[lightCount];

    /**
     * textureHandle is the location of the s_texture sampler uniform, not a GL texture name; any
     * of these holds -1 if its name is not active in the linked program.
     */
    private int normalHandle;
    private int texCoordHandle;
    private int positionHandle;
    private int ambientHandle;
    private int shininessHandle;
    private int mvpHandle;
    private int mvMatrixHandle;
    private int textureHandle;

    /**
     * Supplies both the one-time texture upload run from bindAttributes and the id-to-unit lookup
     * that setUniforms feeds to the sampler.
     */
    private final TextureManager textureManager;

    public SpecularTexturedShader(TextureManager textureManager, int numLights) {
        super(numLights, "SpecularTexturedShader", vertexShaderSource(), buildFragmentSource(numLights));

        this.textureManager = textureManager;
        initLightNames(numLights);
    }

    /**
     * Builds the names fetchLocations looks up; each must match a uniform that
     * lightUniformDeclarations emits, e.g. u_DiffuseColour1 for i = 1.
     */
    private void initLightNames(int numLights) {
        for (int i = 0; i < numLights; i++) {
            lightPositionNames[i] = "u_LightPosition" + i;
            diffuseColourNames[i] = "u_DiffuseColour" + i;
            specularColourNames[i] = "u_SpecularColour" + i;
        }
    }

    /**
     * Output RGB is texel RGB times the RGB of ambient plus clamped diffuse, plus clamped specular
     * RGB, and alpha is the texel's own, so lighting never alters transparency. For one channel
     * with texel 0.5, ambient 0.3, diffuse 0.5 and specular 0.2, the result is 0.5 times 0.8 plus
     * 0.2, which is 0.6.
     */
    private static String buildFragmentSource(int numLights) {
        return " precision mediump float;" +
                "  uniform vec4 u_TotalAmbientColour;" + lightUniformDeclarations(numLights) +
                "  uniform float u_Shininess;" +
                "\t uniform sampler2D s_texture;" +
                "  varying vec3 v_Position;" +
                "  varying vec3 v_Normal;" +
                "  varying vec2 v_texCoord;" +
                "  void main()" +
                "  {" +
                "  \tvec3 viewVector = normalize(-v_Position);" + lightCalculations(numLights) +
                "  \tIdiff = clamp(Idiff, 0.0, 1.0);" +
                "  \tIspec = clamp(Ispec, 0.0, 1.0);" +
                "     gl_FragColor = vec4(texture2D(s_texture, v_texCoord).xyz * vec3((u_TotalAmbientColour + Idiff)) + vec3(Ispec), texture2D(s_texture, v_texCoord).w);" +
                "  }";
    }

    private static String lightUniformDeclarations(int numLights) {
        StringBuilder uniformVars = new StringBuilder();

        for (int i = 0; i < numLights; i++) {
            uniformVars.append(String.format("  \t uniform vec3 u_LightPosition%1$s;" +
                    "  uniform vec4 u_DiffuseColour%1$s;" +
                    "  uniform vec4 u_SpecularColour%1$s;", i));
        }
        return uniformVars.toString();
    }

    /**
     * With one light the tail is vec4 Idiff = Idiff0;vec4 Ispec = Ispec0; because the plus
     * separator is skipped for i = 0.
     */
    private static String lightCalculations(int numLights) {
        String Idiff = "vec4 Idiff = ";
        String Ispec = "vec4 Ispec = ";

        StringBuilder lightVars = new StringBuilder();
        for (int i = 0; i < numLights; i++) {
            lightVars.append(String.format(
                    "  \t vec3 lightVector%1$s = normalize(u_LightPosition%1$s - v_Position);" +
                            "  vec3 reflection%1$s = normalize(-reflect(lightVector%1$s, v_Normal));" +
                            "  vec4 Idiff%1$s = u_DiffuseColour%1$s * max(dot(v_Normal, lightVector%1$s), 0.0);" +
                            "  vec4 Ispec%1$s = u_SpecularColour%1$s * pow(max(dot(reflection%1$s,viewVector),0.0), u_Shininess);",
                    i));

            if (i != 0) {
                Idiff += " + ";
                Ispec += " + ";
            }

            Idiff += "Idiff" + i;
            Ispec += "Ispec" + i;
        }
        Idiff += ";";
        Ispec += ";";

        return lightVars.toString() + Idiff + Ispec;
    }

    /**
     * a_texCoord is passed through unchanged so it is interpolated across each triangle for the
     * texture lookup, while the eye-space position and normal feed the lighting as in
     * SpecularShader.
     */
    private static String vertexShaderSource() {
        return "uniform mat4 u_MVPMatrix;" +
                "\tuniform mat4 u_MVMatrix;" +
                "\tattribute vec4 a_Position;" +
                "\tattribute vec3 a_Normal;" +
                " attribute vec2 a_texCoord;" +
                " varying vec2 v_texCoord;" +
                " varying vec3 v_Position;" +
                " varying vec3 v_Normal;" +
                " void main()" +
                " { " +
                "\tv_Position = vec3(u_MVMatrix * a_Position);" +
                " \tv_Normal = normalize(vec3(u_MVMatrix * vec4(a_Normal, 0.0)));" +
                " \tgl_Position = u_MVPMatrix * a_Position; " +
                " \tv_texCoord = a_texCoord; " +
                " }";
    }

    /**
     * glBindAttribLocation only affects the next link, so this must run before programId is
     * linked. The texture upload is tied to this step, and TextureManager's loaded flag makes
     * later calls upload nothing.
     */
    @Override
    protected void bindAttributes() {
        // Bind attributes
        GLES20.glBindAttribLocation(programId, 0, "a_Position");
        GLES20.glBindAttribLocation(programId, 1, "a_Normal");
        // Location 2 matches the two-component texCoordBuffer set in setUniforms.
        GLES20.glBindAttribLocation(programId, 2, "a_texCoord");

        // Load the textures
        textureManager.loadTextures();
    }

    /**
     * Expects programId to be the current program and the handles from fetchLocations to be
     * cached. The sampler gets the position of sprite.textureId in TextureManager's list, which is
     * the unit uploadTexture activated for that id; for example, the third registered id is on
     * unit 2.
     */
    @Override
    protected void setUniforms(Sprite sprite, ColorTint[] lights, SceneNode node) {
        // Multiply camera and model matrices to get model view matrix
        Matrix.multiplyMM(mvMatrix, 0, node.camera.viewMatrix, 0, sprite.modelMatrix, 0);
        // Multiply projection matrix by model view matrix to get model view projection matrix
        Matrix.multiplyMM(mvpMatrix, 0, node.renderer.projectionMatrix, 0, mvMatrix, 0);

        // Pass in vertex attributes
        setVertexAttribute(sprite.vertexBuffer, positionHandle, 3);
        setVertexAttribute(sprite.normalBuffer, normalHandle, 3);
        setVertexAttribute(sprite.texCoordBuffer, texCoordHandle, 2);

        // Pass in model view matrix
        GLES20.glUniformMatrix4fv(mvMatrixHandle, 1, false, mvMatrix, 0);
        // Pass in the model view projection matrix.
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, mvpMatrix, 0);

        // Pass in light positions and colours, summing the ambient colours
        VectorMath.clearArray(ambientColour);

        // lights needs at least lightCount entries. The ambient buffer is shared across draws, so it was
        // cleared first. Ambient 0.1 plus 0.2 gives 0.3.
        for (int i = 0; i < lightCount; i++) {
            GLES20.glUniform3fv(lightPositionHandles[i], 1, lights[i].position, 0);
            GLES20.glUniform4fv(diffuseColourHandles[i], 1, lights[i].getDiffuse(), 0);
            GLES20.glUniform4fv(specularColourHandles[i], 1, lights[i].getSpecular(), 0);

            for (int j = 0; j < 4; j++) ambientColour[j] += lights[i].getAmbient()[j];
        }
        GLES20.glUniform4fv(ambientHandle, 1, ambientColour, 0);
        // No tint is uploaded here because the texel supplies the base colour, so sprite.tint has
        // no effect with this shader.
        GLES20.glUniform1f(shininessHandle, sprite.shininess);

        // Point the texture sampler at the texture unit holding the sprite's texture
        GLES20.glUniform1i(textureHandle, textureManager.unitIndexOf(sprite.textureId));
    }

    /**
     * Reads the name arrays and queries programId, so it must follow both construction and
     * linking.
     */
    @Override
    protected void fetchLocations() {
        mvpHandle = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");
        mvMatrixHandle = GLES20.glGetUniformLocation(programId, "u_MVMatrix");

        for (int i = 0; i < lightCount; i++) {
            lightPositionHandles[i] = GLES20.glGetUniformLocation(programId, lightPositionNames[i]);
            diffuseColourHandles[i] = GLES20.glGetUniformLocation(programId, diffuseColourNames[i]);
            specularColourHandles[i] = GLES20.glGetUniformLocation(programId, specularColourNames[i]);
        }
        ambientHandle = GLES20.glGetUniformLocation(programId, "u_TotalAmbientColour");
        shininessHandle = GLES20.glGetUniformLocation(programId, "u_Shininess");

        positionHandle = GLES20.glGetAttribLocation(programId, "a_Position");
        normalHandle = GLES20.glGetAttribLocation(programId, "a_Normal");
        texCoordHandle = GLES20.glGetAttribLocation(programId, "a_texCoord");
        // A sampler uniform holds a texture unit number, not a texture name, which is why
        // setUniforms writes it with glUniform1i.
        textureHandle = GLES20.glGetUniformLocation(programId, "s_texture");
    }
}
