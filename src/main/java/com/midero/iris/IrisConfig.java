/*
 * Mutable settings bag with public fields and no checks of its own. HybridApplication fills it and
 * Iris validates and holds it.
 */
package com.midero.iris;

import com.midero.iris.storage.EnvironmentStorage;
import com.midero.iris.webfilemanager.ArchiveSource;

import java.util.List;

public class IrisConfig {

    /**
     * Status bar height in dp.
     */
    public float statusBarHeight;
    public String workspace;
    public String homePagePath;
    public List<ArchiveSource> archiveSources;
    /**
     * Either a Bitmap or an Integer drawable resource id; HybridActivity ignores any other type.
     */
    public Object bannerImage;
    public EnvironmentStorage storage;
    public String systemLanguage;
    public String appVersion;
    public String uuid;
    public String pushId;
    public String token;
    public String androidVersion;

}
