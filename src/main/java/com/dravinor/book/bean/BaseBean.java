/*
 * The keyed tag map is created on the first keyed setTag, so beans that are never tagged carry no
 * map. Keyed and unkeyed tags are independent of each other.
 */
package com.dravinor.book.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有数据Bean的基类：给列表条目挂上界面用的标记（选中、展开、排序方向等），
 * 按整数key存取，另有一个不带key的标记。标记只在内存里，不参与Gson序列化。
 */
public class BaseBean {

    private transient Map<Integer, Object> tags;

    private transient Object tag;

    /**
     * 未设置过的key返回null。
     */
    public Object getTag(int key) {
        if (tags == null) {
            return null;
        }
        return tags.get(key);
    }

    public void setTag(int key, Object value) {
        if (tags == null) {
            tags = new HashMap<Integer, Object>();
        }
        // Setting the same key again replaces the old value; a stored null reads back the same as
        // an unset key.
        tags.put(key, value);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
