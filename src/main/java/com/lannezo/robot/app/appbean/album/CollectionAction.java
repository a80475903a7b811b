/*
 * Describes one album by category, id, name, type, image and a sum count. storys lists chosen
 * tracks as id and name pairs built with Recommend's constructor. Recommend is static, so a caller
 * creates it without an outer CollectionAction. That is unlike the inner Audio of
 * AudioUpdateAction.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.io.Serializable;
import java.util.List;

/**
 * Collects an album, and with storys also the given tracks of it.
 */
public class CollectionAction extends BaseActionData {
    public String categoryid;
    public String category;
    public String id;
    public String name;
    public int type;
    public String image;
    public int sum;
    public List<Recommend> storys;

    /**
     * Only the album's Recommend here; FavAlbumList.Recommend is a separate class with other
     * fields.
     */
    public static class Recommend implements Serializable {
        public String id;
        public String name;

        public Recommend(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
