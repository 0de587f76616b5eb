/*
 * Receives progress as untyped varargs; caller and implementer must agree on their meaning.
 */
package com.meltavex.storage.helpers.upload;

public interface IProgressListener {
    void onProgressUpdate(Object... values);
}
