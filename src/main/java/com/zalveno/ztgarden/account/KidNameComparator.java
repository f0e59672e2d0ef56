package com.zalveno.ztgarden.account;

import com.zalveno.ztgarden.common.Contact;

import java.util.Comparator;

/**
 * Orders the address book by the pinyin of the kids' names, so kids of one initial stand together.
 */
public class KidNameComparator implements Comparator<Contact> {
    @Override
    public int compare(Contact first, Contact second) {
        return first.getPinyin().compareTo(second.getPinyin());
    }
}
