/*
 * Wraps a TextureView so getPreviewHolder can return it as one object.
 */
package com.zenvevel.scan.frame;

import android.view.TextureView;

public class TextureHolder {
    public TextureView textureView;
}
