/*
 * Checks how OriginalImageRelatedBasicProcesser rewrites a CDN image URL for a resolution type
 * when the URL already has a query.
 */
package com.alibaba.util;

import static org.junit.Assert.assertEquals;

import com.alibaba.mobileim.channel.YWEnum;

import org.junit.Test;

public class OriginalImageRelatedBasicProcesserTest {

    private static final String CDN = "http://img.taobaocdn.com/a.jpg";

    @Test
    public void cdnTagAfterOtherQueryKeepsThatQuery() {
        // BIG_IMAGE inserts "_Q30g.jpg" after the path and before the query, and keeps the query
        // as it was.
        assertEquals(CDN + "_Q30g.jpg?id=2&YWOriginalImage=1", OriginalImageRelatedBasicProcesser.getURLByShowImageResolutionType(
                YWEnum.ShowImageResolutionType.BIG_IMAGE, CDN + "?id=2&YWOriginalImage=1", null));
        // ORIGINAL_IMAGE turns "_Q30g.jpg" into "_g.jpg" and keeps the same query.
        assertEquals(CDN + "_g.jpg?id=2&YWOriginalImage=1", OriginalImageRelatedBasicProcesser.getURLByShowImageResolutionType(
                YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE, CDN + "_Q30g.jpg?id=2&YWOriginalImage=1", null));
    }
}
