package com.zalveno.ztgarden.fragment.signup.list;

import com.zalveno.ztgarden.fragment.signup.model.SignupItem;

import java.util.Comparator;

public class DescendingDateComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        return compareByDate((SignupItem) object1, (SignupItem) object2);
    }

    /**
     * The order in which you display the date, reverse order is descending order.
     */
    public int compareByDate(SignupItem keyView1, SignupItem keyView2) {
        return keyView2.getTitle().compareTo(keyView1.getTitle());
    }

}
