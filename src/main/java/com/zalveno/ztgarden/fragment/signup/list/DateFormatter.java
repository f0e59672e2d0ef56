package com.zalveno.ztgarden.fragment.signup.list;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    public static String formatDate(String formatstr, String date) {
        String formateDateTime = "";
        Date resultDate = null;
        // The input is always parsed as yyyy-MM-dd; formatstr only shapes the output.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            resultDate = sf.parse(date);
            sf = new SimpleDateFormat(formatstr);
            formateDateTime = sf.format(resultDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formateDateTime;

    }

}
