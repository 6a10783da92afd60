/*
 * Lets asset loaders resolve file names against the application's local storage instead of
 * internal assets.
 */
package com.alrovel.halfway.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

public class LocalFileHandleResolver implements FileHandleResolver {
    @Override
    public FileHandle resolve(String fileName) {
        return Gdx.files.local(fileName);
    }
}
