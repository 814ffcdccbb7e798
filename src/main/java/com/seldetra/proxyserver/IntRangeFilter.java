/*
 * Input filter for number fields. An edit is accepted only when the field's full resulting text
 * parses as an int within the allowed range.
 */
package com.seldetra.proxyserver;

import android.text.InputFilter;
import android.text.Spanned;

public final class IntRangeFilter
implements InputFilter
{
	private int minValue;
    private int maxValue;

    public IntRangeFilter(int minimum)
    {
        minValue = minimum;
        // The upper bound is fixed at 999999; only the minimum comes from the caller.
        maxValue = 999999;
    }

    /**
     * Returning null keeps the edit as typed, and returning "" drops the inserted text. Example:
     * the field holds 12 and 3 is typed at the end, so 123 is parsed and checked.
     */
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        boolean accepted = true;
        try
        {
            // the field's text as it would be after this edit
            int value = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
            int min = minValue;
            int max = maxValue;
            // When max > min the range is inclusive, so a minimum of 1 allows 1 to 999999 and
            // rejects 0. Otherwise the two bounds are applied the other way round.
            if(max > min)
            {
                if(value < min || value > max)
                {
                	accepted = false;
                }
            } else
            if(value < max || value > min)
            {
            	accepted = false;
            }
            if(accepted)
            {
            	return null;
            }
        }
        catch(NumberFormatException numberformatexception)
        {
        }
        // Parse failures land here and reject the edit, for example deleting the last digit (empty
        // text) or a value too large for an int.
        return "";
    }
}
