/*
 * Adds nothing to FileProvider; it serves only as a separately named provider class.
 */
package org.velsania;

import android.support.v4.content.FileProvider;

public class LVMusicProvider extends FileProvider {

}
