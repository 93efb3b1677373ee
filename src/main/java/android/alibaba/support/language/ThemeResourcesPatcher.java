/*
 * Eager singleton over ResourcesPatcher that remembers the last theme it was given. It removes
 * that theme from the search paths before delegating, so the previous theme's path is not passed
 * to the next patched AssetManager.
 */
package android.alibaba.support.language;

import android.alibaba.support.language.respatcher.ResourcesPatcher;
import android.content.res.AssetManager;

import java.util.ArrayList;

public class ThemeResourcesPatcher extends ResourcesPatcher {
    private static ThemeResourcesPatcher ourInstance = new ThemeResourcesPatcher();

    public static ThemeResourcesPatcher getInstance() {
        return ourInstance;
    }


    private String mCurrentTheme;

    private ThemeResourcesPatcher() {
    }


    @Override
    public AssetManager getPatchedAssetManager(ArrayList<String> newSearchPaths,String theme) {
        // Edits the caller's list in place. The new theme is recorded only after super returns, so
        // if super throws, the old theme stays recorded.
        newSearchPaths.remove(mCurrentTheme);
        AssetManager patchedAssetManager = super.getPatchedAssetManager(newSearchPaths,theme);
        mCurrentTheme = theme;
        return patchedAssetManager;
    }


}
