// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.dictionary.access;

import com.sollaza.commons.dictionary.entity.Dictionary;
import com.sollaza.commons.dictionary.entity.DictionaryData;
import com.sollaza.commons.dictionary.exception.DictionaryException;
import com.sollaza.commons.extproperty.entity.ExtpropertyData;
import java.util.List;

/** Reader of the platform data; the framework's web-service accessor implements it. */
public interface IDictionaryReader {

	Dictionary findDictionaryById(long dicId) throws DictionaryException;

	Dictionary findDictionaryById(String key) throws DictionaryException;

	DictionaryData findDictionaryDataById(long id) throws DictionaryException;

	DictionaryData findDictionaryDataById(String key, long dicId) throws DictionaryException;

	List<DictionaryData> getDicDataListByKeyAndExtend(String key, String fieldName, String filedValue) throws DictionaryException;

	List<DictionaryData> getDictionaryDataList(long dicId) throws DictionaryException;

	List<DictionaryData> getDictionaryDataListByDicId(long dicId, int pagenum, int limit, String query) throws DictionaryException;

	List<DictionaryData> getDictionaryDataListByParId(long dicId, long dataId) throws DictionaryException;

	long getDictionaryDataTotalById(long dicId) throws DictionaryException;

	List<Dictionary> getDictionaryList(long dicId) throws DictionaryException;

	ExtpropertyData getExtPropertyByDicDataId(long dicDataId, String fieldName) throws DictionaryException;

	ExtpropertyData getExtPropertyByDicDataKey(String dicDataKey, String dicKey, String fieldName) throws DictionaryException;
}
