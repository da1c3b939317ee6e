/*
 * File chooser filter that shows directories and any file whose name ends with one of the given
 * extensions, ignoring letter case.
 */
package com.ralnobex.apps.g2bea.addrbook;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * 檔案選擇對話器的檔案過濾器
 */
public class SampleFileFilter extends FileFilter {

    String description;
    String[] extensions;

    public SampleFileFilter(String extension) {
        this(new String[] { extension }, null);
    }

    public SampleFileFilter(String[] filters, String description) {
        // Extensions are stored lower-cased and compared with the lower-cased file name, so "csv"
        // accepts "A.CSV". The test is a plain suffix match, so "csv" also accepts "datacsv".
        extensions = new String[filters.length];
        for(int i = filters.length-1; i >= 0; i--) {
            extensions[i] = filters[i].toLowerCase();
        }
        // When description is null, filters must hold at least one entry, or filters[0] throws.
        this.description = (description == null) ? "*." + filters[0] : description;
    }


    //實作此抽象方法
    public boolean accept(File file) {
        if(file.isDirectory()) {
            return true;
        }
        String fileName = file.getName().toLowerCase();
        for(int i = extensions.length-1; i >= 0; i--) {
            if(fileName.endsWith(extensions[i])) {
                return true;
            }
        }
        return false;
    }

    //實作此抽象方法
    public String getDescription() {
        return description;
    }
}
