/*
 * Translates between keys and display values for two kinds of dictionary. One kind is stored
 * dictionaries read through DictionaryService, the other is static dictionaries read from design
 * objects. When nothing matches, the input comes back unchanged. On first use each dictionary is
 * loaded into a key-to-value map and a value-to-key map, cached per dictionary key and never
 * cleared in this class. Each lookup checks only one map of the pair before loading, which works
 * because a loader fills both maps together.
 */
package com.sollaza.framework.engine;

import com.sollaza.commons.design.DesignObjectFactory;
import com.sollaza.commons.dictionary.entity.Dictionary;
import com.sollaza.commons.dictionary.entity.DictionaryData;
import com.sollaza.commons.dictionary.exception.DictionaryException;
import com.sollaza.commons.dictionary.service.DictionaryService;
import com.sollaza.commons.engine.design.entity.db.StaticDictionary;
import com.sollaza.commons.engine.design.entity.db.StaticDictionaryData;
import com.sollaza.framework.exception.FrameworkException;
import com.mixky.toolkit.StringTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字典（&静态字典）key值、value值转换工具
 * 
 * 查找不到对应值时，原样返回传入的值。
 */
public class DicKeyValueService {

	/**
	 * Value-to-key maps for stored dictionaries, keyed by dictionary key; if two entries share a
	 * value, the one read last wins.
	 */
	private Map<String, Map<String, String>> dicValueKeyMaps = new HashMap<String, Map<String, String>>();

	/**
	 * Same shape for static dictionaries, mapping f_caption to f_name here and f_name to f_caption
	 * in sDicKeyValueMaps.
	 */
	private Map<String, Map<String, String>> sDicValueKeyMaps = new HashMap<String, Map<String, String>>();

	private Map<String, Map<String, String>> dicKeyValueMaps = new HashMap<String, Map<String, String>>();

	private Map<String, Map<String, String>> sDicKeyValueMaps = new HashMap<String, Map<String, String>>();

	/**
	 * 获取字典数据值
	 * 
	 * @param dicKey
	 *            - 字典库的值
	 * @param key
	 *            - 字典库中"key值"的值
	 * 
	 * @throws FrameworkException
	 */
	public String getDicDataValue(String dicKey, String key)
			throws FrameworkException {

		// Example: with a row key "1" and value "Male", a call with "1" returns "Male" and a call
		// with "9" returns "9".
		if (dicKeyValueMaps.get(dicKey) == null) {
			loadDicDatas(dicKey);
		}

		if (dicKeyValueMaps.get(dicKey).get(key) != null) {
			return dicKeyValueMaps.get(dicKey).get(key);
		}

		return key;

	}

	/**
	 * 获取字典键
	 * 
	 * @param dicKey
	 *            - 字典库的值
	 * @param value
	 *            - 字典库中"Value值"的值
	 * 
	 * @throws FrameworkException
	 */
	public String getDicDataKey(String dicKey, String value)
			throws FrameworkException {

		if (dicValueKeyMaps.get(dicKey) == null) {
			loadDicDatas(dicKey);
		}

		if (dicValueKeyMaps.get(dicKey).get(value) != null) {
			return dicValueKeyMaps.get(dicKey).get(value);
		}

		return value;
	}

	/**
	 * 根据<dicKey>，获取value字段，模糊匹配<value>的值相一致数据的键
	 * 
	 * @param dicKey
	 * @param value
	 * @throws FrameworkException
	 */
	public List<String> findDicDataKeys(String dicKey, String value)
			throws FrameworkException {

		List<String> rs = new ArrayList<String>();
		// Empty search text returns an empty list at once, without loading the dictionary.
		if (StringTool.isEmpty(value))
			return rs;

		if (dicValueKeyMaps.get(dicKey) == null) {
			loadDicDatas(dicKey);
		}

		// A plain substring test, so "al" matches both "Male" and "Female" and both keys are
		// returned, in HashMap iteration order.
		for (String v : dicValueKeyMaps.get(dicKey).keySet()) {
			if (v.indexOf(value) != -1)
				rs.add(dicValueKeyMaps.get(dicKey).get(v));
		}
		return rs;
	}

	/**
	 * 根据静态字典的<sDicKey>，获取value字段的值，模糊匹配<value>的值相一致数据的键
	 * 
	 * @param sDicKey
	 * @param value
	 * @throws FrameworkException
	 */
	public List<String> findSDicDataKeys(String sDicKey, String value)
			throws FrameworkException {

		List<String> rs = new ArrayList<String>();
		// Same early return as findDicDataKeys, before any static dictionary is loaded.
		if (StringTool.isEmpty(value))
			return rs;

		if (sDicValueKeyMaps.get(sDicKey) == null) {
			loadStaticDicDatas(sDicKey);
		}

		for (String v : sDicValueKeyMaps.get(sDicKey).keySet()) {
			if (v.indexOf(value) != -1)
				rs.add(sDicValueKeyMaps.get(sDicKey).get(v));
		}
		return rs;
	}

	/**
	 * 获取静态字典对应key字段的值
	 * 
	 * @param sDicKey
	 *            - 静态字典库的值
	 * @param value
	 *            - 静态字典库中"Value值"的值 - value为静态字典的f_caption字段值
	 * 
	 * @throws FrameworkException
	 */
	public String getSDicDataKey(String sDicKey, String value)
			throws FrameworkException {

		if (sDicValueKeyMaps.get(sDicKey) == null) {
			loadStaticDicDatas(sDicKey);
		}

		if (sDicValueKeyMaps.get(sDicKey).get(value) != null) {
			return sDicValueKeyMaps.get(sDicKey).get(value);
		}

		return value;
	}

	/**
	 * 获取静态字典对应value字段的值（f_caption字段的值）
	 * 
	 * @param sDicKey
	 *            - 静态字典库的值
	 * @param key
	 *            - 静态字典库中"Key值"的值。key为静态字典的f_name字段值
	 * 
	 * @throws FrameworkException
	 */
	public String getSDicDataValue(String sDicKey, String key)
			throws FrameworkException {

		if (sDicKeyValueMaps.get(sDicKey) == null) {
			loadStaticDicDatas(sDicKey);
		}

		if (sDicKeyValueMaps.get(sDicKey).get(key) != null) {
			return sDicKeyValueMaps.get(sDicKey).get(key);
		}

		return key;
	}

	/**
	 * 载入字典项数据
	 * 
	 * @param dicKey
	 * @throws FrameworkException
	 */
	private void loadDicDatas(String dicKey) throws FrameworkException {

		Map<String, String> keyValueMap = new HashMap<String, String>();

		Map<String, String> valueKeyMap = new HashMap<String, String>();

		try {

			// Rows are fetched in two steps: first the dictionary by key, then its data by the
			// dictionary's id.
			Dictionary d = DictionaryService.instance().findDictionaryByKey(
					dicKey);

			List<DictionaryData> dicDatas = DictionaryService.instance()
					.getDictionaryDataListByDicId(d.getId());

			for (DictionaryData dd : dicDatas) {

				keyValueMap.put(dd.getF_key(), dd.getF_value());

				valueKeyMap.put(dd.getF_value(), dd.getF_key());

			}

			// Both maps are stored only after every row is read, so a DictionaryException leaves
			// nothing cached and the next call loads again.
			dicKeyValueMaps.put(dicKey, keyValueMap);

			dicValueKeyMaps.put(dicKey, valueKeyMap);

		} catch (DictionaryException e) {
			// Wraps the failure with the dictionary key in the message, which is why every public
			// lookup declares FrameworkException.
			throw new FrameworkException("获取字典失败,key:" + dicKey, e);
		}

	}

	/**
	 * 载入静态字典数据
	 * 
	 * @param dicKey
	 * @throws FrameworkException
	 */
	private void loadStaticDicDatas(String dicKey) throws FrameworkException {

		Map<String, String> keyValueMap = new HashMap<String, String>();

		Map<String, String> valueKeyMap = new HashMap<String, String>();

		// The design object registered under this key is cast to StaticDictionary; its rows give
		// f_name as key and f_caption as value.
		StaticDictionary d = (StaticDictionary) DesignObjectFactory.instance()
				.getObject(dicKey);

		List<StaticDictionaryData> dicDatas = d.getF_datas();

		for (StaticDictionaryData dd : dicDatas) {

			keyValueMap.put(dd.getF_name(), dd.getF_caption());

			valueKeyMap.put(dd.getF_caption(), dd.getF_name());

		}

		sDicKeyValueMaps.put(dicKey, keyValueMap);

		sDicValueKeyMaps.put(dicKey, valueKeyMap);

	}

}
