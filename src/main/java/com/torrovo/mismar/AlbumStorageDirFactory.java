/*
 * Abstract source of the directory File for a given album name.
 */
package com.torrovo.mismar;

import java.io.File;

abstract class AlbumStorageDirFactory {

	public abstract File getAlbumStorageDir(String albumName);

}
