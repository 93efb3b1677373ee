package com.alibaba.mtl.appmonitor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pnf.dex2jar3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * MeasureSet describes a set of numeric measures.
 * <p>
 * Each Measure consists of a name, a min (lowest boundary), a max (highest boundary)
 * and a default value. The min and max constitute the range a measure value must lie in.
 * </p>
 */
public class MeasureSet implements Parcelable {

    private static final int DEFAULT_CAPACITY = 3;
    private List<Measure> measures = new ArrayList<Measure>(DEFAULT_CAPACITY);

    public static MeasureSet create() {
        return new MeasureSet();
    }

    /**
     * A null collection gives an empty set. Repeated names keep only the first Measure, because
     * equality is by name.
     */
    public static MeasureSet createFromNames(Collection<String> measureNames) {
        MeasureSet measureSet = new MeasureSet();
        if (measureNames != null) {
            for (String measureName : measureNames) {
                measureSet.addMeasureName(measureName);
            }
        }
        return measureSet;
    }

    public static MeasureSet createFromArray(String[] measureNames) {
        MeasureSet measureSet = new MeasureSet();
        if (measureNames != null) {
            for (String measureName : measureNames) {
                measureSet.addMeasureName(measureName);
            }
        }
        return measureSet;
    }

    /**
     * Instances come only from the static factories or readFromParcel.
     */
    private MeasureSet() {

    }

    /**
     * check whether this measure value set matches with value set described by its measure list
     *
     * @param values MeasureValueSet which contains values needed by this measure list
     * @return true if all value provided by MeasureValueSet is valid for each Measure related,
     * otherwise returns false
     */
    public boolean matchesValues(MeasureValueSet values) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);

        // With no measure list, every value set matches, even a null one.
        if (this.measures == null) {
            return true;
        }

        if (values == null) {
            return false;
        }

        int numMeasures = measures.size();
        for (int i = 0; i < numMeasures; i++) {
            Measure d = measures.get(i);
            // Null entries are skipped. Every other measure needs a value under its name, and that
            // value must be within its range. Values whose names have no measure are not checked.
            if (d != null) {
                String measureName = d.getName();
                if (!values.hasMeasureValue(measureName) ||
                        !d.isValid(values.getMeasureValue(measureName))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Add a measure to this measure list
     *
     * @param measure a Measure object which contains given value set need to keep in this instance
     * @return the MeasureSet object by appending the measure
     */
    public MeasureSet addMeasure(Measure measure) {
        // contains compares by name only, so adding a measure whose name already exists is a
        // no-op. It does not replace the old range or default.
        if (!this.measures.contains(measure)) {
            this.measures.add(measure);
        }
        return this;
    }

    public MeasureSet addMeasureName(String measureName) {
        return this.addMeasure(new Measure(measureName));
    }

    /**
     * get a measure instance by it's name
     *
     * @param name the name of measure to be query
     * @return a Measure object which contains value set by this measure
     */
    public Measure getMeasure(String name) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Returns the first measure with that name, or null if none matches.
        for (Measure measure : measures) {
            if (measure.getName().equals(name)) {
                return measure;
            }
        }
        return null;
    }

    /**
     * get measure list of this measure set instance
     *
     * @return list of Measure
     */
    public List<Measure> getMeasures() {
        // This is the live list, not a copy, so changes to it change this set.
        return measures;
    }

    /**
     * put the default value of each measure into the given measureValueSet
     * where it has no value for that measure yet
     *
     * @param measureValueSet the target measure value set
     */
    public void applyDefaults(MeasureValueSet measureValueSet) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if (this.measures == null || measureValueSet == null) {
            return;
        }

        for (Measure d : this.measures) {
            // Only names with no value yet are filled; existing values are never overwritten.
            // Since the constructor turns a null default into 0.0, most measures supply a default
            // here.
            if (d.getDefaultValue() != null && measureValueSet.getMeasureValue(d.getName()) == null) {
                measureValueSet.putValue(d.getName(), d.getDefaultValue());
            }
        }
    }

    public static final Parcelable.Creator<MeasureSet> CREATOR = new Parcelable.Creator<MeasureSet>() {
        public MeasureSet createFromParcel(Parcel parcel) {
            return MeasureSet.readFromParcel(parcel);
        }

        public MeasureSet[] newArray(int size) {
            return new MeasureSet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        try {
            if (measures != null) {
                Measure[] measureList = null;
                Object[] keys = measures.toArray();
                if (keys != null) {
                    // writeParcelableArray needs a typed Measure array, so the Object array from
                    // toArray is copied into one.
                    measureList = new Measure[keys.length];
                    for (int i = 0; i < keys.length; i++) {
                        measureList[i] = (Measure)keys[i];
                    }
                }

                dest.writeParcelableArray(measureList, flags);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static MeasureSet readFromParcel(Parcel source) {
        MeasureSet measureSet = MeasureSet.create();
        try {
            // If the array is null, the empty list from create() is kept.
            Parcelable[] keys = source.readParcelableArray(MeasureSet.class.getClassLoader());
            if (keys != null) {
                List<Measure> measureList = new ArrayList<Measure>(keys.length);
                for (int i = 0; i < keys.length; i++) {
                    measureList.add((Measure)keys[i]);
                }

                measureSet.measures = measureList;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return measureSet;
    }

    /**
     * Copy min and max from the measures of the given list that have the same name
     */
    public void updateFrom(List<Measure> measureList) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Every pair is compared. If measureList has two entries with the same name, the later
        // one's bounds win. Name and default value are never changed. TextUtils.equals treats two
        // null names as equal.
        int currentListSize = this.measures.size();
        int peddingListSize = measureList.size();

        for (int i = 0; i < currentListSize; i++) {
            for (int j = 0; j < peddingListSize; j++) {
                if (TextUtils.equals(this.measures.get(i).name, measureList.get(j).name)) {
                	this.measures.get(i).setMax(measureList.get(j).getMax());
                	this.measures.get(i).setMin(measureList.get(j).getMin());
                }
            }
        }
    }
}
