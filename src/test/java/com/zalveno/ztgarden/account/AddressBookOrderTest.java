/*
 * Checks that PinyinHelper turns Chinese names into toneless pinyin and initials, and that
 * KidNameComparator orders Contacts by that pinyin, so names sharing an initial end up next to
 * each other.
 */
package com.zalveno.ztgarden.account;

import static org.junit.Assert.assertEquals;

import com.zalveno.ztgarden.common.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class AddressBookOrderTest {

    /**
     * Stores the pinyin computed from the name, because the comparator orders by that pinyin
     * field.
     */
    private static Contact kid(String name) {
        Contact contact = new Contact();
        contact.setName(name);
        contact.setPinyin(PinyinHelper.getPinyin(name));
        return contact;
    }

    @Test
    public void kidsAreSortedByPinyinSoEachInitialStandsTogether() {
        assertEquals("wangxiaoming", PinyinHelper.getPinyin("王小明"));
        assertEquals("wxm", PinyinHelper.getInitials("王小明"));
        assertEquals("lvle1", PinyinHelper.getPinyin("吕乐1"));
        List<Contact> kids = new ArrayList<Contact>();
        for (String name : new String[]{"张三", "王小明", "李四", "王芳"}) {
            kids.add(kid(name));
        }
        Collections.sort(kids, new KidNameComparator());
        List<String> names = new ArrayList<String>();
        for (Contact contact : kids) {
            names.add(contact.getName());
        }
        // The two names starting with 王 share the syllable wang and are split by the next one, so
        // lisi, wangfang, wangxiaoming, zhangsan gives this order.
        assertEquals("[李四, 王芳, 王小明, 张三]", names.toString());
    }
}
