/*
 * Declares an empty subclass of the support library FileProvider, inheriting all of its behavior
 * unchanged.
 */
package com.teldavex.photo.frames.editor.app

import android.support.v4.content.FileProvider

class FileProviderClass : FileProvider()
