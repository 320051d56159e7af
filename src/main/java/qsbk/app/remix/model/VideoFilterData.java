package qsbk.app.remix.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.core.util.Preferences;
import app.ye.videotools.filter.BaseFilter;
import app.ye.videotools.filter.BeautyBrightnessFilter;
import app.ye.videotools.filter.BrannanFilter;
import app.ye.videotools.filter.EarlybirdFilter;
import app.ye.videotools.filter.InkwellFilter;
import app.ye.videotools.filter.LomoFilter;
import app.ye.videotools.filter.NashvilleFilter;
import app.ye.videotools.filter.SexyFilter;
import app.ye.videotools.filter.SutroFilter;
import app.ye.videotools.filter.XProFilter;

/**
 * The filters offered when editing: a display name and the key (remark) stored in Video.filter.
 */
public class VideoFilterData {
    private static final String LAST_CHOOSED_FILTER = "last_choosed_filter";
    private static final String NONE = "none";
    /**
     * The order sets each filter's index, which getFilter(int) maps to a class; reordering needs
     * the switch changed to match.
     */
    private static final String[][] FILTERS = {
            {"Original", NONE}, {"Beauty", "beauty"}, {"Lomo", "lomo"}, {"Brannan", "brannan"},
            {"Earlybird", "earlybird"}, {"Inkwell", "inkwell"}, {"Nashville", "nashville"},
            {"Sexy", "sexy"}, {"Sutro", "sutro"}, {"XPro", "xpro"}};
    /**
     * Built once and then shared: every caller gets the same mutable list.
     */
    private static List<VideoFilterData> sFilters;

    public String name;
    public String remark;

    public VideoFilterData(String name, String remark) {
        this.name = name;
        this.remark = remark;
    }

    public static List<VideoFilterData> getSupportFilterList() {
        if (sFilters == null) {
            sFilters = new ArrayList<>();
            for (String[] filter : FILTERS) {
                sFilters.add(new VideoFilterData(filter[0], filter[1]));
            }
        }
        return sFilters;
    }

    public static String getLastChoosedFilter() {
        // Falls back to "none", the original, when nothing was saved.
        return Preferences.instance().getString(LAST_CHOOSED_FILTER, NONE);
    }

    public static void setLastChoosedFilter(String remark) {
        // Any remark is stored; an unknown one later maps to the original through getFilterId.
        Preferences.instance().putString(LAST_CHOOSED_FILTER, remark);
    }

    /**
     * The index of the filter in the list, 0 (original) when unknown.
     */
    public static int getFilterId(String remark) {
        List<VideoFilterData> filters = getSupportFilterList();
        for (int i = 0; i < filters.size(); i++) {
            // A null or unknown remark matches nothing and gives 0.
            if (filters.get(i).remark.equals(remark)) {
                return i;
            }
        }
        return 0;
    }

    public static BaseFilter getFilter(Context context, String remark) {
        return getFilter(context, getFilterId(remark));
    }

    /**
     * Index 0 or anything outside 1 to 9 gives a plain BaseFilter; each call returns a new
     * instance.
     */
    public static BaseFilter getFilter(Context context, int position) {
        switch (position) {
            case 1:
                return new BeautyBrightnessFilter(context);
            case 2:
                return new LomoFilter(context);
            case 3:
                return new BrannanFilter(context);
            case 4:
                return new EarlybirdFilter(context);
            case 5:
                return new InkwellFilter(context);
            case 6:
                return new NashvilleFilter(context);
            case 7:
                return new SexyFilter(context);
            case 8:
                return new SutroFilter(context);
            case 9:
                return new XProFilter(context);
            default:
                return new BaseFilter();
        }
    }
}
