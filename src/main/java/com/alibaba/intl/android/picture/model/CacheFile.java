/*
 * Serializable descriptor of a cached picture, holding its source uri, its local file or asset
 * path, and its pixel size through plain getters and setters. Identity rests on the uri alone, so
 * hash-based collections treat two entries with the same uri as one, whatever their paths or size.
 */
package com.alibaba.intl.android.picture.model;

import java.io.Serializable;

public class CacheFile implements Serializable {

    private String uri;
    private String localPath;
    private String assetPath;
    private int width;
    private int height;

    public CacheFile() {
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String path) {
        this.localPath = path;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int x) {
        this.width = x;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int y) {
        this.height = y;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CacheFile cacheFile = (CacheFile) o;

        // Only uri is compared, and a null uri matches only another null uri, so two instances
        // with null uri and different localPath values are equal.
        if (uri != null ? !uri.equals(cacheFile.uri) : cacheFile.uri != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal objects share a hash, and a
        // null uri hashes to 0.
        return uri != null ? uri.hashCode() : 0;
    }
}
