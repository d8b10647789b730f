/*
 * Reads OBJ text from a raw resource and flattens it into arrays for a Mesh. readMesh collects
 * position, texture and normal values plus face corners, then buildMesh copies each corner's
 * attributes into its own slot. Each use of a shared vertex is therefore repeated once. Face
 * corners must be written as three slash-separated indices.
 */
package com.zenvelix.magnetmaze.model;

import android.content.Context;
import android.util.Log;

import com.google.common.io.Closeables;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ObjMeshReader {
    private final Context context;

    public ObjMeshReader(Context context) {
        this.context = context;
    }

    /**
     * Collects raw OBJ data. "v " is tested with its space, so "vn" and "vt" lines never match it.
     * Every other line kind is ignored. On IOException the failure is logged and whatever was read
     * is kept. Either way the resource is closed.
     */
    private void readObjLines(int objId, ArrayList<Float> vertices, ArrayList<Integer[]> faces, ArrayList<Float> normals, ArrayList<Float> textures) {
        InputStream inputStream = this.context.getResources().openRawResource(objId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        while (true) {
            try {
                String line = reader.readLine();
                if (line == null) {
                    Closeables.closeQuietly(reader);
                    return;
                }
                if (line.startsWith("v ")) {
                    parseFloatLine(line, vertices);
                } else if (line.startsWith("f ")) {
                    parseFaceLine(line, faces);
                } else if (line.startsWith("vn ")) {
                    parseFloatLine(line, normals);
                } else if (line.startsWith("vt ")) {
                    parseFloatLine(line, textures);
                }
            } catch (IOException e) {
                Log.e("ShapeDataReader", "File read failed.", e);
                Closeables.closeQuietly(reader);
                return;
            }
        }
    }

    private void parseFaceLine(String line, ArrayList<Integer[]> points) {
        // Tokens after "f" are corners such as 3/5/2, each turned into zero-based position,
        // texture and normal indices, e.g. {2, 4, 1}; a corner missing an index, as in 3//2, or
        // doubled spaces make parsing throw.
        String[] parts = line.split(" ");
        for (int i = 1; i < parts.length; i++) {
            String[] indexes = parts[i].split("/");
            points.add(new Integer[]{Integer.parseInt(indexes[0]) - 1, Integer.parseInt(indexes[1]) - 1, Integer.parseInt(indexes[2]) - 1});
        }
    }

    private void parseFloatLine(String line, ArrayList<Float> collection) {
        // Every token after the keyword is parsed, so the line must use single spaces; doubled
        // spaces leave an empty token that fails to parse.
        String[] parts = line.split(" ");
        for (int i = 1; i < parts.length; i++) {
            collection.add(Float.parseFloat(parts[i]));
        }
    }

    private void copyPosition(ArrayList<Float> vertices, Integer[] pt, float[] target, int index) {
        // Corner slot 0 is the position index, read with a stride of 3 floats.
        copyAttribute(vertices, pt, target, index, 0, 3);
    }

    private void copyTexCoords(ArrayList<Float> texCoords, Integer[] pt, float[] texCoordsArray, int index) {
        // Slot 1 indexes texture coordinates with a stride of 2, which assumes each vt line
        // carries exactly two values.
        copyAttribute(texCoords, pt, texCoordsArray, index, 1, 2);
    }

    private void copyNormals(ArrayList<Float> normals, Integer[] pt, float[] normalsArray, int index) {
        // Slot 2 indexes normals with a stride of 3, matching the three values of a vn line.
        copyAttribute(normals, pt, normalsArray, index, 2, 3);
    }

    private void copyAttribute(ArrayList<Float> collection, Integer[] pt, float[] target, int index, int attributeIndex, int dimensions) {
        // Index times stride gives the source start, e.g. normal index 4 with 3 dimensions reads
        // entries 12 to 14 into target slots index*3 onward.
        int offset = pt[attributeIndex] * dimensions;
        for (int i = 0; i < dimensions; i++) {
            target[(index * dimensions) + i] = collection.get(i + offset);
        }
    }

    public Mesh readMesh(int resourceId) {
        ArrayList<Float> vertices = new ArrayList<>();
        ArrayList<Integer[]> faces = new ArrayList<>();
        ArrayList<Float> normals = new ArrayList<>();
        ArrayList<Float> textures = new ArrayList<>();
        readObjLines(resourceId, vertices, faces, normals, textures);
        return buildMesh(vertices, normals, faces, textures);
    }

    public Mesh buildMesh(ArrayList<Float> vertices, ArrayList<Float> normals, ArrayList<Integer[]> faces, ArrayList<Float> textures) {
        // Sized per corner, not per distinct vertex: 2 triangles give 6 corners, so 18 position
        // floats, 12 texture floats and 18 normal floats.
        float[] verticesArray = new float[(faces.size() * 3)];
        float[] texCoordsArray = new float[(faces.size() * 2)];
        float[] normalsArray = new float[(faces.size() * 3)];
        // Every corner also reads texture and normal data, so the model must supply vt and vn
        // values for every index its faces reference.
        for (int i = 0; i < faces.size(); i++) {
            Integer[] pt = faces.get(i);
            copyPosition(vertices, pt, verticesArray, i);
            copyTexCoords(textures, pt, texCoordsArray, i);
            copyNormals(normals, pt, normalsArray, i);
        }
        return new Mesh(verticesArray, normalsArray, texCoordsArray);
    }
}
