package org.welnovel.ui;

import org.welnovel.ui.ActionBar.Theme2;

import java.io.File;

/** The theme file preview as the shared media picker opens it (ThemePreviewActivity). */
public class ThemeImport extends ThemePreviewActivity {

    public ThemeImport(File file, Theme2.ThemeInfo info) {
        super(file, info);
    }
}
