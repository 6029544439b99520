/*
 * Namespaced string keys for the folder location, folder name and public-temp values.
 */
package com.solvora.helpers.betterimage;

public interface BundleKeys {

    String FOLDER_LOCATION = "com.solvora.folder_location";
    String FOLDER_NAME = "com.solvora.folder_name";
    String PUBLIC_TEMP = "com.solvora.public_temp";
}
