package com.bigkoo.pickerview.model;

/**
 * Stand-in for the PickerView library's item text: an item of OptionsPickerView that implements
 * this is shown by this text, any other by toString().
 */
public interface IPickerViewData {
    String getPickerViewText();
}
