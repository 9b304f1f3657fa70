// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.dictionary.service;

import com.sollaza.commons.dictionary.access.IDictionaryReader;
import com.sollaza.commons.dictionary.entity.Dictionary;
import com.sollaza.commons.dictionary.entity.DictionaryData;
import com.sollaza.commons.dictionary.exception.DictionaryException;
import com.sollaza.commons.extproperty.entity.ExtpropertyData;

import java.util.List;

/**
 * Dictionary facade: hands each call to the reader that the configuration gives it
 * (the framework's DictionaryWsAccessor).
 */
public class DictionaryService {

	private static final DictionaryService INSTANCE = new DictionaryService();
	private IDictionaryReader reader;

	public static DictionaryService instance() {
		return INSTANCE;
	}

	public void setReader(IDictionaryReader reader) {
		this.reader = reader;
	}

	public Dictionary findDictionaryByKey(String key) throws DictionaryException {
		return reader().findDictionaryById(key);
	}

	public List<DictionaryData> getDictionaryDataListByDicId(long dicId) throws DictionaryException {
		return reader().getDictionaryDataList(dicId);
	}

	public ExtpropertyData getExtPropertyByDicDataKey(String dicDataKey, String dicKey, String fieldName) throws DictionaryException {
		return reader().getExtPropertyByDicDataKey(dicDataKey, dicKey, fieldName);
	}

	private IDictionaryReader reader() throws DictionaryException {
		if (reader == null) {
			throw new DictionaryException("字典服务未配置读取器(reader)", null);
		}
		return reader;
	}
}
