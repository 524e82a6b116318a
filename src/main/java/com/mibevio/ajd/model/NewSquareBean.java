/*
 * Wraps one square feed entry as an untyped data object plus an int type; the typed getters cast
 * data to Blog, Topic, a Topic list or Banner.
 */
package com.mibevio.ajd.model;

import java.util.List;

public class NewSquareBean extends DoObject {

    private Object data;

    public static final int BLOG = 1;
    public static final int DIGBLOG = 2;
    public static final int TOPICGROUP = 3;
    public static final int BANNER = 4;
    public static final int TOPIC = 5;

    private int type;

   public int getType() {
       return type;
   }

    public Object getData() {
        return data;
    }

    /**
     * Each cast throws ClassCastException if data holds another class, while null passes through;
     * getTopicGroup's list cast is unchecked, so element types are only checked when read.
     */
    public Blog getBlog() {
        return (Blog)data;
    }

    public Topic getTopic() {
        return (Topic) data;
    }

    public List<Topic> getTopicGroup() {
        return (List<Topic>) data;
    }

    public Banner getBanner() {
        return (Banner) data;
    }
}
