/*
 * FileProvider subclass that adds no behaviour of its own.
 */
package com.beldetia.emosdk.inter.system;

import androidx.core.content.FileProvider;

public class EmoFileProvider extends FileProvider {
    public EmoFileProvider() {
    }
}
