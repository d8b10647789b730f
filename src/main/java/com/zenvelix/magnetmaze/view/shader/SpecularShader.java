/*
 * Draws a sprite lit per fragment by point lights, with diffuse and Phong-style specular terms,
 * through an OpenGL ES 2.0 program whose GLSL is generated for a given light count. The
 * constructor passes both shader sources to the superclass, then fills per-light uniform names
 * that match the ones the generator declared. bindAttributes pins attribute locations before
 * linking, and fetchLocations caches handles by those names. setUniforms then uses the cached
 * handles to upload matrices, vertex buffers, light data and the sprite's colour for each draw.
 */
package com.zenvelix.magnetmaze.view.shader;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenvelix.magnetmaze.view.VectorMath;
import com.zenvelix.magnetmaze.view.scene.ColorTint;
import com.zenvelix.magnetmaze.view.scene.SceneNode;
import com.zenvelix.magnetmaze.view.scene.Sprite;

public class SpecularShader extends Shader {
    /**
     * These arrays are sized from lightCount, which field initialisers read only after the superclass
     * constructor returns. initLightNames fills numLights entries and the loops below walk lightCount
     * entries, so numLights must not exceed lightCount.
     */
    private final String[] lightPositionNames = new String[lightCount];
    private final String[] diffuseColourNames = new String[lightCount];
    private final String[] specularColourNames = new String[lightCount];

    private final float[] mvpMatrix = new float[16];
    private final float[] mvMatrix = new float[16];
    private final float[] ambientColour = new float[4];

    /**
     * Uniform locations for light i, looked up in fetchLocations from the name at the same index;
     * GL returns -1 for a name that is not an active uniform and ignores uploads to -1.
     */
    private final int[] lightPositionHandles = new int[lightCount];
    private final int[] diffuseColourHandles = new int[lightCount];
    private final int[] specularColourHandles = new int[lightCount];

    private int mvMatrixHandle;
    private int mvpHandle;
    private int ambientHandle;
    private int shininessHandle;
    private int positionHandle;
    private int normalHandle;
    private int colourHandle;

    public SpecularShader(int numLights) {
        super(numLights, "SpecularShader", vertexShaderSource(), buildFragmentSource(numLights));

        initLightNames(numLights);
    }

    /**
     * Each name must match one that lightUniformDeclarations emits for the same index, e.g. i = 1
     * gives u_LightPosition1, u_DiffuseColour1 and u_SpecularColour1, so changing one scheme means
     * changing both.
     */
    private void initLightNames(int numLights) {
        for (int i = 0; i < numLights; i++) {
            lightPositionNames[i] = "u_LightPosition" + i;
            diffuseColourNames[i] = "u_DiffuseColour" + i;
            specularColourNames[i] = "u_SpecularColour" + i;
        }
    }

    /**
     * Builds the whole fragment shader as one line, with semicolons and spaces separating the
     * statements. Summed diffuse and specular are each clamped per component to [0, 1], but
     * ambient is added after the clamp, so ambient 0.3 with diffuse 0.9 scales u_Colour by 1.2.
     */
    private static String buildFragmentSource(int numLights) {
        return " precision mediump float;" +
                "  uniform vec4 u_TotalAmbientColour;" +
                lightUniformDeclarations(numLights) +
                "  uniform float u_Shininess;" +
                "\t uniform vec4 u_Colour;" +
                "  varying vec3 v_Position;" +
                "  varying vec3 v_Normal;" +
                "  void main()" +
                "  {" +
                "  \tvec3 viewVector = normalize(-v_Position);" + lightCalculations(numLights) +
                "  \tIdiff = clamp(Idiff, 0.0, 1.0);" +
                "  \tIspec = clamp(Ispec, 0.0, 1.0);" +
                "  \tgl_FragColor = u_Colour * (u_TotalAmbientColour + Idiff) + Ispec;" +
                "  }";
    }

    /**
     * %1$s reuses the single argument i in all three names, so numLights = 2 yields six
     * declarations, three ending in 0 and three in 1.
     */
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
     * Emits per-light locals, then two statements that sum them; for numLights = 2 the tail is
     * vec4 Idiff = Idiff0 + Idiff1;vec4 Ispec = Ispec0 + Ispec1; and at least one light is needed
     * for those sums to have any term.
     */
    private static String lightCalculations(int numLights) {
        String Idiff = "vec4 Idiff = ";
        String Ispec = "vec4 Ispec = ";

        StringBuilder lightVars = new StringBuilder();
        for (int i = 0; i < numLights; i++) {
            // The light vector points from fragment to light, while reflect expects an incoming
            // vector, so its result is negated to get the mirrored light direction. Both dot
            // products are floored at 0 so surfaces facing away get no light. Light positions are
            // subtracted from the eye-space v_Position, so they are treated as eye-space
            // coordinates.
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
     * Positions and normals go to eye space through u_MVMatrix, the normal with w = 0 so
     * translation is dropped; the eye then sits at the origin, which is why the fragment shader
     * uses -v_Position as the view vector.
     */
    private static String vertexShaderSource() {
        return "uniform mat4 u_MVPMatrix;" +
                "\tuniform mat4 u_MVMatrix;" +
                "\tattribute vec4 a_Position;" +
                "\tattribute vec3 a_Normal;" +
                " varying vec3 v_Position;" +
                " varying vec3 v_Normal;" +
                " void main()" +
                " { " +
                "\tv_Position = vec3(u_MVMatrix * a_Position);" +
                " \tv_Normal = normalize(vec3(u_MVMatrix * vec4(a_Normal, 0.0)));" +
                " \tgl_Position = u_MVPMatrix * a_Position; " +
                " }";
    }

    /**
     * glBindAttribLocation affects only the next link of programId, so this must run before
     * linking for locations 0 and 1 to take hold.
     */
    @Override
    protected void bindAttributes() {
        // Bind attributes
        GLES20.glBindAttribLocation(programId, 0, "a_Position");
        GLES20.glBindAttribLocation(programId, 1, "a_Normal");
    }

    /**
     * Needs programId to be the current program, since glUniform calls apply to the current
     * program, and needs the handles cached by fetchLocations.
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

        // Pass in model view matrix
        GLES20.glUniformMatrix4fv(mvMatrixHandle, 1, false, mvMatrix, 0);
        // Pass in model view projection matrix
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, mvpMatrix, 0);

        // Pass in light positions and colours, summing the ambient colours
        VectorMath.clearArray(ambientColour);

        // lights must hold at least lightCount entries. ambientColour is reused between draws and was
        // just cleared; without that, totals from earlier draws would carry over. Ambient red 0.1
        // and 0.2 from two lights sum to 0.3.
        for (int i = 0; i < lightCount; i++) {
            GLES20.glUniform3fv(lightPositionHandles[i], 1, lights[i].position, 0);
            GLES20.glUniform4fv(diffuseColourHandles[i], 1, lights[i].getDiffuse(), 0);
            GLES20.glUniform4fv(specularColourHandles[i], 1, lights[i].getSpecular(), 0);

            for (int j = 0; j < 4; j++) ambientColour[j] += lights[i].getAmbient()[j];
        }
        GLES20.glUniform4fv(ambientHandle, 1, ambientColour, 0);
        // u_Colour multiplies only ambient plus diffuse, so specular highlights keep the lights'
        // specular colour rather than the sprite tint.
        GLES20.glUniform4fv(colourHandle, 1, sprite.tint, 0);
        // Exponent on the reflection term: with R·V = 0.9, shininess 1 gives 0.9 and shininess 10
        // gives about 0.35, so higher values narrow the highlight.
        GLES20.glUniform1f(shininessHandle, sprite.shininess);
    }

    /**
     * Reads the name arrays and queries programId, so it must follow construction and linking;
     * caching the locations keeps string lookups out of each draw.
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
        colourHandle = GLES20.glGetUniformLocation(programId, "u_Colour");
        normalHandle = GLES20.glGetAttribLocation(programId, "a_Normal");
    }
}
