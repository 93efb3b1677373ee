/*
 * Turns a shared card into the JSON text stored as a message's content and fills a card back from
 * that text, with the wrapped ISharePackerMsg as both source and target. packData reads the card's
 * getters into one JSON object with an optional "items" array; unpackData parses such an object
 * and calls the matching setters. The two use the same key names, so a card packed here and
 * unpacked here keeps its fields, except that setShareMsgType is not part of the JSON.
 */
package com.alibaba.mobileim.channel.message.share;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Packs a shared card into the message content (a JSON object) and fills a card from it.
 */
public class ShareMsgPacker {

    /**
     * The one card this packer reads from and writes to for its whole life.
     */
    private final ISharePackerMsg msg;

    public ShareMsgPacker(ISharePackerMsg msg) {
        this.msg = msg;
    }

    public String packData() {
        JSONObject json = new JSONObject();
        try {
            // A null value from a getter leaves its key out of the object, which unpackData later
            // reads back as null or 0.
            json.put("title", msg.getTitle());
            json.put("text", msg.getText());
            json.put("image", msg.getImage());
            json.put("link", msg.getLink());
            json.put("subType", msg.getShareMsgSubtype());
            json.put("feedId", msg.getFeedId());
            json.put("snsId", msg.getSnsId());
            json.put("imgWidth", msg.getImgWidth());
            json.put("imgHeight", msg.getImgHeight());
            json.put("originalType", msg.getOriginalType());
            // The "items" key is written only when the card has an item list; an empty list still
            // writes an empty array.
            if (msg.getShareMsgItems() != null) {
                JSONArray items = new JSONArray();
                for (IShareMsgItem item : msg.getShareMsgItems()) {
                    JSONObject o = new JSONObject();
                    o.put("title", item.getTitle());
                    o.put("image", item.getImage());
                    o.put("link", item.getLink());
                    items.put(o);
                }
                json.put("items", items);
            }
        } catch (JSONException e) {
            // Any JSONException drops the whole card and yields an empty string, not a partial
            // JSON text.
            return "";
        }
        return json.toString();
    }

    /** Fills the card from packed content; false when it is not a packed card. */
    public boolean unpackData(String content) {
        try {
            JSONObject json = new JSONObject(content);
            // Missing strings come back as null through the null fallback, and missing numbers
            // through optInt or optLong come back as 0.
            msg.setTitle(json.optString("title", null));
            msg.setText(json.optString("text", null));
            msg.setImage(json.optString("image", null));
            msg.setLink(json.optString("link", null));
            msg.setShareMsgSubtype(json.optInt("subType"));
            msg.setFeedId(json.optLong("feedId"));
            msg.setSnsId(json.optLong("snsId"));
            msg.setImgWidth(json.optInt("imgWidth"));
            msg.setImgHeight(json.optInt("imgHeight"));
            msg.setOriginalType(json.optInt("originalType"));
            // Without an "items" array the setter is not called, so the card keeps whatever item
            // list it already had.
            JSONArray items = json.optJSONArray("items");
            if (items != null) {
                List<IShareMsgItem> list = new ArrayList<IShareMsgItem>();
                for (int i = 0; i < items.length(); i++) {
                    // Each item keeps its JSON object and reads its fields from it on every getter
                    // call, not when it is built.
                    final JSONObject o = items.getJSONObject(i);
                    list.add(new IShareMsgItem() {
                        @Override
                        public String getTitle() {
                            return o.optString("title", null);
                        }

                        @Override
                        public String getImage() {
                            return o.optString("image", null);
                        }

                        @Override
                        public String getLink() {
                            return o.optString("link", null);
                        }
                    });
                }
                msg.setShareMsgItems(list);
            }
            return true;
        } catch (JSONException e) {
            // Setters called before the failure have already changed the card; only text that is
            // not a JSON object, or an "items" entry that is not an object, fails here.
            return false;
        }
    }
}
