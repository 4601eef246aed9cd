// Stand-in for the host platform's HRPageCache: a page cache that keeps objects as JSON.
package kd.hr.hbp.common.cache;

import com.alibaba.fastjson.JSON;

import kd.bos.form.IPageCache;

public class HRPageCache {
    private final IPageCache pageCache;

    public HRPageCache(IPageCache pageCache) {
        this.pageCache = pageCache;
    }

    public <T> T get(String key, Class<T> type) {
        String text = pageCache.get(key);
        return text == null ? null : JSON.parseObject(text, type);
    }

    public void put(String key, Object value) {
        pageCache.put(key, value == null ? null : JSON.toJSONString(value));
    }

    public void remove(String key) {
        pageCache.remove(key);
    }
}
