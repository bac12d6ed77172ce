/*
 * Orders strings, and TopadBean lists by their modeltype field, by ascending length only, with
 * equal lengths counted as equal.
 */
package com.bravinex.pt.chs.tool;

import com.bravinex.pt.chs.bean.TopadBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortByLengthComparator implements Comparator<String> {
    @Override
    public int compare(String lhs, String rhs) {
        if (lhs.length() > rhs.length())
            return 1;
        else if (lhs.length() == rhs.length())
            return 0;
        else
            return -1;
    }

    /**
     * Sorts the given list in place, keeping the order of equal lengths, and returns that same
     * list; a null modeltype throws.
     */
    public static List<TopadBean> listSorting(List<TopadBean> list) {
        Collections.sort(list, new Comparator<TopadBean>() {
            @Override
            public int compare(TopadBean details1, TopadBean details2) {

                return Integer.compare(details1.modeltype.length(), details2.modeltype.length());
            }
        });
        return list;
    }
}
