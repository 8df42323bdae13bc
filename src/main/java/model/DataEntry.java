/*
 * Data model whose public fields carry serialized names from FieldName; source defaults to 0, and
 * key and value default to empty strings.
 */
package model;

import com.nf.model.ModelBase;

import json.FieldName;

public class DataEntry extends ModelBase {
    @FieldName(name = "mDataType")
    public int dataType;
    @FieldName(name = "mSource")
    public int source = 0;
    @FieldName(name = "mKey")
    public String key = "";
    @FieldName(name = "mValue")
    public String value = "";
    private transient int cachedHash = 0;
    private transient boolean loaded = false;
}
