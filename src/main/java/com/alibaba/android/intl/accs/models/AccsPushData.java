package com.alibaba.android.intl.accs.models;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * One ACCS push message: which data (targetId) of which type (typeEnum) changed, the version step
 * it takes the local copy from and to, and its content, a JSON text whose top-level keys name the
 * data it carries. The subclass decides how the content is parsed.
 */
public abstract class AccsPushData implements Serializable {

    public String targetId;
    public String typeEnum;
    public int fromVersion;
    public int toVersion;
    public String contentMap;

    /**
     * @return the whole content as one object of clazz, or null when there is none
     */
    public abstract <T> T getData(Class<T> clazz);

    /**
     * @return the whole content as a list of clazz
     */
    public abstract <T> List<T> getDataList(Class<T> clazz);

    /**
     * @return the content under dataKey as one object of clazz, or null
     */
    public abstract <T> T getData(String dataKey, Class<T> clazz);

    /**
     * @return the content under dataKey as a list of clazz
     */
    public abstract <T> List<T> getDataList(String dataKey, Class<T> clazz);

    /**
     * @return the top-level keys of the content; the dispatcher hands the message to the processor
     * registered for each
     */
    public abstract Set<String> getDataKeySet();
}
