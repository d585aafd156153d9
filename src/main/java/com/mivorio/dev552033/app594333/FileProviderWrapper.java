/*
 * Subclasses the support library's FileProvider unchanged, under its own class name.
 */
package com.mivorio.dev552033.app594333;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
