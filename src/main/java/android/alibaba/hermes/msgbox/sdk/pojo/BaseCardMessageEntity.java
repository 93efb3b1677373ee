/*
 * Holds the display data for one message card and derives a numeric card kind from its string view
 * type.
 */
package android.alibaba.hermes.msgbox.sdk.pojo;

import android.alibaba.support.base.service.pojo.ImageInfo;
import android.alibaba.support.base.service.pojo.ItemList;

import com.pnf.dex2jar0;

import java.util.List;

public class BaseCardMessageEntity {
    public String viewType;
    public int cardViewType;
    public String title;
    public String subTitle;
    public String content;
    public String field;
    public ImageInfo imageInfo;
    public List<ItemList> itemList;
    public String currency;
    public List<ImageInfo> imgInfoList;

    /**
     * Stores the string, then maps it to cardViewType: simple 1, itemList 2, standard 3, detail 4,
     * threeImage 5, so "detail" yields 4. Any other string also yields 1, so an unknown type is
     * treated like simple. A null type throws NullPointerException from the string switch after
     * viewType has already been set.
     */
    public void setViewType(String type) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        this.viewType = type;
        switch (type) {
            case MessageInfo.VIEW_TYPE_SIMPLE:
                cardViewType = 1;
                break;
            case MessageInfo.VIEW_TYPE_ITEMLIST:
                cardViewType = 2;
                break;
            case MessageInfo.VIEW_TYPE_STANDARD:
                cardViewType = 3;
                break;
            case MessageInfo.VIEW_TYPE_DETAIL:
                cardViewType = 4;
                break;
            case MessageInfo.VIEW_TYPE_THREEIMAGE:
                cardViewType = 5;
                break;
            default:
                cardViewType = 1;
                break;
        }
    }
}
