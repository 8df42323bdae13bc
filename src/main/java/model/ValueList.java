/*
 * Model holding a list of values under the serialized name mValue; add appends to that list.
 */
package model;

import com.nf.model.ModelBase;

import json.FieldName;

import java.util.ArrayList;
import java.util.List;

public class ValueList<K> extends ModelBase {
    @FieldName(name = "mValue")
    public List<K> values = new ArrayList<K>();

    public void add(K v) {
        values.add(v);
    }

}
