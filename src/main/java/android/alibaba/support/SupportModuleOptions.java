/*
 * Holds three int resource ids, a theme, its overlay-false variant and a navigation icon tint.
 * They are fixed at construction, and Builder fills in defaults.
 */
package android.alibaba.support;

public class SupportModuleOptions {
    private int mCurrentTheme;
    private int mCurrentThemeOverlayFalse;
    private int mColorTintNavigationIcon;

    public SupportModuleOptions(int currentTheme, int currentThemeOverlayFalse, int colorTintNavigationIcon) {
        this.mCurrentTheme = currentTheme;
        this.mCurrentThemeOverlayFalse = currentThemeOverlayFalse;
        this.mColorTintNavigationIcon = colorTintNavigationIcon;
    }

    public int getCurrentTheme() {
        return mCurrentTheme;
    }

    public int getCurrentThemeOverlayFalse() {
        return mCurrentThemeOverlayFalse;
    }

    public int getColorTintNavigationIcon() {
        return mColorTintNavigationIcon;
    }

    public static class Builder {
        /**
         * Used when setCurrentTheme is never called.
         */
        private int mCurrentTheme = R.style.AppThemeMaterialStyle_Orange;
        /**
         * -1 marks the value as unset; build resolves it.
         */
        private int mCurrentThemeOverlayFalse = -1;
        /**
         * Stays -1 in the built options if never set.
         */
        private int mColorTintNavigationIcon = -1;

        public Builder setCurrentTheme(int currentTheme) {
            this.mCurrentTheme = currentTheme;
            return this;
        }

        public Builder setCurrentThemeOverlayFalse(int currentThemeOverlayFalse) {
            this.mCurrentThemeOverlayFalse = currentThemeOverlayFalse;
            return this;
        }

        public Builder setColorTintNavigationIcon(int colorTintNavigationIcon) {
            this.mColorTintNavigationIcon = colorTintNavigationIcon;
            return this;
        }

        public SupportModuleOptions build() {
            // Any negative value falls back to the main theme. Example: theme T with overlay -1
            // builds (T, T, -1).
            if (mCurrentThemeOverlayFalse < 0) {
                mCurrentThemeOverlayFalse = mCurrentTheme;
            }
            return new SupportModuleOptions(mCurrentTheme, mCurrentThemeOverlayFalse, mColorTintNavigationIcon);
        }
    }
}
