/*
 * Lazily created singleton that wraps an Ehcache cache taken from the context holder under the
 * bean name ehCache. Every public method goes through getCache, which resolves the bean on first
 * use and throws IllegalArgumentException if none is configured. It lists entries as maps for
 * display, clears the cache, and removes a single key or every key that starts with a given
 * prefix.
 */
package com.sollaza.framework.cache.aop;

import com.sollaza.commons.context.ContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

public class CacheService {
    
    private static CacheService singleton = null;
    
    private Cache cache = null;
    
    /**
     * 获取实例对象
     * @return {@link CacheService}
     */
    public static CacheService instance(){
        if(singleton == null){
            singleton = new CacheService();
        }
        return singleton;
    }
    
    /**
     * 读取缓存对象
     * @return
     */
    public List<Map<String,Object>> queryCacheEntries(){
        // entries stays null when the cache has no keys, so callers get null rather than an empty
        // list; each listed entry uses the key string for both ID and F_KEY, the value's class for
        // F_TYPE and String.valueOf of the value for F_OBJECT.
        List<Map<String,Object>> entries = null;
        List<?> list = this.getCache().getKeys();
        if(list !=null && list.size()>0){
            entries = new ArrayList<Map<String,Object>>();
            for(int i=0; i<list.size(); i++){
                String cacheKey = String.valueOf(list.get(i));
                Element el = this.getCache().get(cacheKey);
                // 列出键之后已过期或被清除的元素不再列出
                if(el == null){
                    continue;
                }
                Object obj = el.getObjectValue();
                Map<String,Object> entry = new HashMap<String,Object>();
                entry.put("ID", cacheKey);
                entry.put("F_KEY", cacheKey);
                // A null value gets an empty F_TYPE, and its F_OBJECT becomes the text "null".
                if(obj == null){
                    entry.put("F_TYPE", "");
                }else{
                    entry.put("F_TYPE", obj.getClass().toString());
                }
                entry.put("F_OBJECT", String.valueOf(obj));
                entries.add(entry);
            }
            return entries;
        }
        return entries;
    }
    
    /**
     * 清理所有缓存
     */
    public void clear(){
        this.getCache().removeAll();
    }
    
    /**
     * 根据键值移除缓存对象
     * @param key 
     */
    public void remove(String key){
        this.getCache().remove(key);
    }
    
    /**
     * 根据类名移除缓存对象
     * @param className 
     */
    public void removeByClass(String className){
        List<?> list = this.getCache().getKeys();
        for(int i=0; i<list.size(); i++){
            String cacheKey = String.valueOf(list.get(i));
            // Matching is a plain prefix test on the key's string form, so the prefix com.x.A also
            // removes keys that start with com.x.AB.
            if(cacheKey.startsWith(className)){
                cache.remove(cacheKey);
            }
        }
    }
    private Cache getCache(){
        if(cache==null){
            cache = (Cache)ContextHolder.instance().getBean("ehCache");
        }
        if(cache==null){
            throw new IllegalArgumentException("未配置缓存");
        }
        return this.cache;
    }
}
