// Stand-in for Croperino's configuration (not served; 1.1.x API): the constructor sets the file
// name and the folders CroperinoFileUtil uses for the picture being taken, picked and cropped.
package com.mikelau.croperino;

public class CroperinoConfig {

    static String imageName;
    static String directory;
    static String rawDirectory;

    public CroperinoConfig(String imageName, String directory, String rawDirectory) {
        CroperinoConfig.imageName = imageName;
        CroperinoConfig.directory = directory;
        CroperinoConfig.rawDirectory = rawDirectory;
    }
}
