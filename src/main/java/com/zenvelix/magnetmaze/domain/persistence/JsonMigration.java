/*
 * Base for migrations that rewrite stored JSON: migrate parses the text into a tree, hands it to
 * the subclass's transform, and writes the result back as JSON text. Subclasses build transform
 * from the removeAt, addAt, replaceAt and moveAt helpers, each of which formats one JSON Patch
 * operation as text, parses it and applies it to the given tree, returning the patched tree. Parse
 * and patch failures both leave migrate as MigrationException.
 */
package com.zenvelix.magnetmaze.domain.persistence;

import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.fge.jsonpatch.JsonPatch;
import com.github.fge.jsonpatch.JsonPatchException;

import java.io.IOException;

public abstract class JsonMigration implements Migration {
    /**
     * Accepting a single value as an array lets one operation object be read as a JsonPatch, which
     * holds a list of operations.
     */
    private ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

    protected abstract JsonNode transform(JsonNode rootNode)
            throws JsonPatchException;

    private JsonNode applyPatch(JsonNode patchSubject, String patchSpec)
            throws JsonPatchException {
        Log.i("JsonPatchMigration", patchSpec);
        JsonPatch patch;
        try {
            patch = mapper.readValue(patchSpec, JsonPatch.class);
        } catch (IOException e) {
            // An unreadable patch is reported as a failed patch
            throw new JsonPatchException(e.getMessage(), e);
        }
        return patch.apply(patchSubject);
    }

    protected JsonNode removeAt(JsonNode rootNode, String path)
            throws JsonPatchException {
        // path is inserted unescaped, so it must already be a valid JSON Pointer such as /levels/0
        // with no quote characters.
        String patchSpec = "{ \"op\": \"remove\", \"path\": \"" + path + "\" }";
        return applyPatch(rootNode, patchSpec);
    }

    protected JsonNode addAt(JsonNode rootNode, String path, String content)
            throws JsonPatchException {
        // content is raw JSON text: pass numbers or objects as they are and strings through quote,
        // or the patch will not parse.
        String patchSpec =
                "{ \"op\": \"add\", \"path\": \"" + path + "\", \"value\": " + content + " }";
        return applyPatch(rootNode, patchSpec);
    }

    protected JsonNode replaceAt(JsonNode rootNode, String path, String content)
            throws JsonPatchException {
        String patchSpec =
                "{ \"op\": \"replace\", \"path\": \"" + path + "\", \"value\": " + content + " }";
        return applyPatch(rootNode, patchSpec);
    }

    protected JsonNode moveAt(JsonNode rootNode, String fromPath, String toPath)
            throws JsonPatchException {
        String patchSpec =
                "{ \"op\": \"move\", \"from\": \"" + fromPath + "\", \"path\": \"" + toPath + "\" }";
        return applyPatch(rootNode, patchSpec);
    }

    @Override
    public String migrate(String data) throws MigrationException {
        try {
            JsonNode rootNode = mapper.readTree(data);
            JsonNode patchedNode = transform(rootNode);
            return patchedNode.toString();
        } catch (IOException e) {
            throw new MigrationException(e);
        } catch (JsonPatchException e) {
            throw new MigrationException(e);
        }
    }

    protected String quote(String stringContent) {
        // Wraps the text in quotes without escaping, so stringContent must not itself contain
        // quotes or backslashes.
        return "\"" + stringContent + "\"";
    }
}
