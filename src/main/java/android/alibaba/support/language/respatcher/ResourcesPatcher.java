package android.alibaba.support.language.respatcher;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.ArrayMap;
import android.util.Log;
import android.view.ContextThemeWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

/**
 * Swaps the AssetManager of existing Resources for a merged one that also loads an external
 * resource file, rebinds activity themes to it, and installs an Instrumentation so that Resources
 * created later get the same file.
 */
public abstract class ResourcesPatcher {

    private static final String TAG = ResourcesPatcher.class.getSimpleName();

    /********************************** INSTANCE METHODS **********************************/

    /**
     * Patch all existing Resources instances and the ones to be created in the future with the given external resource files
     * @param context The context whose Resources will be patched
     * @param externalResourceFile The external resource file to be added to the AssetManager (Context#getResources()#getAssets())
     */
    public final void patchExistingResources(final Context context, final String externalResourceFile) {
        // An empty list means no activity themes are touched; only the Resources found in the
        // active-resources map are patched.
        patchExistingResources(context, externalResourceFile, new ArrayList<Activity>());
    }

    /**
     * Patch all existing Resources instances and the ones to be created in the future with the given external resource files
     * @param context The context whose Resources will be patched
     * @param externalResourceFile The external resource file to be added to the AssetManager (Context#getResources()#getAssets())
     * @param activities Activities whose Resources will be patched even though they are not in ResourcesManager#mActiveResources
     */
    public final void patchExistingResources(final Context context,
                                             final String externalResourceFile,
                                             final Activity... activities) {

        patchExistingResources(context, externalResourceFile, Arrays.asList(activities));
    }

    /**
     * Patch all existing Resources instances and the ones to be created in the future with the given external resource files
     * @param context The context whose Resources will be patched
     * @param externalResourceFile The external resource file to be added to the AssetManager (Context#getResources()#getAssets())
     * @param activities Activities whose Resources will be patched even though they are not in ResourcesManager#mActiveResources
     */
    @SuppressWarnings({ "unchecked" })
    public final void patchExistingResources(final Context context,
                                             final String externalResourceFile,
                                             final Collection<Activity> activities) {

        // A null file makes the whole call a no-op, including the Instrumentation install.
        if (externalResourceFile != null) {

            try {

                // This lookup runs before any patching, so if the field is missing nothing is
                // changed and the call throws IllegalStateException.
                final Field mAssetsField = Resources.Theme.class.getDeclaredField("mAssets");
                mAssetsField.setAccessible(true);

                if (activities != null) {
                    for (final Activity activity : activities) {

                        final Resources resources = activity.getResources();
                        patchResources(resources, externalResourceFile);

                        final Resources.Theme theme = activity.getTheme();

                        try {
                            final AssetManager assets = resources.getAssets();
                            // patchResources has just swapped the Resources' AssetManager, so a
                            // theme still holding the old one needs rebinding. If it already
                            // matches, the activity is neither re-themed nor restarted, which
                            // keeps repeated calls from restarting it again.
                            if (assets != mAssetsField.get(theme)) {
                                mAssetsField.set(theme, assets);

                                final Field mThemeField = ContextThemeWrapper.class.getDeclaredField("mTheme");
                                mThemeField.setAccessible(true);
                                // Clearing mTheme before initializeTheme makes the wrapper rebuild
                                // its theme instead of keeping the one tied to the old assets.
                                mThemeField.set(activity, null);

                                final Method initializeThemeMethod = ContextThemeWrapper.class.getDeclaredMethod("initializeTheme");
                                initializeThemeMethod.setAccessible(true);
                                initializeThemeMethod.invoke(activity);

                                // Create a native theme from the patched assets and store it in the Theme
                                final Method createThemeMethod = AssetManager.class.getDeclaredMethod("createTheme");
                                createThemeMethod.setAccessible(true);
                                final Object assetsTheme = createThemeMethod.invoke(assets);

                                final Field mThemeField2 = Resources.Theme.class.getDeclaredField("mTheme");
                                mThemeField2.setAccessible(true);
                                mThemeField2.set(theme, assetsTheme);

                                // Views already inflated used the old assets, so the activity is
                                // recreated to pick up the patched ones.
                                Restarter.restartActivityOnUiThread(activity);
                            }
                        } catch (Throwable ignored) {
                            // A failure here is logged for this activity only; the loop goes on to
                            // the next activity and to the active-resources map.
                            Log.e(TAG, "Failed to update existing theme for activity " + activity, ignored);
                        }
                    }
                }

                final Collection<WeakReference<Resources>> references;
                // From API 19 the live Resources map sits in ResourcesManager (an ArrayMap);
                // before that it is a HashMap in ActivityThread.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    final Class<?> resourcesManagerClass = Class.forName("android.app.ResourcesManager");
                    final Method mGetInstance = resourcesManagerClass.getDeclaredMethod("getInstance");
                    mGetInstance.setAccessible(true);
                    final Object resourcesManager = mGetInstance.invoke(null);
                    final Field fMActiveResources = resourcesManagerClass.getDeclaredField("mActiveResources");
                    fMActiveResources.setAccessible(true);
                    references = ((ArrayMap<?, WeakReference<Resources>>)
                            fMActiveResources
                                    .get(resourcesManager))
                            .values();
                } else {
                    final Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                    final Field fMActiveResources = activityThreadClass.getDeclaredField("mActiveResources");
                    fMActiveResources.setAccessible(true);

                    final Object activityThread = ActivityThreadUtils.getActivityThread(context);
                    references = ((HashMap<?, WeakReference<Resources>>)
                            fMActiveResources
                                    .get(activityThread))
                            .values();
                }
                for (final WeakReference<Resources> reference : references) {
                    // Resources already garbage-collected leave a cleared reference and are
                    // skipped.
                    final Resources resources = reference.get();
                    if (resources != null) {
                        patchResources(resources, externalResourceFile);
                    }
                }

                // Install or update a ResourcesInjectInstrumentation so that Resources created later
                // are patched as well.
                patchInstrumentation(context, externalResourceFile);

            } catch (final Throwable e) {
                // Any reflection failure outside the per-activity block is rethrown unchecked, so
                // a partly finished patch surfaces to the caller.
                throw new IllegalStateException(e);
            }
        }
    }

    private void patchInstrumentation(final Context context, final String externalResourceFile) {
        final Instrumentation instrumentation = ActivityThreadUtils.getInstrumentation(context);
        // An existing injector only gets the new file, so repeated calls never stack one wrapper
        // on another.
        if (instrumentation instanceof ResourcesInjectInstrumentation) {
            ((ResourcesInjectInstrumentation) instrumentation).setExternalResourceFile(externalResourceFile);
        } else {
            final Instrumentation newInstrumentation = new ResourcesInjectInstrumentation(instrumentation, this, externalResourceFile);
            ActivityThreadUtils.setInstrumentation(context, newInstrumentation);
        }
    }

    private void patchResources(final Resources resources, final String externalResourceFile) {
        ResourcesUtils.setAssets(resources, getPatchedAssetManager(resources.getAssets(), externalResourceFile));
    }

    private AssetManager getPatchedAssetManager(final AssetManager defaultAssets, final String externalResourceFile) {

        final ArrayList<String> cookieNames = new ArrayList<>(Arrays.asList(AssetManagerUtils.getCookieNames(defaultAssets)));
        // Both checks must hold. A manager that lists the file but is not up to date is still
        // rebuilt.
        if (cookieNames.contains(externalResourceFile) && AssetManagerUtils.isUpToDate(defaultAssets)) {
            return defaultAssets; // Skip if the external resource file is already loaded and the assets are up to date.
        }

        return getPatchedAssetManager(cookieNames, externalResourceFile);
    }

    /**
     * Creates a merged AssetManager from the given cookie names and the external resource file.
     * From API 21 on the external resource file is put first, before that it is appended.
     * @param cookieNames The paths already loaded into the AssetManager
     * @param externalResourceFile The external resource file to be added
     * @return The merged AssetManager
     */
    public AssetManager getPatchedAssetManager(final ArrayList<String> cookieNames,
                                              final String externalResourceFile) {
        // This mutates the caller's list. Example: cookies ["/a.apk"] and file "/b.apk" give
        // ["/b.apk", "/a.apk"] from API 21 and ["/a.apk", "/b.apk"] before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieNames.add(0, externalResourceFile);
        } else {
            cookieNames.add(externalResourceFile);
        }
        return AssetManagerUtils.createMerged(cookieNames.toArray(new String[cookieNames.size()]));
    }
}
